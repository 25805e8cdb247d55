/*
 * A modal dialog that asks for a find pattern, a replacement string and whether matching is
 * case-sensitive. A text listener enables Replace All only while Find is non-empty.
 * actionPerformed checks the input, sets state true and closes only when both fields pass, while
 * Cancel or closing the window sets state false. getState, getFind, getReplaceWith and isSensitive
 * then give the caller the result.
 */
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;

class ReplaceDialog extends Dialog
    implements ActionListener, TextListener
{

    /**
     * True only after an accepted Replace All or Enter. It is false after Cancel, after closing
     * the window, and before any action.
     */
    boolean getState()
    {
        return state;
    }

    String getFind()
    {
        return find.getText();
    }

    ReplaceDialog(Frame frame)
    {
        super(frame, "Replace Filenames", true);
        owner = frame;
        // processWindowEvent receives window events only once they are enabled, since no
        // WindowListener is added.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        setResizable(false);
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        setLayout(new GridBagLayout());
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.insets = new Insets(10, 10, 0, 0);
        Label label;
        add(label = new Label("Find:"), gridbagconstraints, -1);
        // The help text uses \n and \t, which PopupWindow turns into rows, some with two columns.
        label.addMouseListener(new PopupWindow(frame, "Specify found strings. If you would specify more than 1 strings, punctuate by semicolon ( ; ). And you could use the following wildcard characters to specify any string:\nA question mark (?)\tOne of any character\nAsterisk (*)\tAny string or no string"));
        gridbagconstraints.gridx = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(10, 0, 0, 10);
        add(find = new TextField(25), gridbagconstraints, -1);
        find.addTextListener(this);
        find.addActionListener(this);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets = new Insets(10, 10, 0, 0);
        add(label = new Label("Replace with:"), gridbagconstraints, -1);
        label.addMouseListener(new PopupWindow(frame, "Specify a string with which replace. In this field the following symbols could be used:\n&f\tOriginal filename (exclude extension)\n&e\tOriginal extension (exclude dot ( . ) )\n&t\tTime of last modified (hhmm)\n&D\tDate of last modified (mdd)\n&d\tDate of last modified (yyyymmdd)\n&&\tAmpersand ( & )"));
        gridbagconstraints.gridx = 1;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(10, 0, 0, 10);
        add(after = new TextField(25), gridbagconstraints, -1);
        after.addTextListener(this);
        after.addActionListener(this);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets = new Insets(10, 10, 10, 10);
        // Starts checked, and isSensitive reports its current state.
        add(sensitive = new Checkbox("Case-Sensitive", true), gridbagconstraints, -1);
        sensitive.addMouseListener(new PopupWindow(frame, "Switching this checkbox \"on\", distinguish between uppercase and lowercase in finding."));
        GridBagLayout gridbaglayout;
        Panel panel = new Panel(gridbaglayout = new GridBagLayout());
        int widths[] = new int[1];
        widths[0] = 88;
        // One column at least 88 pixels wide, so with horizontal fill both buttons share that
        // width.
        gridbaglayout.columnWidths = widths;
        FocusKeyListener focuskeylistener = new FocusKeyListener();
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        panel.add(replace = new Button("Replace All"), gridbagconstraints, -1);
        // Starts disabled because Find starts empty. textValueChanged keeps it in step after that.
        replace.setEnabled(false);
        replace.addActionListener(this);
        replace.addKeyListener(focuskeylistener);
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(10, 0, 0, 0);
        panel.add(cancel = new Button("Cancel"), gridbagconstraints, -1);
        cancel.addActionListener(this);
        cancel.addKeyListener(focuskeylistener);
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 0;
        // The panel spans all rows and stays at the top.
        gridbagconstraints.gridheight = GridBagConstraints.REMAINDER;
        gridbagconstraints.anchor = GridBagConstraints.NORTH;
        gridbagconstraints.insets = new Insets(10, 0, 0, 10);
        add(panel, gridbagconstraints, -1);
        pack();
    }

    protected void processWindowEvent(WindowEvent windowevent)
    {
        // Closing counts as Cancel.
        if(windowevent.getID() == WindowEvent.WINDOW_CLOSING)
        {
            state = false;
            dispose();
        } else
        if(windowevent.getID() == WindowEvent.WINDOW_ACTIVATED)
        {
            // This runs on every activation, not only the first. It returns both carets to the
            // start and puts focus in Find.
            find.setCaretPosition(0);
            after.setCaretPosition(0);
            find.requestFocus();
        }
        // The event is still passed on, so the default window processing and any registered
        // listeners still run.
        super.processWindowEvent(windowevent);
    }

    /**
     * Sources are Replace All, Cancel, and Enter in either field. Cancel is checked first, then an
     * empty Find (which just beeps), then SerialRenamer.isUseable on the replacement. If that
     * check fails, the dialog beeps and selects the replacement text for editing.
     */
    public void actionPerformed(ActionEvent actionevent)
    {
        if(actionevent.getSource() == cancel)
        {
            state = false;
            dispose();
        } else
        if(find.getText().length() <= 0)
            tk.beep();
        else
        if(!SerialRenamer.isUseable(after.getText()))
        {
            tk.beep();
            after.requestFocus();
            after.selectAll();
        } else
        {
            // State is set before dispose, so it is ready when the caller reads it.
            state = true;
            dispose();
        }
    }

    String getReplaceWith()
    {
        return after.getText();
    }

    public void textValueChanged(TextEvent event)
    {
        // Both fields report here, but only Find's text decides whether the button is enabled.
        replace.setEnabled(find.getText().length() > 0);
    }

    boolean isSensitive()
    {
        return sensitive.getState();
    }

    private Frame owner;
    /**
     * The dialog's result, read through getState.
     */
    private boolean state;
    private TextField find;
    private TextField after;
    private Button replace;
    private Button cancel;
    private Checkbox sensitive;
    private static final Toolkit tk = Toolkit.getDefaultToolkit();

}
