/*
 * Label that keeps the full text, usually a path, and shows a shortened form that fits its width.
 * Middle folders are replaced by "...", and the fit is redone on every component event such as a
 * resize.
 */
import java.awt.AWTEvent;
import java.awt.FontMetrics;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.io.File;

class XLabel extends Label {

	private String text = "";

	private void setText() {
		String str = text;

		try {
			FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(
					getFont());

			// The 10 pixels are a margin. C:\a\b\c\f shortens to C:\a\b\...\f, then C:\a\...\f and
			// so on, always keeping the last name. With no separator the catch leaves the text
			// whole.
			if (fm.stringWidth(str) > getSize().width - 10) {
				try {
					int n = str.lastIndexOf(File.separatorChar);
					String tail = str.substring(n + 1);
					String head = str.substring(0, str.lastIndexOf(
							File.separatorChar, n - 1));

					try {
						while (fm.stringWidth(head + File.separator + "..."
								+ File.separator + tail) > getSize().width - 10) {
							head = head.substring(0, head
									.lastIndexOf(File.separatorChar));
						}
					} catch (IndexOutOfBoundsException ex) {
					}
					str = head + File.separator + "..." + File.separator
							+ tail;
				} catch (IndexOutOfBoundsException e) {
				}
			}
		} catch (NullPointerException e) {
		}
		super.setText(str);
	}

	XLabel() {
		this("");
	}

	XLabel(String text) {
		this(text, Label.LEFT);
	}

	XLabel(String text, int alignment) {
		super("", alignment);
		this.text = text;
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
	}

	protected void processComponentEvent(ComponentEvent e) {
		super.processComponentEvent(e);

		setText(); // サイズに合わせて表示を詰め直す
	}

	public void setText(String s) {
		text = s;
		setText();
	}

	public String getText() {
		return text;
	}
}
