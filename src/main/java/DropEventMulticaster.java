import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 *  A DropEvent Multicaster
 */

public class DropEventMulticaster extends java.awt.AWTEventMulticaster implements DropEventListener {
	protected DropEventMulticaster(EventListener a, EventListener b) {
		super(a, b);
	}

	/**
	 * Chains listeners; when either argument is null, the other is returned, so a null field
	 * works as the empty chain.
	 */
	public static DropEventListener add(DropEventListener a, DropEventListener b) {
		if (a == null) return b;
		if (b == null) return a;
		return new DropEventMulticaster(a, b);
	}

	/**
	 * Forwards the event to both halves of the chain, a before b.
	 */
	public void dropped(DropEvent e) {
		((DropEventListener)a).dropped(e);
		((DropEventListener)b).dropped(e);
	}

	public static DropEventListener remove(DropEventListener l, DropEventListener oldl) {
		return (DropEventListener)removeInternal(l, oldl);
	}
}
