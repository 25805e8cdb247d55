/*
 * Shows a drive-and-folder tree as an indented AWT list: "My Computer" at index 0, then one row
 * per component of the current directory with three more spaces per level, then that directory's
 * children one level deeper. Activating a row with Enter or an action event calls unfold, which
 * rebuilds the chain up to the chosen directory. At the top level unfold lists drive roots
 * directly; below it, run fills in subdirectories on a worker thread. The field th marks the one
 * worker allowed to add rows; clearing it cancels a scan.
 */
import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  ディレクトリのみを表示(Windows専用)
 */
public final class WinDirectoryList extends List implements
		FilenameFilter, Runnable {

	/**
	 * Index of the last row of the directory chain; rows after it are children, and 0 means only
	 * "My Computer" or the drive roots are shown.
	 */
	private int crnt;
	/**
	 * Current worker; accept and run compare it to Thread.currentThread() so a replaced or
	 * cancelled worker adds nothing.
	 */
	private volatile Thread th;
	private StringBuffer indent;
	private File dir;

	private static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);
	/**
	 * Built once per class load, so drives attached later are not listed.
	 */
	private static final String[] roots = listRoots();

	public WinDirectoryList() {
		this(4);
	}

	public WinDirectoryList(int rows) {
		super(rows);
		enableEvents(AWTEvent.ACTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
				| AWTEvent.COMPONENT_EVENT_MASK);
		// Shows only the chain of the working directory; its children appear after the first
		// unfold.
		setDirectory(".");
	}

	/**
	 * Rebuilds a path from row texts. For C:\a\b the rows are "My Computer", "   C:\", "      a",
	 * "         b" with crnt 3, so selecting row 2 gives C:\a and a child row below gives
	 * C:\a\b\child. Index 0 or no selection gives null.
	 */
	public String getDirectory() {
		int i = getSelectedIndex();

		if (i <= 0) {
			return null;
		} else if (crnt == 0) {
			return getSelectedItem().trim();
		} else {
			File file = new File(getItem(1).trim());

			if (i <= crnt) {
				for (int j = 2; j <= i; ++j) {
					file = new File(file, getItem(j).trim());
				}
			} else {
				for (int j = 2; j <= crnt; ++j) {
					file = new File(file, getItem(j).trim());
				}
				file = new File(file, getSelectedItem().trim());
			}
			return file.getAbsolutePath();
		}
	}

	public void setDirectory(String dir) {
		// A null or missing directory leaves only "My Computer" selected, with crnt 0.
		crnt = 0;
		indent = new StringBuffer();
		removeAll();
		add("My Computer");

		if (dir != null && (this.dir = new File(dir)).exists()) {
			try {
				// Splitting on backslash means the first token is the drive, which gets its
				// backslash back.
				StringTokenizer st = new StringTokenizer(this.dir
						.getCanonicalPath(), "\\");
				add(indent.append("   ").toString() + st.nextToken() + '\\');
				crnt += 1;

				while (st.hasMoreTokens()) {
					add(indent.append("   ").toString() + st.nextToken());
					crnt += 1;
				}
			} catch (IOException e) {
			}
		}
		select(crnt);
	}

	/**
	 * A:\ is always included; B through Z only when they exist.
	 */
	private static String[] listRoots() {
		Vector v = new Vector();
		v.addElement("A:\\");
		int i = 'B';
		do {
			if (new File((char) i + ":\\").exists()) {
				v.addElement((char) i + ":\\");
			}
		} while (++i < 'Z' + 1);
		String[] sa = new String[v.size()];
		v.copyInto(sa);
		return sa;
	}

	/**
	 * Admits only directories, and only for the current worker, so a cancelled listing yields
	 * nothing.
	 */
	public boolean accept(File dir, String name) {
		if (th == Thread.currentThread()
				&& new File(dir, name).isDirectory()) {
			return true;
		}
		return false;
	}

	protected void processActionEvent(ActionEvent e) {
		if (e.getID() == ActionEvent.ACTION_PERFORMED) {
			unfold(getDirectory());
		}
		super.processActionEvent(e);
	}

	protected void processKeyEvent(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_PRESSED
				&& e.getKeyCode() == KeyEvent.VK_ENTER) {
			e.consume();
			unfold(getDirectory());
		}
		super.processKeyEvent(e);
	}

	protected void processComponentEvent(ComponentEvent e) {
		if (e.getID() == ComponentEvent.COMPONENT_HIDDEN) {
			// Hiding cancels any running scan.
			th = null;
		}
		super.processComponentEvent(e);
	}

	public void run() {
		// Lists this.dir as set by the setDirectory call in unfold, with the indent unfold
		// extended by one level.
		setCursor(WAIT_CURSOR);
		String[] s = dir.list(this);

		if (th == Thread.currentThread() && s != null) {
			String indent = this.indent.toString();
			for (int i = 0; i < s.length; ++i) {
				add(indent + s[i]);
			}
		}
		setCursor(null);
	}

	private void unfold(String dir) {
		// Clears th before joining so the old worker stops adding rows, then waits for it to end
		// before rows are rebuilt.
		Thread th = this.th;
		this.th = null;

		while (th != null && th.isAlive()) {
			try {
				th.join();
			} catch (InterruptedException e) {
			}
		}
		// A null directory, such as from selecting "My Computer", resets to crnt 0 and the drive
		// roots are listed.
		setDirectory(dir);
		indent.append("   ");

		if (crnt == 0) {
			for (int i = 0; i < roots.length; ++i) {
				add(indent.toString() + roots[i]);
			}
		} else {
			(this.th = new Thread(this)).start();
		}
	}
}
