import java.util.EventListener;

/**
 *  Listener for the DropEvent
 */

public interface DropEventListener extends java.util.EventListener {
	/**
	 * Called once for each drop, with the drag source and drop target.
	 */
	public abstract void dropped(DropEvent e);
}
