import java.util.EventObject;

/**
 *  A DropEvent, which holds the source & target of a file move
 *
 */

public class DropEvent extends java.util.EventObject {
	private int dragSource;
	private int dropTarget;

	public int getDropTarget(){
		return dropTarget;
	}

	/**
	 * src and tgt are stored as given; their meaning is set by whoever fires the event.
	 */
	public DropEvent( Object source, int src, int tgt ) {
		super(source);
		dragSource = src;
		dropTarget = tgt;
	}

	public int getDragSource(){
		return dragSource;
	}
}
