/*
 * Provides a serial file renamer window: the user picks a directory and a filter, enters a prefix,
 * suffix, starting number and digit count, previews the new names in a ThumbnailTable, then
 * renames, replaces text in names, reorders or undoes. Menus, buttons, text fields and table drops
 * all report to this frame, which starts a handler object per event; the handlers' work runs
 * through handleActionEvent, handleItemEvent or moveFile under one shared lock. Shared state is
 * the current SerialRenamer, which is rebuilt on directory, filter, refresh and some undo and
 * error paths, plus the after flag and the sort toggle. Settings go to an ini file on exit,
 * preview, rename and online failure, and the constructor and setVisible read them back.
 */
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

/**
 * Main window and sole listener for its own menu items, buttons, text fields, filter choice, table
 * headers and table drops.
 */
public class SerialRenamerFrame extends Frame
							implements	ActionListener,
										ItemListener,
										TextListener,
										DropEventListener
{

	// variables
	
   	private static final File		ini = new File("SerialRenamer.ini");
	private static final Toolkit	tk = Toolkit.getDefaultToolkit();
	private static final Cursor		WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);
	/**
	 * Sort keys kept in sort; 0 means no ascending sort is pending, and setSorted(0) clears every
	 * sort check mark.
	 */
	private static final int		NAME = -2;
	private static final int		LENGTH = -1;
	private static final int		DATE = 1;

	/**
	 * Source of the file list shown in table; each rescan replaces it with a new instance.
	 */
	private SerialRenamer		renamer;
	private MenuItem			menu_browse, menu_pview, menu_all, menu_exit,
								menu_undo, menu_replace, menu_prefer, menu_stop,
								menu_refresh, menu_online, menu_about;
	private Menu				menu_recent;
	private CheckboxMenuItem	menu_list, menu_thumb, menu_name, menu_length, menu_date;
	private Label				dir, status;
	private Button				browse, pview, rename;
	private FilterChoice		filter;
	private TextField			prefix, suffix, snum, digit;
	private ThumbnailTable		table;
	/**
	 * True while the table shows preview names; any text edit, rebuild or rearrange clears it.
	 */
	private boolean				after;
	/**
	 * Key of the last ascending sort, or 0 after a descending sort, a manual move or a reload, so
	 * the next click on a key sorts ascending.
	 */
	private int					sort;
	/**
	 * Created on first use and then reused, so the last pattern and replace text reappear.
	 */
	private FilterDialog		filterDialog;
	private ReplaceDialog		replaceDialog;

	/**
	 * handleItemEvent, handleActionEvent, moveFile and the window-closing exit all hold this lock,
	 * so at most one of them runs at a time even though each event is passed to a handler object
	 * that is started rather than run inline.
	 */
	private Object lock=new Object();
	
	// methods
	
	void moveFile(int fromIndex, int toIndex){
        synchronized(lock) {
      renamer.move(fromIndex, toIndex);
		sort = 0;
		setSorted(0);
		rearrangeFileTable();
        }
	}

	/**
	 * Thumbnail loading is stopped before the rescan so it does not keep working on the old list;
	 * setupFileTable then discards cached thumbnails. Any failure, such as an unreadable
	 * directory, is caught and reported, and the previous renamer stays in place. The cursor is
	 * restored on both paths.
	 */
	private void createNewRenamer() {
        setCursor(WAIT_CURSOR);
		status.setText("Please wait...");
	    table.stopThumbs();
		
		try{
			renamer = new SerialRenamer(new File(dir.getText()), filter.getFilter());
			setupFileTable();
			status.setText(new StringBuffer().append(renamer.getFileCount()).append(" Files.").toString());
		}catch(Throwable t){
			tk.beep();
			status.setText(new StringBuffer().append("Error: ").append(t.toString()).toString());
		}
		setCursor(null);
	}
	
	/**
	 * The dialog starts from the current grid, thumb size and scaling hints, and its results are
	 * read after setVisible returns.
	 */
	private void showPreferencesDialog() {
		PreferencesDialog dialog = new PreferencesDialog(this,
								table.getShowHorizontalLines(), XFile.getThumbSize(), XFile.getScaledHints());
		// Centres the dialog on the screen; for example a 1024-pixel-wide screen and a
		// 300-pixel-wide dialog give x = 362.
		dialog.setLocation((tk.getScreenSize().width - dialog.getSize().width) / 2,
				(tk.getScreenSize().height - dialog.getSize().height) / 2);
		dialog.setVisible(true);
		if(dialog.getChanged() != 0){
			XFile.setThumbSize(dialog.getThumbSize());
			XFile.setScaledHints(dialog.getScaledHints());
			
			table.setShowGrid(dialog.isShowGrid());
			// Any nonzero change mask reapplies thumb size, hints and grid. Only THUMB_CHANGED also
			// discards thumbnails. An OutOfMemoryError there disables thumbnails through
			// ThumbnailTable.disableThumbs.
			if((dialog.getChanged() & PreferencesDialog.THUMB_CHANGED) != 0){
				try{
					table.clearThumbs();
				}catch(OutOfMemoryError oome){
					ThumbnailTable.disableThumbs();
					tk.beep();
					status.setText(new StringBuffer().append("Error: ").append(oome.toString()).toString());
				}
			}
			
			// Forces a new layout so changed thumb sizes and grid lines take effect at once.
			table.invalidate();
			table.validate();
		}
	}
		
	private void showAboutDialog() {
		Component dialog = new AboutDialog(this);
		dialog.setLocation((tk.getScreenSize().width - dialog.getSize().width) / 2,
				(tk.getScreenSize().height - dialog.getSize().height) / 2);
		dialog.setVisible(true);
	}
	
	/**
	 * Does nothing unless a preview is showing, so it is cheap to call after every text edit.
	 */
	private void removeAfterFiles() {
		if(after){
		    table.removeAfterFiles();
			after = false;
		    status.setText(new StringBuffer().append(renamer.getFileCount()).append(" Files.").toString());
		}
	}
	
	/**
	 * Both numbers are parsed before thumbnails are stopped, so a bad entry leaves loading
	 * untouched and returns at once.
	 */
	void renameFiles() {
        setCursor(WAIT_CURSOR);
		status.setText("Now Renaming...");
		
		int sno;
		try{
			sno = Integer.parseInt(snum.getText());
		}catch(NumberFormatException nfe){
			tk.beep();
			status.setText("Error: Illegal Starting Number.");
			setCursor(null);
			return;
		}
		int dig;
		try{
			dig = Integer.parseInt(digit.getText());
		}catch(NumberFormatException nfe){
			tk.beep();
			status.setText("Error: Illegal Number of Digits.");
			setCursor(null);
			return;
		}
		table.stopThumbs();
		
		try{
			int n = renamer.renameFiles(prefix.getText(), suffix.getText(), sno, dig);
			// A nonzero count reloads the list from the renamer and restarts thumbnails; with
			// nothing renamed only the preview rows are dropped.
			if(n > 0){
				updateFileTable();
			}else{
				removeAfterFiles();
				table.startThumbs();
			}
			// Settings are saved only after a rename that threw nothing.
			saveProperties();
			status.setText(new StringBuffer().append(n).append(" Files Renamed.").toString());
 		}catch(IllegalArgumentException iae){
			tk.beep();
			try{
				table.startThumbs();
			}catch(OutOfMemoryError oome){
				ThumbnailTable.disableThumbs();
				tk.beep();
				status.setText(new StringBuffer().append("Error: ").append(oome.toString()).toString());
			}
			status.setText(new StringBuffer().append("Error: ").append(iae.getMessage()).toString());
		}catch(OutOfMemoryError oome){
			ThumbnailTable.disableThumbs();
			tk.beep();
			status.setText(new StringBuffer().append("Error: ").append(oome.toString()).toString());
 		}catch(Throwable t){
 			t.printStackTrace();
			tk.beep();
			createNewRenamer();
			status.setText(new StringBuffer().append("Error: ").append(t.toString()).toString());
 		}
		// Every path that gets past number parsing refreshes the undo item's label and enabled
		// state from UndoStack.
		menu_undo.setLabel(UndoStack.getComment());
		menu_undo.setEnabled(UndoStack.isUndoable());
		setCursor(null);
	}
	
	/**
	 * Places the dialog at the top-left of the frame's content area; when it closes its pattern is
	 * added to the filter choice.
	 */
	private void showFilterDialog() {
		if(filterDialog == null)
			filterDialog = new FilterDialog(this, filter.getPattern(), filter.isSensitive());
		filterDialog.setLocation(getLocation().x + getInsets().left, getLocation().y + getInsets().top);
        filterDialog.setVisible(true);
		filter.add(filterDialog.getPattern(), filterDialog.isSensitive());
	}

	/**
	 * Opens a web page through the Windows shell; if the launch fails the menu item is disabled
	 * and "online" is stored as false, which the constructor reads on the next start.
	 */
	private void showOnline() {
		try{
			Runtime.getRuntime().exec("explorer.exe \"http://renamer.example/srenamer/\"");
		}catch(IOException ioe){
			menu_online.setEnabled(false);
			XProperties p = new XProperties(ini);
			p.setProperty("online", false);
			p.save();
		}
	}

	/**
	 * Thumbnails are stopped first, since the undo may rename files that the table is loading.
	 */
	void undo() {
		setCursor(WAIT_CURSOR);
		status.setText("Now Undoing...");
		table.stopThumbs();
		
		try{
			String path = UndoStack.getDirectory();
			// When the undone directory is the one on screen, the renamer and table are rebuilt
			// from disk; otherwise the shown list is unaffected and only thumbnail loading
			// resumes.
			if(dir.getText().equals(path)){
				UndoStack.undo(true);
				try{
					renamer = new SerialRenamer(new File(path), filter.getFilter());
					updateFileTable();
                    status.setText(new StringBuffer().append(renamer.getFileCount()).append(" Files.").toString());
				}catch(OutOfMemoryError oome){
					ThumbnailTable.disableThumbs();
					tk.beep();
					status.setText(new StringBuffer().append("Error: ").append(oome.toString()).toString());
				}
			}else{
				UndoStack.undo();
				table.startThumbs();
				status.setText(new StringBuffer().append("Undone in ").append(path).append(".").toString());
			}
		}catch(OutOfMemoryError oome){
			ThumbnailTable.disableThumbs();
			tk.beep();
			status.setText(new StringBuffer().append("Error: ").append(oome.toString()).toString());
		}catch(Throwable t){
			tk.beep();
			try{
				renamer = new SerialRenamer(new File(dir.getText()), filter.getFilter());
				setupFileTable();
			}catch(Throwable te){}
			status.setText(new StringBuffer().append("Error: ").append(t.toString()).toString());
		}
		menu_undo.setLabel(UndoStack.getComment());
		menu_undo.setEnabled(UndoStack.isUndoable());
		setCursor(null);
	}
	
	// 全てのチェックボックスとチョイスのイベントを受け取る。
	public void itemStateChanged(ItemEvent ie){
       new ItemEventHandler(this, ie.getSource()).start(); 
	} 

		/**
		 * Reads the find text, replacement and case flag from the reused dialog and passes this
		 * frame to the renamer. The outcomes are handled as in renameFiles, except that no
		 * settings are saved and no trace is printed.
		 */
		void replaceFilenames() {
		setCursor(WAIT_CURSOR);
		status.setText("Now Renaming...");
		table.stopThumbs();
		
		try{
			int n = renamer.replace(replaceDialog.getFind(),
						replaceDialog.getReplaceWith(), replaceDialog.isSensitive(), this);
			if(n > 0){
				updateFileTable();
			}else{
				removeAfterFiles();
				table.startThumbs();
			}
			status.setText(new StringBuffer().append(n).append(" Files Renamed.").toString());
 		}catch(IllegalArgumentException iae){
 			tk.beep();
			try{
				table.startThumbs();
			}catch(OutOfMemoryError oome){
				ThumbnailTable.disableThumbs();
				tk.beep();
				status.setText(new StringBuffer().append("Error: ").append(oome.toString()).toString());
			}
			status.setText(new StringBuffer().append("Error: ").append(iae.getMessage()).toString());
		}catch(OutOfMemoryError oome){
			ThumbnailTable.disableThumbs();
			tk.beep();
			status.setText(new StringBuffer().append("Error: ").append(oome.toString()).toString());
 		}catch(Throwable t){
 			tk.beep();
			createNewRenamer();
			status.setText(new StringBuffer().append("Error: ").append(t.toString()).toString());
 		}
		menu_undo.setLabel(UndoStack.getComment());
		menu_undo.setEnabled(UndoStack.isUndoable());
		setCursor(null);
	} 

    /**
     * For the filter choice, the dialog opens only when isDialogTrigger says so, but the list is
     * always rebuilt. AWT has already toggled a clicked check item, so setTableView and setSorted
     * set the marks again; clicking a checked sort item therefore flips its direction instead of
     * unchecking it.
     */
    void handleItemEvent(Object source) {
        synchronized(lock) {
    		if(source == filter){
    			if(filter.isDialogTrigger())	// Dialog操作後のみ呼び出す。
                    showFilterDialog();
                changeFilter();
    		}else if(source == menu_list){
    			setTableView(ThumbnailTable.LIST);
    		}else if(source == menu_thumb){
    			setTableView(ThumbnailTable.THUMBS);
    		}else if(source == menu_name){
    			sort();
    		}else if(source == menu_length){
    			sortLength();
    		}else if(source == menu_date){
    			sortLastModified();
    		}
        }
	}
	
	// すべてのボタン、テキストフィールド、その他のイベントを受け取る。
    public void actionPerformed(ActionEvent ae){
		// アクションコマンドの実行。
		new ActionEventHandler(this, ae.getSource()).start(); 
	} 
	
	/**
	 * History holds at most five paths, newest first. An existing entry is moved to the top.
	 * Otherwise a PathMenuItem is inserted at the top with this frame as listener, so choosing it
	 * reaches the PathMenuItem branch of handleActionEvent. With five entries already present, the
	 * sixth at index 5, the oldest, is removed.
	 */
	private void addRecent(String path) {
		// 既に登録されている場合は先頭に移動する。
		for(int i=0; i<menu_recent.getItemCount(); i++){
			if(menu_recent.getItem(i).getLabel().equals(path)){
				MenuItem item = menu_recent.getItem(i);
				menu_recent.remove(i);
				menu_recent.insert(item, 0);
				return;
			}
		}
		
		// 未だ登録されていない場合は先頭に新規登録。
		MenuItem item = new PathMenuItem();
		menu_recent.insert(item, 0);
		item.setLabel(path);
		item.addActionListener(this);
		if(menu_recent.getItemCount() > 5)
			menu_recent.remove(5);
	}

	public static void main(String[] args) {
		SerialRenamerFrame instance = new SerialRenamerFrame();
		instance.setVisible(true);
	}

    // メニューアイテムのイベント用、パス移動。
	private void moveDirectory(String path) {
		dir.setText(path);
		// 既に登録されている場合は先頭に移動する。
		for(int i=0; i<menu_recent.getItemCount(); i++){
			if(menu_recent.getItem(i).getLabel().equals(path)){
				MenuItem item = menu_recent.getItem(i);
				menu_recent.remove(i);
				menu_recent.insert(item, 0);
				break;
			}
		}
		createNewRenamer();
	}
	
	/**
	 * Renaming runs only when the dialog reports a confirmed state via getState.
	 */
	private void showReplaceDialog() {
		if(replaceDialog == null)
			replaceDialog = new ReplaceDialog(this);
		replaceDialog.setLocation((tk.getScreenSize().width - replaceDialog.getSize().width) / 2,
						(tk.getScreenSize().height - replaceDialog.getSize().height) / 2);
		replaceDialog.setVisible(true);
		if(replaceDialog.getState())
			replaceFilenames();
	}

	/**
	 * Does nothing while a preview is already shown; editing any field clears after, so the next
	 * request builds a new one. Settings are saved and after is set only when the preview
	 * succeeds.
	 */
	private void showAfterFiles() {
		if(!after){
	        int sno;
			try{
				sno = Integer.parseInt(snum.getText());
			}catch(NumberFormatException nfe){
				tk.beep();
				status.setText("Error: Illegal Starting Number.");
				setEnabled(true);
				return;
			}
			int dig;
			try{
				dig = Integer.parseInt(digit.getText());
			}catch(NumberFormatException nfe){
				tk.beep();
				status.setText("Error: Illegal Number of Digits.");
				setEnabled(true);
				return;
			}
			try{
				table.showAfterFiles(renamer.getAfterFiles(prefix.getText(), suffix.getText(), sno, dig));
				saveProperties();
				after = true;
        		status.setText(new StringBuffer().append(renamer.getFileCount()).append(" Files.").toString());
			}catch(IllegalArgumentException iae){
				tk.beep();
				status.setText(new StringBuffer().append("Error: ").append(iae.getMessage()).toString());
			}catch(Throwable t){
	 			tk.beep();
				status.setText(new StringBuffer().append("Error: ").append(t.toString()).toString());
			}
		}
	}
	
	// テキストフィールドのテキストの変更を受け取る。
	public void textValueChanged(TextEvent te){
		// Any edit to prefix, suffix, start number or digits makes the shown preview stale.
		removeAfterFiles();
	}

    // テーブルからのドラッグ＆ドロップイベントを受け取る。
	public void dropped(DropEvent de) {
	    new DropEventHandler(this, de.getDragSource(), de.getDropTarget()).start();
	}

	/**
	 * The menu check marks follow the requested view even when switching ran out of memory and
	 * thumbnails were disabled.
	 */
	private void setTableView(int viewType) {
		try{
			table.setViewType(viewType);
		}catch(OutOfMemoryError oome){
			ThumbnailTable.disableThumbs();
			tk.beep();
			status.setText(new StringBuffer().append("Error: ").append(oome.toString()).toString());
		}
		menu_list.setState(viewType == ThumbnailTable.LIST);
		menu_thumb.setState(viewType == ThumbnailTable.THUMBS);
	}
	
	/**
	 * Stores the window bounds, view, grid, thumbnail settings, filter and history as path0
	 * upward; these keys are the ones the constructor and setVisible read back. Files waiting for
	 * deletion are then removed before the JVM exits.
	 */
	private void exit() {
	    XProperties p = new XProperties(ini);
        Rectangle bound = getBounds();
		p.setProperty("winPosX", bound.x);
		p.setProperty("winPosY", bound.y);
		p.setProperty("winWidth", bound.width);
		p.setProperty("winHeight", bound.height);
		p.setProperty("view", table.getViewType());
		p.setProperty("showGrid", table.getShowHorizontalLines());
		p.setProperty("thumbSize", XFile.getThumbSize());
		p.setProperty("scaledHints", XFile.getScaledHints());
		
		p.setProperty("filterSelectAt", filter.getSelectedIndex());
		p.setProperty("filterUser", filter.getPattern());
		p.setProperty("filterSensitive", filter.isSensitive());
				
		int i = menu_recent.getItemCount();
		for(int j=0; j<i; j++)
			p.setProperty(new StringBuffer().append("path").append(j).toString(), menu_recent.getItem(j).getLabel());
		p.save();
		
		// 全ての削除待ちファイルを実際に削除する。
		SerialRenamer.clearRecycler();
		System.exit(0);
	}
	
	// ウィンドウのイベントを受け取る。
	public void processWindowEvent(WindowEvent e) {
		// Delivered because the constructor enables window events. exit ends the JVM, so on
		// closing the call to super is never reached.
		if(e.getID() == WindowEvent.WINDOW_CLOSING){
            synchronized(lock) {
    			exit();
            }
		}
		super.processWindowEvent(e);
	}

    // メニュー/ボタン等の選択をアクションとして振り分けるメソッド。
    void handleActionEvent(Object source) {
        synchronized(lock) {
    	if(source == browse || source == menu_browse){
    		showDirectoryDialog();
    	}else if(source == pview || source instanceof TextField || source == menu_pview){
    		showAfterFiles();
    	}else if(source == rename || source == menu_all){
    		renameFiles();
    	}else if(source instanceof PathMenuItem){
    		moveDirectory(((MenuItem)source).getLabel());
    	}else if(source == table.getHeader(0)){
    		sort();
        }else if(source == table.getHeader(2)){
    		sortLength();
    	}else if(source == table.getHeader(3)){
    		sortLastModified();
    	}else if(source == menu_exit){
    		exit();
    	}else if(source == menu_undo){
    		undo();
    	}else if(source == menu_replace){
    		showReplaceDialog();
    	}else if(source == menu_prefer){
    		showPreferencesDialog();
    	}else if(source == menu_stop){
    		table.stopThumbs();
    	}else if(source == menu_refresh){
    		createNewRenamer();
    	}else if(source == menu_online){
    		showOnline();
    	}else if(source == menu_about){
    		showAboutDialog();
    	}
        }
	}

	private void sortLastModified() {
		try{
			// Toggle per key. The first click calls sortDate and records DATE, the second calls
			// sortDateDescending and resets to 0, and a third sorts with sortDate again. Switching from
			// another key always starts with the first direction.
			if(sort != DATE){
				renamer.sortDate();
				sort = DATE;
			}else{
				renamer.sortDateDescending();
				sort = 0;
			}
			setSorted(DATE);
			rearrangeFileTable();
		}catch(Throwable t){
			tk.beep();
			rearrangeFileTable();
			status.setText(new StringBuffer().append("Error: ").append(t.toString()).toString());
		}
	}

	/**
	 * Same per-key toggle as sortLastModified, applied to names.
	 */
	private void sort() {
		if(sort != NAME){
			renamer.sort();
			sort = NAME;
		}else{
			renamer.sortDescending();
			sort = 0;
		}
		setSorted(NAME);
		rearrangeFileTable();
	}
	
	/**
	 * Redraws the current file list in the renamer's order without rescanning; after is cleared
	 * whether or not the redraw succeeds.
	 */
	private void rearrangeFileTable() {
		try{
			table.rearrangeFiles();
			status.setText(new StringBuffer().append(renamer.getFileCount()).append(" Files.").toString());
		}catch(OutOfMemoryError oome){
			ThumbnailTable.disableThumbs();
			tk.beep();
			status.setText(new StringBuffer().append("Error: ").append(oome.toString()).toString());
		}
		after = false;
	}

	/**
	 * Rescans the directory with the newly chosen filter. Unlike createNewRenamer it goes through
	 * updateFileTable, which starts thumbnail loading rather than discarding thumbnails.
	 */
	void changeFilter() {
		// カーソルを砂時計にして重い処理を実行。
		setCursor(WAIT_CURSOR);
		status.setText("Please wait...");
		
		table.stopThumbs();
		try{
			renamer = new SerialRenamer(new File(dir.getText()), filter.getFilter());
			updateFileTable();
		    status.setText(new StringBuffer().append(renamer.getFileCount()).append(" Files.").toString());
		}catch(Throwable t){
			tk.beep();
			status.setText(new StringBuffer().append("Error: ").append(t.toString()).toString());
		}
		setCursor(null);
	}

	/**
	 * On showing, history entries path0 to path4 are loaded, skipping missing ones, and a refresh
	 * is started through the same handler route as the Refresh menu item, which scans the
	 * directory.
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
		if(b){
		    XProperties p = new XProperties(ini);
			for(int i=0; i<5; i++){
				String path = p.getString(new StringBuffer().append("path").append(i).toString(), null);
				if(path == null)
					continue;
				MenuItem item = new PathMenuItem();
				menu_recent.add(item);
				item.setLabel(path);
				item.addActionListener(this);
			}
            new ActionEventHandler(this, menu_refresh).start();
		}
	}

    /**
     * Windows uses WinDirectoryDialog; elsewhere a FileDialog with DirectoryFilter is used and
     * only its directory part is kept. A null directory means the user cancelled, and then nothing
     * changes.
     */
    private void showDirectoryDialog() {
		File dirf = null;
		if(SerialRenamer.isWin){
    		WinDirectoryDialog dialog = new WinDirectoryDialog(this, "Select Directory");
			dialog.setDirectory(dir.getText());
			dialog.setLocation(getLocation().x + getInsets().left, getLocation().y + getInsets().top);
        	dialog.setVisible(true);
			if(dialog.getDirectory() != null)
				dirf = new File(dialog.getDirectory());
		}else{
			FileDialog dialog = new FileDialog(this, "Select Directory");
			dialog.setDirectory(dir.getText());
			dialog.setFilenameFilter(new DirectoryFilter());
			dialog.setLocation(getLocation().x + getInsets().left, getLocation().y + getInsets().top);
			dialog.setVisible(true);
			if(dialog.getDirectory() != null)
				dirf = new File(dialog.getDirectory());
		}
				
		if(dirf != null){
    	    dir.setText(dirf.getAbsolutePath());
			addRecent(dir.getText());
			createNewRenamer();
		}
	}
	
	/**
	 * Same per-key toggle as sortLastModified, applied to file length.
	 */
	private void sortLength() {
		try{
			if(sort != LENGTH){
				renamer.sortLength();
				sort = LENGTH;
			}else{
				renamer.sortLengthDescending();
				sort = 0;
			}
			setSorted(LENGTH);
			rearrangeFileTable();
		}catch(Throwable t){
			tk.beep();
			rearrangeFileTable();
			status.setText(new StringBuffer().append("Error: ").append(t.toString()).toString());
		}
	}

	/**
	 * Prefix and suffix are always stored. A non-numeric start number skips both numeric keys, and
	 * a non-numeric digit count skips only digits; the file is saved either way.
	 */
	private void saveProperties() {
		XProperties p = new XProperties(ini);
		p.setProperty("prefix", prefix.getText());
		p.setProperty("suffix", suffix.getText());
		try{
			p.setProperty("snum", Integer.parseInt(snum.getText()));
			p.setProperty("digits", Integer.parseInt(digit.getText()));
		}catch(NumberFormatException nfe){}
		p.save();
	}

	// ソート状態をメニューのチェックに反映する（0 で全て解除）。
	private void setSorted(int sorted) {
		menu_name.setState(sorted == NAME);
		menu_length.setState(sorted == LENGTH);
		menu_date.setState(sorted == DATE);
	}

    /**
     * 一覧テーブルの表示を全面的に置き換えるメソッド。
     */
	private void updateFileTable() {
		// A new list carries no sort order, so the toggle and check marks are reset before
		// thumbnail loading starts.
		table.setFiles(renamer.getFiles());
		after = false;
		sort = 0;
		setSorted(0);
		table.startThumbs();
	}

    /**
     * 一覧テーブルの表示を全面的に置き換え、サムネイルを破棄するメソッド。
     */
	private void setupFileTable() {
		// Same as updateFileTable, except that cached thumbnails are discarded instead of loading
		// being started.
		table.setFiles(renamer.getFiles());
		after = false;
		sort = 0;
		setSorted(0);
		table.clearThumbs();
	}

		// GUI

	public SerialRenamerFrame() {
		super("Serial File Renamer");
		setIconImage(PlainRGB.getImage("icons.rgb", 16, 16));
		// Needed so processWindowEvent receives window events without a separate listener.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		
		MenuBar menu = new MenuBar();
		setMenuBar(menu);
		Menu file, edit, view, help;
		menu.add(file = new Menu("File"));
		menu.add(edit = new Menu("Edit"));
		menu.add(view = new Menu("View"));
		menu.add(help = new Menu("Help"));
		file.add(menu_browse = new MenuItem("Open Directory..."));
		menu_browse.addActionListener(this);
		menu_browse.setShortcut(new MenuShortcut('O'));
		file.addSeparator();
		file.add(menu_pview = new MenuItem("Preview"));
		menu_pview.addActionListener(this);
		file.add(menu_all = new MenuItem("Rename All"));
		menu_all.addActionListener(this);
		file.addSeparator();
		file.add(menu_recent = new Menu("History"));
		file.addSeparator();
		file.add(menu_exit = new MenuItem("Exit"));
		menu_exit.addActionListener(this);
		edit.add(menu_undo = new MenuItem("Undo"));
		menu_undo.setShortcut(new MenuShortcut('Z'));
		menu_undo.setEnabled(false);
		menu_undo.addActionListener(this);
		edit.addSeparator();
		edit.add(menu_replace = new MenuItem("Replace..."));
		menu_replace.setShortcut(new MenuShortcut('H'));
		menu_replace.addActionListener(this);
		view.add(menu_list = new CheckboxMenuItem("List"));
		menu_list.addItemListener(this);
		view.add(menu_thumb = new CheckboxMenuItem("Thumbnails"));
		menu_thumb.addItemListener(this);
		view.addSeparator();
		view.add(menu_name = new CheckboxMenuItem("Sort by Name"));
		menu_name.addItemListener(this);
		view.add(menu_length = new CheckboxMenuItem("Sort by Length"));
		menu_length.addItemListener(this);
		view.add(menu_date = new CheckboxMenuItem("Sort by Last Modified"));
		menu_date.addItemListener(this);
		view.addSeparator();
		view.add(menu_prefer = new MenuItem("Preferences..."));
		menu_prefer.addActionListener(this);
		view.addSeparator();
		view.add(menu_stop = new MenuItem("Stop"));
		menu_stop.addActionListener(this);
		view.add(menu_refresh = new MenuItem("Refresh"));
		menu_refresh.addActionListener(this);
		if(SerialRenamer.isWin){
			help.add(menu_online = new MenuItem("Serial File Renamer Online..."));
			menu_online.addActionListener(this);
	    	help.addSeparator();
		}
		help.add(menu_about = new MenuItem("About..."));
		menu_about.addActionListener(this);
		
		GridBagConstraints c = new GridBagConstraints();
		Panel p1, p2, p3;
        p1 = new Panel(new GridBagLayout());
		// Gives the third column, which holds the Browse button, a minimum width of 78 pixels.
		int m[] = { 0, 0, 78 };
		((GridBagLayout)p1.getLayout()).columnWidths = m;
		
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 0.0;
		c.weighty = 0.0;
		p1.add(new Label("Directory:"), c, -1);
		c.weightx = 1.0;
		p1.add(dir = new XLabel(), c, -1);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0.0;
		p1.add(browse = new Button("Browse..."), c, -1);
		browse.addActionListener(this);
		
        p2 = new Panel(new GridBagLayout());
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(10, 10, 0, 10);
		p2.add(new Label("Filter:"), c, -1);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 10, 0, 10);
		p2.add(filter = new FilterChoice(), c, -1);
		filter.addItemListener(this);
		
		Component help1, help2, help3, help4;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(10, 10, 0, 10);
		p2.add(help1 = new Label("Prefix:"), c, -1);
		help1.addMouseListener(new PopupWindow(this, "Specify a string prefixed to a serial number in after-renamed"+
			" filenames. In this field the following symbols could be used:\n&f\tOriginal filename (exclude extension)\n&e\tOriginal extension (exclude dot ( . ) )\n&t\tTime of last modified (hhmm)\n&D\tDate of last modified (mdd)\n&d\tDate of last modified (yyyymmdd)\n&&\tAmpersand ( & )"));
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 10, 0, 10);
		p2.add(prefix = new TextField(), c, -1);
		prefix.addActionListener(this);
		prefix.addTextListener(this);
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(10, 10, 0, 10);
		p2.add(help2 = new Label("Suffix:"), c, -1);
		help2.addMouseListener(new PopupWindow(this, "Specify a string suffixed to a serial number in after-renamed"+
			" filenames. In this field the following symbols could be used:\n&f\tOriginal filename (exclude extension)\n&e\tOriginal extension (exclude dot ( . ) )\n&t\tTime of last modified (hhmm)\n&D\tDate of last modified (mdd)\n&d\tDate of last modified (yyyymmdd)\n&&\tAmpersand ( & )"));
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 10, 0, 10);
		p2.add(suffix = new TextField(), c, -1);
		suffix.addActionListener(this);
		suffix.addTextListener(this);
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(10, 10, 0, 0);
		p2.add(help3 = new Label("Starts with:"), c, -1);
		help3.addMouseListener(new PopupWindow(this, "Specify a value with which a serial number starts in after-renamed filenames. Possible value is from 0 to the maximun value with a specified number of digits."));
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 0, 0, 10);
		p2.add(snum = new TextField(), c, -1);
		snum.addActionListener(this);
		snum.addTextListener(this);
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(10, 10, 0, 0);
		p2.add(help4 = new Label("Digits:"), c, -1);
		help4.addMouseListener(new PopupWindow(this, "Specify a number of digits with which a serial number is formatted in after-renamed filenames. Possible value is from 1 to 8."));
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 0, 0, 10);
		p2.add(digit = new TextField(), c, -1);
		digit.addActionListener(this);
		digit.addTextListener(this);
		
        p3 = new Panel(new GridLayout(1, 0, 7, 0));
		FocusKeyListener kl = new FocusKeyListener();
		p3.add(pview = new Button("Preview"));
		pview.addActionListener(this);
		pview.addKeyListener(kl);
		p3.add(rename = new Button("Rename All"));
		rename.addActionListener(this);
		rename.addKeyListener(kl);
		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(10, 10, 10, 10);
		c.weighty = 1.0;
		p2.add(p3, c, -1);
		
		ScrollPane sp = new ScrollPane();
		sp.add(p2);
		add(p1, BorderLayout.NORTH);
		add(sp, BorderLayout.WEST);
		
		add(table = new ThumbnailTable());
		table.getHeader(0).addActionListener(this);
		table.getHeader(2).addActionListener(this);
		table.getHeader(3).addActionListener(this);
		table.addDropEventListener(this);
		add(status = new XLabel(), BorderLayout.SOUTH);
		
		pack();
		
		// Width is the options panel's preferred width plus the left inset on each side, for
		// example 200 + 2 * 2 = 204; BorderLayout stretches the height, so 0 is given.
		sp.setSize(p2.getPreferredSize().width + 2 * sp.getInsets().left, 0);
		
		// ini の設定を反映させる。
	    XProperties p = new XProperties(ini);
		// Saved bounds are rejected if the size is not positive, the origin is negative or the
		// window would extend past the screen. For example x 900 plus width 300 on a 1024-wide
		// screen gives 1200, which is too wide, so 640 by 480 at the origin is used.
		Rectangle r = new Rectangle(p.getInt("winPosX"), p.getInt("winPosY"), p.getInt("winWidth"), p.getInt("winHeight"));
		if(r.width <= 0 || r.height <= 0 || r.x < 0 || r.y < 0 ||
				tk.getScreenSize().width < r.x + r.width || tk.getScreenSize().height < r.y + r.height)
			r.setBounds(0, 0, 640, 480);
		setBounds(r);
		
		// Only a saved view of THUMBS selects thumbnails. Anything else, including a missing value,
		// falls back to list.
		int i = p.getInt("view");
		if(i == ThumbnailTable.THUMBS){
			menu_thumb.setState(true);
			try{
				table.setViewType(i);
			}catch(OutOfMemoryError oome){
				ThumbnailTable.disableThumbs();
				tk.beep();
				status.setText(new StringBuffer().append("Error: ").append(oome.toString()).toString());
			}
		}else{
			menu_list.setState(true);
		}
		// Only the exact text "true" turns the grid on.
		table.setShowGrid(p.getString("showGrid").equals("true"));
		// Defaults apply when no value is saved: thumb size 100 and fast scaling.
		XFile.setThumbSize(p.getInt("thumbSize", 100));
		XFile.setScaledHints(p.getInt("scaledHints", Image.SCALE_FAST));
		// Opens the most recent history path, or the user's home directory when no history exists.
		dir.setText(p.getString("path0", System.getProperty("user.home")));
		filter.add(p.getString("filterUser", null), p.getString("filterSensitive").equals("true"));
		// Without a saved selection the filter choice selects index 1.
		filter.select(p.getInt("filterSelectAt", 1));
		prefix.setText(p.getString("prefix"));
		suffix.setText(p.getString("suffix"));
		// Start number defaults to 1 and digit count to 3.
		snum.setText(p.getString("snum", "1"));
		digit.setText(p.getString("digits", "3"));
		// オンラインメニューは Windows でのみ作成される。
		if(menu_online != null)
			menu_online.setEnabled(!p.getString("online").equals("false"));
	}

}
