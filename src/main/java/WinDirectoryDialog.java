/*
 * Modal dialog that shows a WinDirectoryList above an OK and a Cancel button; callers set and read
 * the directory through the list. Closing the window or pressing Cancel deselects the list's
 * current item before disposing, while OK leaves the selection in place.
 */
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

//Directory選択用ダイアログ
class WinDirectoryDialog extends Dialog implements ActionListener
{
	private Button ok;
	private Button cancel;
	private WinDirectoryList list;

	WinDirectoryDialog(Frame frame){ this(frame, ""); }
	WinDirectoryDialog(Frame frame, String title){
		// The third argument makes the dialog modal, so showing it blocks until dispose.
		super(frame, title, true);
		// Window events are enabled so processWindowEvent sees WINDOW_CLOSING without a listener.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		GridBagConstraints gbc = new GridBagConstraints();

		Panel panel;
		{
			GridBagLayout gbl = new GridBagLayout();
			panel = new Panel(gbl);
			// Two equal 95-pixel columns give both buttons the same width.
			gbl.columnWidths = new int[2];
			gbl.columnWidths[0] = gbl.columnWidths[1] = 95;
			
			FocusKeyListener fkl = new FocusKeyListener();
			
			gbc.insets = new Insets(0, 7, 0, 0);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			panel.add(ok = new Button("OK"), gbc, -1);
			ok.addActionListener(this);
			ok.addKeyListener(fkl);

			gbc.gridwidth = GridBagConstraints.REMAINDER;
			panel.add(cancel = new Button("Cancel"), gbc, -1);
			cancel.addActionListener(this);
			cancel.addKeyListener(fkl);
		}

		setLayout(new GridBagLayout());

		gbc.weightx = gbc.weighty = 1.0;
		gbc.insets = new Insets(10, 10, 10, 10);
		gbc.fill = GridBagConstraints.BOTH;
		// The list grows with the dialog, while the button panel keeps its size and sits at the
		// right.
		add(list = new WinDirectoryList(), gbc, -1);

		gbc.weighty = 0.0;
		gbc.insets = new Insets(8, 10, 10, 10);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		add(panel, gbc, -1);

		setSize(370, 250);
	}

	String getDirectory(){ return list.getDirectory(); }
	void setDirectory(String dir){ list.setDirectory(dir); }

	protected void processWindowEvent(WindowEvent we){
		switch(we.getID()){
		case WindowEvent.WINDOW_CLOSING:
			list.deselect(list.getSelectedIndex());
			dispose();
			break;
		}
		super.processWindowEvent(we);
	}

	public void actionPerformed(ActionEvent ae){
		// Any other source, that is OK, just closes the dialog.
		if(ae.getSource() == cancel) list.deselect(list.getSelectedIndex());
		dispose();
	}
}
