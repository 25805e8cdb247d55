/*
 * Shows a modal dialog that compares an existing file with the one about to replace it, and
 * records which of four answers the user picks. The constructor lays out each file's size and
 * date, with an optional thumbnail, in a grid, then adds a row of four buttons. Each button
 * reports to actionPerformed, which stores the answer in state and disposes the dialog. Closing
 * the window also disposes it and leaves state at its default CANCEL, so getState returns one of
 * the four constants.
 */
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

class ConfirmOverwriteDialog extends Dialog implements ActionListener {
	private Button yesBtn;
	private Button allBtn;
	private Button noBtn;
	private Button cancelBtn;

	public static final int YES = 0;
	public static final int ALL = 1;
	public static final int NO = 2;
	public static final int CANCEL = 3;
	/**
	 * Starts as CANCEL, so the Cancel button, which actionPerformed does not match, and closing
	 * the window both yield CANCEL.
	 */
	private int state = CANCEL;
	private static final Toolkit tk = Toolkit.getDefaultToolkit();

	/**
	 * Truncates rather than rounds, and each shift by 10 divides by 1024: 1536 gives (15360 >> 10)
	 * / 10 = 1.5 KB, and 3670016 gives ((3584 * 100) >> 10) / 100 = 3.5 MB.
	 */
	private static String format(long n) {
		if (n < 1024)  return n + "bytes";
		if (n < 1024 * 1024)  return (float)((n * 10) >> 10) / 10 + " KB";
		return (float)(((n >> 10) * 100) >> 10) / 100 + " MB";
	}
	int getState() {
		return state;
	}

	ConfirmOverwriteDialog(Frame owner, XFile file1, XFile file2) {
		super(owner, "Serial File Renamer", true);
		setLayout(new GridBagLayout());
		// Needed so processWindowEvent receives window events even though no WindowListener is
		// registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridwidth = 2; gbc.gridheight = 1;
		gbc.weighty = 0.0; gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(10, 10, 0, 10);
		add(new Label("In this directory '" + file1.getName() + "' file already exists."), gbc, -1);
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(10, 10, 0, 0);
		add(new Label("Current File :"), gbc, -1);
		gbc.gridy = 2; gbc.weighty = 1.0;
		gbc.insets = new Insets(0, 30, 0, 10);
		add(new Label(format(file1.length()) +
			", Date of Last Modified : " + file1.getLastModified()),
			gbc, -1);

		// Thumbnails go in column 1 and span the two label rows beside them: rows 1-2 for the
		// current file, and rows 3-4 for the new one.
		gbc.gridx = 1; gbc.gridy = 1;
		gbc.gridheight = 2;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(10, 0, 0, 20);
		Image image;
		if ((image = file1.getThumbnail()) != null) {
			add(new Icon(image, XFile.getThumbSize(), Color.white), gbc, -1);
		}
		gbc.gridx = 0; gbc.gridy = 3; gbc.gridheight = 1;
		gbc.insets = new Insets(10, 10, 0, 0);
		add(new Label("Would you overwrite the current file with this file?"),
			gbc, -1);

		gbc.gridy = 4;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(0, 30, 0, 10);
		add(new Label(format(file2.length()) +
			", Date of Last Modified : " + file2.getLastModified()),
			gbc, -1);
		gbc.gridx = 1; gbc.gridy = 3;
		gbc.gridheight = 2;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(10, 0, 0, 20);
		if ((image = file2.getThumbnail()) != null) {
			add(new Icon(image, XFile.getThumbSize(), Color.white), gbc, -1);
		}

		Container buttons = new Panel(new GridBagLayout());
		GridBagLayout lm = (GridBagLayout)buttons.getLayout();
		// Gives each of the four button columns a minimum width of 100 pixels, so the buttons come
		// out equally wide.
		lm.columnWidths = new int[] {100, 100, 100, 100};
		KeyListener kl = new FocusKeyListener();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 7, 0, 0);
		buttons.add(yesBtn = new Button("Yes"), gbc, -1);
		yesBtn.addActionListener(this);
		yesBtn.addKeyListener(kl);
		gbc.gridx = 1;
		buttons.add(allBtn = new Button("Overwrite All"), gbc, -1);
		allBtn.addActionListener(this);
		allBtn.addKeyListener(kl);
		gbc.gridx = 2;
		buttons.add(noBtn = new Button("No"), gbc, -1);
		noBtn.addActionListener(this);
		noBtn.addKeyListener(kl);
		gbc.gridx = 3;
		buttons.add(cancelBtn = new Button("Cancel"), gbc, -1);
		cancelBtn.addActionListener(this);
		cancelBtn.addKeyListener(kl);

		// The button panel spans both columns and is right-aligned in the last row.
		gbc.gridx = 0; gbc.gridy = 5;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(18, 10, 10, 10);
		add(buttons, gbc, -1);

		// pack must run before getSize, because the centering below uses the packed size.
		pack();
		setResizable(false);
		Dimension size = getSize();
		Dimension screen = tk.getScreenSize();
		setLocation((screen.width - size.width)/2,
			    (screen.height - size.height)/2);
	}

	protected void processWindowEvent(WindowEvent e) {
		// Disposing ends the modal wait without changing state, so the result stays CANCEL.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) dispose();
		super.processWindowEvent(e);
	}
	public void setVisible(boolean visible) {
		if (visible) tk.beep();
		super.setVisible(visible);
	}

	/**
	 * Because the dialog is modal, setVisible(true) returns only after this dispose, and getState
	 * holds the answer from then on.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == yesBtn) {
			state = YES;
		} else if (e.getSource() == allBtn) {
			state = ALL;
		} else if (e.getSource() == noBtn) {
			state = NO;
		}
		dispose();
	}
}
