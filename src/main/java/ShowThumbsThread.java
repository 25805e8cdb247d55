/**
 * ThumbnailTable のサムネイルをバックグラウンドで作成するスレッド。
 * 置き換える前のスレッドの終了を待ってから showThumbs() を一度だけ実行する。
 */
class ShowThumbsThread extends Thread
{
	private ThumbnailTable table;
	private Thread previous; //置き換えられたスレッド (null 可)

	ShowThumbsThread(ThumbnailTable table, Thread previous){
		this.table = table;
		this.previous = previous;
	}

	public void run(){
		if(previous != null){
			try{ previous.join(); }catch(InterruptedException ie){}
			previous = null;
		}
		//disableThumbs() 以降はサムネイルを作成しない
		if(!ThumbnailTable.disable) table.showThumbs();
	}
}
