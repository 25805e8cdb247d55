/*
 * Builds a modal, fixed-size about box: a white panel with an optional icon in column 0 and three
 * text labels stacked in column 1, and below it a row holding an OK button. One constraints object
 * is reused throughout, so each step resets only the fields it changes. Pressing OK or closing the
 * window disposes the dialog.
 */
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class AboutDialog extends Dialog implements ActionListener
{
    private Button ok;
    /**
     * Loaded once for the class; when it is null the icon is skipped and the labels keep column 1.
     */
    private static final Image img = PlainRGB.getImage("icons.rgb",
						       48, 48, 1024);

    AboutDialog(Frame parent)
    { super(parent, "About Serial File Renamer", true);
    // Needed so processWindowEvent receives WINDOW_CLOSING, since no window listener is
    // registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    setResizable(false);
    GridBagConstraints c = new GridBagConstraints();
    setLayout(new GridBagLayout());
    Panel panel = new Panel(new GridBagLayout());
    panel.setBackground(Color.white);
    if (img != null)
    { c.gridx = 0; c.gridy = 0; c.gridheight = 3; c.anchor = GridBagConstraints.NORTH;
    c.insets = new Insets(20, 20, 20, 0);
    panel.add(new Icon(img, 48, null), c, -1); }
    c.gridx = 1; c.gridy = 0; c.gridheight = 1; c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(10, 20, 0, 20);
    panel.add(new Label("Serial File Renamer Version 1.28"), c, -1);
    c.gridy = 1; c.insets = new Insets(0, 20, 0, 20);
    panel.add(new Label("(C) Copyright 2000-2007 Example Developer. All rights reserved."),
	      c, -1);
    c.gridy = 2; c.insets = new Insets(0, 20, 10, 20);
    // Reading a system property can throw SecurityException, so the label falls back to "unknown".
    try
    { panel.add(new Label("Virtual Machine Version: " +
			  System.getProperty("java.version")),
		c, -1); }
    catch (SecurityException ex)
    { panel.add(new Label("Virtual Machine Version: unknown"), c, -1); }
    c.gridx = 0; c.gridy = 0; c.insets = new Insets(0, 0, 0, 0);
    add(panel, c, -1);
    GridBagLayout layout;
    Container container = new Panel(layout = new GridBagLayout());
    // Gives the button column a minimum width of 88, which the horizontal fill stretches the
    // button across.
    layout.columnWidths = new int[]{ 88 };
    c.fill = GridBagConstraints.HORIZONTAL;
    this.ok = new Button("OK");
    container.add(this.ok, c, -1);
    this.ok.addActionListener(this);
    c.gridy = 1; c.gridwidth = 1; c.fill = GridBagConstraints.NONE;
    // Places the button row under the panel, at the right edge.
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(10, 10, 10, 10);
    add(container, c, -1);
    pack(); }

    protected void processWindowEvent(WindowEvent e)
    { if (e.getID() == WindowEvent.WINDOW_CLOSING)
        dispose();
    super.processWindowEvent(e); }

    public void actionPerformed(ActionEvent e)
    { dispose(); }

}

/* End of AboutDialog.java */
