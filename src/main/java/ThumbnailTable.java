/*
 * Shows a FileTable either as the inherited list or, in THUMBS mode, as a grid of thumbnail cells;
 * every overridden method hands off to the superclass when the view type is LIST. doLayout derives
 * the cell size, the column and row counts and the scrollbar range, and paint, the mouse handlers,
 * the key handler and setScrollPosition all read them. paint renders the visible cells into an
 * offscreen buffer and adds the selection frame and the drag insertion marker. startThumbs runs a
 * low-priority ShowThumbsThread kept in th, and showThumbs ends its loop once th no longer names
 * the running thread, which is how stopThumbs halts it.
 */
import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class ThumbnailTable extends FileTable
{
	static boolean disable; //Thumbnail自動更新をするかどうか
	
	private int type; //0:List 1:Thumnail
	/**
	 * Set by paint: the first visible file and an exclusive upper bound; showThumbs uses them to
	 * repaint only for files on screen.
	 */
	private int start, end; //現在表示されているFileのインデクス
	/**
	 * Viewport size inside the 2-pixel border, narrowed by the scrollbar width when vertical is
	 * true.
	 */
	private int width, height; //View幅
	/**
	 * Computed in doLayout; column is at least 1, so the index arithmetic never divides by zero.
	 */
	private int row, column; //View内の列と行
	/**
	 * True when the rows are taller than the viewport; only then is the scrollbar value used as an
	 * offset.
	 */
	private boolean vertical; //スクロールバーが必要か どちらのスクロールバーが必要か
	private final Dimension columnSize = new Dimension(); //1列のサイズ
	/**
	 * Volatile because showThumbs reads it on the worker thread while startThumbs and stopThumbs
	 * replace it.
	 */
	private volatile Thread th;

	static final int LIST = 0; //一覧表示
	static final int THUMBS = 1; //Thumbnail表示
	
	int getViewType(){ return type; }

	//すべてのThumbnailを再取得する
	void clearThumbs(){
		XFile.clearThumbs();
		System.gc();
		startThumbs();
	}

	ThumbnailTable(){}
	/**
	 * The type starts as LIST, so passing LIST changes nothing.
	 */
	ThumbnailTable(int type){
		this();
		setViewType(type);
	}

	public void paint(Graphics g){
		if(type == LIST){
			super.paint(g);
			return;
		}
		
		g.setColor(SystemColor.control);
		g.draw3DRect(0, 0, getSize().width-1, getSize().height-1, false);
		g.setColor(SystemColor.control.darker());
		g.draw3DRect(1, 1, getSize().width-3, getSize().height-3, false);

		// The buffer is created once at screen size so later resizes reuse it; if createImage
		// returns null, as AWT does before the component is displayable, nothing more is painted.
		if((buffer == null) && (buffer = createImage(
		  Toolkit.getDefaultToolkit().getScreenSize().width,
		  Toolkit.getDefaultToolkit().getScreenSize().height)) == null){
		  	return;
		}

		Graphics bg = buffer.getGraphics();
		bg.clearRect(0, 0, width, height);
		{ //IconとString(name)の表示
			int y_offset = vertical ? -VScrollbar.getValue() : 0;
			// Only rows near the viewport are drawn: with a cell height of 100, a scroll value of
			// 250 and 4 columns, start is 250/100*4 = 8, and end adds height/100+2 rows, the extra
			// two covering partly visible rows.
			start = -y_offset / columnSize.height * column;
			end = Math.min(file.length, start + (height/columnSize.height+2) * column);
			
			bg.translate(0, y_offset);
			for(int i=start; i<end; i++){
				// Cells start 5 pixels in, the frame and name are centred in the cell, and
				// stringWidths keeps the name width at 3*i and the tag width at 3*i+1.
				int x = i % column;
				int y = columnSize.height * (i / column);
				
				bg.setColor(gridColor);
				bg.drawRect(5+columnSize.width*x+(columnSize.width-XFile.getThumbSize())/2-1,
				  y+13, XFile.getThumbSize()+1, XFile.getThumbSize()+1);
				bg.setColor(getForeground());
				bg.drawString(file[i].getName(),
				  5+columnSize.width*x+(columnSize.width-stringWidths[3*i])/2,
				  y+19+XFile.getThumbSize()+ascent);
				
				Image img = file[i].getThumbnail();
				if(img != null)
					bg.drawImage(img,
					  5+columnSize.width*x+(columnSize.width-img.getWidth(null))/2,
					  y+14+(XFile.getThumbSize()-img.getHeight(null))/2,
					  null);
			}
			
			//Tagの表示
			if(after != null){
				// Tags go one rowHeight below the file names, at the same cell positions.
				for(int i = start; i<end; i++){
					bg.drawString(after[i].getName(),
					  5+columnSize.width * (i%column)
					    + (columnSize.width-stringWidths[3*i+1])/2,
					  columnSize.height * (i/column) + 19 + XFile.getThumbSize()
					    + rowHeight + ascent);
				}
			}
		}
		
		// The selection is three nested rectangles around the thumbnail frame, in the same
		// translated coordinates as the cells.
		if(selindex >= 0){
			int x = selindex % column;
			int y = columnSize.height * (selindex / column);

			bg.setColor(SystemColor.textHighlight);
			bg.drawRect(5+columnSize.width*x+(columnSize.width-XFile.getThumbSize())/2-3,
			  y+11,
			  XFile.getThumbSize()+5, XFile.getThumbSize()+5);
			bg.drawRect(5+columnSize.width*x+(columnSize.width-XFile.getThumbSize())/2-2,
			  y+12,
			  XFile.getThumbSize()+3, XFile.getThumbSize()+3);
			bg.drawRect(5+columnSize.width*x+(columnSize.width-XFile.getThumbSize())/2-1,
			  y+13,
			  XFile.getThumbSize()+1, XFile.getThumbSize()+1);
			
			if(toindex >= 0){
				bg.setColor(getForeground());
				
				// A marker before an existing cell sits on its left edge; toindex equal to
				// file.length means after the last file, so the marker goes on the right edge of
				// cell toindex-1: with 4 columns and 6 files, x is 1+5%4 = 2 in row 1.
				if(toindex < file.length){
					x = toindex % column;
					y = columnSize.height * (toindex / column);
					
					bg.fillRect(5+columnSize.width*x-1, y+2, 2, columnSize.height-4);
					bg.fillRect(5+columnSize.width*x-3, y+2, 6, 1);
					bg.fillRect(5+columnSize.width*x-2, y+3, 4, 1);
					bg.fillRect(5+columnSize.width*x-2, y+columnSize.height-4, 4, 1);
					bg.fillRect(5+columnSize.width*x-3, y+columnSize.height-3, 6, 1);
				}else{
					x = 1+(toindex-1) % column;
					y = columnSize.height * ((toindex-1) / column);
					
					int w = 5+columnSize.width*x-1;
					
					bg.fillRect(w, y+2, 2, columnSize.height-4);
					bg.fillRect(w-2, y+2, 6, 1);
					bg.fillRect(w-1, y+3, 4, 1);
					bg.fillRect(w-1, y+columnSize.height-4, 4, 1);
					bg.fillRect(w-2, y+columnSize.height-3, 6, 1);
				}
			}
		}

		bg.dispose();
		// Copies only the viewport part of the buffer, inside the border.
		g.drawImage(buffer, 2, 2, 2+width, 2+height, 0, 0, width, height, null);
		paintSuper(g);
	}
	
	void setScrollPosition(int p){
		if(type == LIST){
			super.setScrollPosition(p);
			return;
		}
		
		// Scrolls by the least amount that shows the whole row: with cell height 100, viewport 250
		// and row 3, a value of 0 is below 400-250 and becomes 150, so the row's bottom meets the
		// viewport's bottom.
		if(vertical){
			p /= column;
			if(VScrollbar.getValue() > p * columnSize.height)
				VScrollbar.setValue(p * columnSize.height);
			else if(VScrollbar.getValue() < (p+1) * columnSize.height - height)
				VScrollbar.setValue((p+1) * columnSize.height - height);
		}

		repaint();
	}

	protected void processMousePressed(MouseEvent e){
		if(type == LIST){
			super.processMousePressed(e);
			return;
		}

		// Hits count only inside the viewport, where x starts at 7 (the 2-pixel border plus the
		// 5-pixel margin) and y at 2; clicks elsewhere clear the selection.
		if(columnSize.width > 0 && columnSize.height > 0
		  && e.getX() >= 7 && e.getX() < 2+width
		  && e.getY() >= 2 && e.getY() < 2+height){
			int y = (vertical ? VScrollbar.getValue() : 0) + e.getY() - 2;
			int new_index = y/columnSize.height * column
			  + (e.getX()-7) / columnSize.width;
			
			// The column test stops a click in the spare space right of the last column from
			// wrapping into the next row.
			if(new_index >= file.length || (e.getX()-7) / columnSize.width >= column){
				if(selindex >= 0){
					selindex = -1;
					repaint();
				}
			}else if(selindex != new_index){
				selindex = new_index;
				setScrollPosition(new_index);
			}
		}else if(selindex >= 0){
			selindex = -1;
			repaint();
		}
	}
	
	protected void processMouseDragged(MouseEvent e){
		if(type == LIST){
			super.processMouseDragged(e);
			return;
		}
		
		if(selindex >= 0){
			// toindex is an insertion slot from 0 to file.length; x may equal column, so dragging
			// past the last column targets the end of the row.
			int x = Math.min(column, (e.getX()-7) / columnSize.width);
			// On the top or bottom edge the first or last visible row is used and the view scrolls
			// one unit that way.
			if(e.getY() <= 0+1){
				int y = (vertical ? VScrollbar.getValue() : 0);
				toindex = Math.min(file.length, y/columnSize.height * column + x);
				
				VScrollbar.setValue(VScrollbar.getValue() - VScrollbar.getUnitIncrement());
			}else if(getSize().height-2 <= e.getY()){
				int y = (vertical ? VScrollbar.getValue() : 0);
				// Capped at row-1 so a pointer below the last row still targets a slot in it.
				y = Math.min(row-1, (y + height-1) / columnSize.height);
				toindex = Math.min(file.length, y * column + x);
				
				VScrollbar.setValue(VScrollbar.getValue() + VScrollbar.getUnitIncrement());
			}else{
				int y = (vertical ? VScrollbar.getValue() : 0) + e.getY()-2;
				y = Math.min(row-1, y / columnSize.height);
				toindex = Math.min(file.length, y * column + x);
			}
			
			repaint();
		}
	}
	
	void startThumbs(){
		repaint();
		// The worker starts only when there are files and the view shows thumbnails; a
		// SecurityException from setPriority is ignored so the thread still runs.
		if(file.length > 0 && type != LIST){
			th = new ShowThumbsThread(this, th);
			try{ th.setPriority(Thread.MIN_PRIORITY); }catch(SecurityException se){}
			th.start();
		}
	}
	
	void stopThumbs(){
		if(th != null){
			Thread tmp = th;
			//これ以降 Thumbnailのupdateは発生しない
			th = null;
			// Waits for the worker to finish its current file; calling this on the worker itself
			// would never return.
			try{ tmp.join(); }catch(InterruptedException ie){}
		}
	}

	/**
	 * Static, so it clears the cache shared by all tables; UndoStack calls it when an Error
	 * interrupts an undo.
	 */
	static void disableThumbs(){
		XFile.clearThumbs();
		System.gc();
		disable = true;
	}

	//showThumbs() と disableThumbs() はお互いにスレッドセーフでないことに注意
	void showThumbs(){
		// The field file is read again on every pass, and the loop ends through the
		// ArrayIndexOutOfBoundsException once j passes the end of whichever array is current.
		for(int j=0; ; j++){
			XFile tmp;
			try{
				tmp = file[j];
			}catch(ArrayIndexOutOfBoundsException ae){
				break;
			}
			
			// An interrupt only moves on to the next file.
			try{ tmp.prepareThumbnail(); }catch(InterruptedException ie){}

			// Stops as soon as stopThumbs or a newer startThumbs has replaced th.
			if(th != Thread.currentThread()) break;

			// end counts as inclusive here, one past the range paint drew.
			if(type != LIST && start <= j && j <= end) repaint();
		}
		
		System.gc();
		
		try{ Thread.sleep(100L); }catch(InterruptedException ie){}
	}

	void rearrangeFiles(){
		if(type == LIST){
			super.rearrangeFiles();
			return;
		}

		// Tags are dropped and name widths refreshed; metrics can still be null before the first
		// layout, and then doLayout fills the widths when it runs.
		after = null;
		if(metrics != null){
			for(int j=0; j<file.length; j++){
				stringWidths[3*j] = metrics.stringWidth(file[j].getName());
			}
		}
		// Indices into the old order no longer apply, so the selection and drag target are reset.
		selindex = toindex = -1;
		startThumbs();
	}

	public void doLayout(){
		if(type == LIST){
			super.doLayout();
			return;
		}
		
		// Without font metrics no size can be computed, so the layout is left invalid to be redone
		// later.
		if(metrics == null && !prepareMetrics()){
			invalidate();
			return;
		}
		for(int j=0; j<file.length; j++)
			stringWidths[3*j] = metrics.stringWidth(file[j].getName());
		if(after != null){
			for(int j=0; j<after.length; j++)
				stringWidths[3*j+1] = metrics.stringWidth(after[j].getName());
		}
		
		// Example: thumbnail size 96 and rowHeight 14 give a 126 by 154 cell, widened to 150 if
		// the longest name or tag is 140 pixels.
		columnSize.width  = XFile.getThumbSize() + 30;
		columnSize.height = XFile.getThumbSize() + 2*rowHeight + 30;

		for(int j=0; j<file.length; j++)
			columnSize.width = Math.max(columnSize.width, stringWidths[3*j]+10);
		for(int j=0; j<file.length; j++)
			columnSize.width = Math.max(columnSize.width, stringWidths[3*j+1]+10);
		
		width  = getSize().width - 4;
		height = getSize().height - 4;
		// With a 600-pixel-wide component the viewport is 596, and (596-10)/150 gives 3 columns,
		// so 10 files need 4 rows; if 4*154 exceeds the height, the scrollbar width comes off and
		// columns and rows are recomputed.
		column = Math.max((width-10) / columnSize.width, 1);
		row    = file.length/column + (file.length%column == 0 ? 0 : 1);

		vertical = height < row * columnSize.height;
		// The horizontal scrollbar is never shown in thumbnail mode.
		HScrollbar.setBounds(0, 0, 0, 0);
		if(vertical){
			width -= VScrollbar.getPreferredSize().width;
			column = Math.max((width-10) / columnSize.width, 1);
			row    = file.length/column + (file.length%column == 0 ? 0 : 1);
			
			VScrollbar.setMaximum(row * columnSize.height);
			VScrollbar.setVisibleAmount(height);
			// A page scrolls by the whole rows that fit the viewport, a unit by half a row.
			VScrollbar.setBlockIncrement(height/columnSize.height * columnSize.height);
			VScrollbar.setUnitIncrement(columnSize.height/2);
			VScrollbar.setBounds(width+2, 2,
			  VScrollbar.getPreferredSize().width, height);
			VScrollbar.setValue(VScrollbar.getValue());
			
			// Wheel events are wanted only while the grid can scroll.
			enableEvents(AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		}else{
			VScrollbar.setBounds(0, 0, 0, 0);
			disableEvents(AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		}

		repaint();
	}

	protected void processMouseReleased(MouseEvent e){
		if(type == LIST){
			super.processMouseReleased(e);
			return;
		}

		if(toindex >= 0){
			// Slots selindex and selindex+1 both leave the file where it is, so only other slots
			// fire a DropEvent and clear the selection.
			if(toindex != selindex && toindex != selindex+1){
				if(dropListener != null)
					dropListener.dropped(new DropEvent(this, selindex, toindex));
				selindex = -1;
			}
			toindex = -1;
			
			repaint();
		}
	}

	protected void processKeyPressed(KeyEvent e){
		if(type == LIST){
			super.processKeyPressed(e);
			return;
		}

		int i;
		// Left and Right move one file, Up and Down one row of cells; with no selection (-1),
		// Right selects the first file and Down the file at column-1.
		switch(e.getKeyCode()){
			case KeyEvent.VK_LEFT:
				if(selindex > 0){
					setScrollPosition(--selindex);
					return;
				}
				break;
			case KeyEvent.VK_UP:
				i = selindex - column;
				if(i >= 0){
					selindex = i;
					setScrollPosition(selindex);
				}
				return;
			case KeyEvent.VK_RIGHT:
				if(selindex + 1 < file.length){
					setScrollPosition(++selindex);
				}
				break;
			case KeyEvent.VK_DOWN:
				i = selindex + column;
				if(i < file.length){
					selindex = i;
					setScrollPosition(selindex);
				}
				break;
		}
	}

	void setViewType(int new_type){
		if(new_type == type) return;

		// The column header belongs to list mode only and is put first among the children.
		if(new_type == LIST) add(header, 0);
		else remove(header);

		type = new_type;
		// invalidate and validate lay the component out again under the new type before the worker
		// restarts.
		invalidate();
		validate();
		startThumbs();
	}
}
