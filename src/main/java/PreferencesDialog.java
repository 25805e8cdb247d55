/*
 * A modal Preferences dialog that edits three settings: grid lines in list view, thumbnail size,
 * and thumbnail scaling quality. The constructor takes the current values and builds the layout.
 * Control listeners OR bit flags into change: LIST_CHANGED for the checkbox, and THUMB_CHANGED for
 * the size text and the quality scrollbar. OK closes the dialog only when the size parses to
 * 10–160, while Cancel or closing the window zeroes change. getChanged, isShowGrid, getThumbSize
 * and getScaledHints report the outcome.
 */
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;

class PreferencesDialog extends Dialog
    implements ActionListener, ItemListener, TextListener, AdjustmentListener
{

    public void adjustmentValueChanged(AdjustmentEvent event)
    {
        // The flag stays set even if the scrollbar is moved back to where it started.
        change |= THUMB_CHANGED;
    }

    /**
     * grid sets the checkbox, thumbSize is shown as text without being checked here, and
     * scaledHints is an Image.SCALE_ constant that selects the scrollbar position.
     */
    PreferencesDialog(Frame frame, boolean grid, int thumbSize, int scaledHints)
    {
        super(frame, "Preferences", true);
        change = 0;
        owner = frame;
        // processWindowEvent receives window events only once they are enabled, since no
        // WindowListener is added.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        setResizable(false);
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        GridBagLayout gridbaglayout;
        setLayout(gridbaglayout = new GridBagLayout());
        // Four layout columns, where only the third, the scrollbar column, has a minimum width of
        // 95 pixels. Zeros let the other columns size to their content.
        int widths[] = new int[4];
        widths[2] = 95;
        gridbaglayout.columnWidths = widths;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.insets = new Insets(10, 12, 0, 10);
        add(showGrid = new Checkbox("Show grid lines when list view", grid), gridbagconstraints, -1);
        showGrid.addItemListener(this);
        // The help text appears on any press other than a plain left press, as PopupWindow
        // decides.
        showGrid.addMouseListener(new PopupWindow(frame, "Switching this checkbox \"on\", show grid lines when list view."));
        gridbagconstraints.gridy = 1;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.insets = new Insets(10, 10, 0, 0);
        Label label;
        add(label = new Label("Thumbnail Size:"), gridbagconstraints, -1);
        label.addMouseListener(new PopupWindow(frame, "Specify the long side of rectangles to paint thumbnail images. Possible value is 10 to 160 pixels."));
        Panel panel = new Panel(new GridBagLayout());
        // The same constraints object is reused. gridx 0 and gridy 0 here place the field inside
        // the panel, gridx 1 places "pixels" beside it, and gridy 1 then puts the whole panel in
        // column 1 of the dialog's second row.
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        size = new TextField(String.valueOf(thumbSize), 4);
        panel.add(size, gridbagconstraints, -1);
        size.addTextListener(this);
        // Pressing Enter in the field reaches actionPerformed and is handled like OK.
        size.addActionListener(this);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new Label("pixels"), gridbagconstraints, -1);
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(10, 0, 0, 10);
        add(panel, gridbagconstraints, -1);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.insets = new Insets(10, 10, 0, 0);
        add(label = new Label("Thumbnail Quality:"), gridbagconstraints, -1);
        label.addMouseListener(new PopupWindow(frame, "Specify the type of algorithm to use for image resampling. There is the trade-off between scaling speed and smoothness of the scaled image."));
        gridbagconstraints.gridx = 1;
        gridbagconstraints.insets = new Insets(10, 0, 0, 0);
        add(new Label("Fast"), gridbagconstraints, -1);
        gridbagconstraints.gridx = 2;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        // Value 2, visible 1, range 0 to 3, so the thumb takes values 0 to 2 and starts at Smooth.
        add(quality = new Scrollbar(Scrollbar.HORIZONTAL, 2, 1, 0, 3), gridbagconstraints, -1);
        quality.addAdjustmentListener(this);
        // Maps SCALE_FAST to 0 and SCALE_DEFAULT to 1; any other value leaves Smooth.
        switch(scaledHints)
        {
        default:
            break;

        case Image.SCALE_FAST:
            quality.setValue(0);
            break;

        case Image.SCALE_DEFAULT:
            quality.setValue(1);
            break;
        }
        gridbagconstraints.gridx = 3;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.insets = new Insets(10, 0, 0, 10);
        add(new Label("Smooth", Label.RIGHT), gridbagconstraints, -1);
        GridBagLayout buttonLayout;
        Panel buttons = new Panel(buttonLayout = new GridBagLayout());
        int buttonWidths[] = new int[2];
        buttonWidths[0] = 88;
        buttonWidths[1] = 95;
        // Minimum widths of 88 and 95 pixels, with horizontal fill, give the two buttons fixed
        // minimum sizes.
        buttonLayout.columnWidths = buttonWidths;
        // One FocusKeyListener instance is shared by both buttons.
        FocusKeyListener focuskeylistener = new FocusKeyListener();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        buttons.add(ok = new Button("OK"), gridbagconstraints, -1);
        ok.addActionListener(this);
        ok.addKeyListener(focuskeylistener);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.insets = new Insets(0, 7, 0, 0);
        buttons.add(cancel = new Button("Cancel"), gridbagconstraints, -1);
        cancel.addActionListener(this);
        cancel.addKeyListener(focuskeylistener);
        gridbagconstraints.gridx = 0;
        // The button panel fills the fourth row and sits at its right edge.
        gridbagconstraints.gridy = 3;
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.fill = GridBagConstraints.NONE;
        gridbagconstraints.anchor = GridBagConstraints.EAST;
        gridbagconstraints.insets = new Insets(20, 10, 10, 10);
        add(buttons, gridbagconstraints, -1);
        pack();
    }

    public void itemStateChanged(ItemEvent event)
    {
        change |= LIST_CHANGED;
    }

    protected void processWindowEvent(WindowEvent windowevent)
    {
        // Closing clears change, so the caller treats it like Cancel.
        if(windowevent.getID() == WindowEvent.WINDOW_CLOSING)
        {
            change = 0;
            dispose();
        }
        // The event is still passed on, so the default window processing and any registered
        // listeners still run.
        super.processWindowEvent(windowevent);
    }

    /**
     * Returns the typed size only if it is an integer from 10 to 160, and -1 otherwise. For
     * example "200", "abc" and " 50" (with a space, which parseInt rejects) all give -1.
     */
    int getThumbSize()
    {
        try
        {
            int i = Integer.parseInt(size.getText());
            if(10 <= i && i <= 160)
                return i;
        }
        catch(NumberFormatException e) { }
        return -1;
    }

    /**
     * Any source other than Cancel counts as OK, including Enter in the size field.
     */
    public void actionPerformed(ActionEvent actionevent)
    {
        if(actionevent.getSource() == cancel)
        {
            change = 0;
            dispose();
            return;
        }
        if(getThumbSize() < 0)
        {
            // An invalid size keeps the dialog open with change untouched, and selects the text so
            // the user can type over it.
            tk.beep();
            size.selectAll();
            size.requestFocus();
        } else
        {
            dispose();
        }
    }

    int getScaledHints()
    {
        // The inverse of the constructor's mapping.
        switch(quality.getValue())
        {
        case 0:
            return Image.SCALE_FAST;

        case 1:
            return Image.SCALE_DEFAULT;
        }
        // The scrollbar only reaches 0 to 2, so this covers value 2.
        return Image.SCALE_SMOOTH;
    }

    public void textValueChanged(TextEvent event)
    {
        change |= THUMB_CHANGED;
    }

    int getChanged()
    {
        // Bitmask of LIST_CHANGED and THUMB_CHANGED. It is 0 if nothing changed or the dialog was
        // cancelled or closed, and 3 if both the grid box and a thumbnail control changed.
        return change;
    }

    boolean isShowGrid()
    {
        return showGrid.getState();
    }

    private Frame owner;
    private Checkbox showGrid;
    private TextField size;
    private Scrollbar quality;
    private Button ok;
    private Button cancel;
    private int change;
    private static final Toolkit tk = Toolkit.getDefaultToolkit();
    /**
     * Separate bits, so both flags can be set together in change.
     */
    static final int LIST_CHANGED = 1;
    static final int THUMB_CHANGED = 2;

}
