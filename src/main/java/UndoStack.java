/*
 * Keeps a static undo history of file renames: push records each rename, pushSeparator opens a
 * batch with a null entry and stores its UndoInfo, and undo renames the newest batch's files back,
 * newest first. Every public method synchronizes on the class, and removeFirst trims the oldest
 * entries when info fills or memory runs short.
 */
import java.io.File;

class UndoStack{ //Undo System
	/**
	 * Rename entries with null separators between batches; pos counts used slots, undoable counts
	 * batches that have info.
	 */
	private static UndoItem[] item = new UndoItem[10];
	private static UndoInfo[] info = new UndoInfo[4];
	private static int pos, undoable;

	static void undo(){ undo(false); }
	static synchronized void undo(boolean copy_timestamp){
		if(!isUndoable()) throw new RuntimeException("Cannot Undo.");
		
		int fail = 0;
		
		// The loop stops at a batch's own separator, so the next undo first pops that leftover
		// separator.
		if(item[pos-1] == null) --pos;
		try{
			// copy_timestamp picks XFile.renameTo over File.renameTo.
			if(copy_timestamp){
				while(pos > 0 && item[pos-1] != null){
					try{
						if(!(new XFile(item[pos-1].after))
							.renameTo(new XFile(item[pos-1].before)))
							++fail;
					}catch(RuntimeException re){
						++fail;
					}
					item[pos-1] = null;
					--pos;
				}
			}else{
				while(pos > 0 && item[pos-1] != null){
					try{
						if(!(new File(item[pos-1].after))
							.renameTo(new File(item[pos-1].before)))
							++fail;
					}catch(RuntimeException re){
						++fail;
					}
					item[pos-1] = null;
					--pos;
				}
			}
		}catch(Error e){
			// After an Error the thumbnail cache is freed and a separator is placed at the current
			// top before rethrowing.
			ThumbnailTable.disableThumbs();
			item[pos++] = null;
			throw e;
		}
		--undoable;
		
		if(fail > 0) throw new RuntimeException(fail+" Files");
	}

	static synchronized String getDirectory(){
		if(isUndoable()) return info[undoable-1].dir;
		else return null;
	}
	
	private static void incrementCapacity(){
		UndoItem[] tmp = item;
		try{
			item = new UndoItem[item.length*2];
		}catch(OutOfMemoryError e){
			removeFirst();
			return;
		}
		System.arraycopy(tmp, 0, item, 0, tmp.length);
	}

	static synchronized void push(File oldfile, File newfile){
		if(pos >= item.length) incrementCapacity();
		
		try{
			item[pos] = new UndoItem(oldfile, newfile);
			++pos;
		}catch(OutOfMemoryError e){
			removeFirst();
			push(oldfile, newfile);
		}
	}
	
	static synchronized String getComment(){
		if(isUndoable()) return info[undoable-1].command;
		else return "Undo";
	}
	
	static synchronized void pushSeparator(File dir, String command){
		if(pos >= item.length) incrementCapacity();
		item[pos] = null;
		++pos;
		undoable = Math.max(1, undoable+1);
		info[undoable-1] = new UndoInfo(dir, command);
		// Keeps at most info.length-1, that is 3, batches.
		if(undoable > info.length-1) removeFirst();
	}
	
	private static void removeFirst(){ //最も古いUndoItem(一括変更)を削除
		int separator = 0;
		while(separator < pos && item[separator++] != null);
		
		for(int j=0; j<pos-separator; j++) item[j] = item[j+separator];
		for(int j=pos-separator; j<item.length; j++) item[j] = null;
		
		pos -= separator;
		--undoable;
		for(int j=0; j<undoable; j++) info[j] = info[j+1];
	}

	static synchronized boolean isUndoable(){
		if(undoable <= 0) return false;
		else return true;
	}
}
