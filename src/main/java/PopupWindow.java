/*
 * Shows a message in a small modal dialog, coloured like a tooltip, just below a component. An
 * instance is added as a mouse listener. A qualifying press calls show, which splits the message
 * into labels, sizes the dialog and keeps it on screen. The instance also listens on each dialog
 * it creates: windowClosing disposes the dialog and drops the reference, and the other window
 * callbacks do nothing.
 */
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public final class PopupWindow extends MouseAdapter
    implements WindowListener
{

    public void mousePressed(MouseEvent mouseevent)
    {
        // A plain left press does nothing, while any other button or modifier opens the popup.
        if(mouseevent.getModifiers() != InputEvent.BUTTON1_MASK)
        {
            // Consuming marks the press as handled for any listeners that run after this one.
            mouseevent.consume();
            show(mouseevent.getComponent());
        }
    }

    /**
     * The frame becomes the owner of each popup dialog. The message may contain \n, \r and \t,
     * which show treats as layout marks.
     */
    public PopupWindow(Frame frame, String s)
    {
        owner = frame;
        message = s;
    }

    public void windowDeactivated(WindowEvent event)
    {
    }

    public void windowClosing(WindowEvent event)
    {
        // A new dialog is built on every show, so clearing the field here leaves nothing to reuse.
        dialog.dispose();
        dialog = null;
    }

    public void windowOpened(WindowEvent event)
    {
    }

    public void windowClosed(WindowEvent event)
    {
    }

    public void windowDeiconified(WindowEvent event)
    {
    }

    public void windowActivated(WindowEvent event)
    {
    }

    private void show(Component component)
    {
        // The dialog is modal, so while it is open the owner frame takes no input.
        dialog = new Dialog(owner, true);
        dialog.setLayout(new GridBagLayout());
        dialog.setBackground(SystemColor.info);
        dialog.addWindowListener(this);
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        // Each label takes its own row, left-aligned.
        gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagconstraints.anchor = GridBagConstraints.WEST;
        gridbagconstraints.insets = new Insets(0, 10, 0, 0);
        // Line widths are measured with the dialog's own font, so the 300-pixel limit below
        // matches what the labels draw.
        FontMetrics fontmetrics = dialog.getFontMetrics(dialog.getFont());
        StringBuffer stringbuffer = new StringBuffer();
        for(int i = 0; i < message.length(); i++)
        {
            char c = message.charAt(i);
            // Break the line at newlines, or once it is too wide, before an uppercase letter or a space
            if(c == '\n' || c == '\r' || fontmetrics.stringWidth(stringbuffer.toString().trim()) > 300 && (Character.isLetter(c) && !Character.isLowerCase(c) || Character.isSpaceChar(c)))
            {
                // The line grows until its trimmed width passes 300 pixels and then ends at the
                // next space or uppercase letter, so a line can run past 300 by up to one word.
                dialog.add(new Label(stringbuffer.toString().trim()), gridbagconstraints);
                stringbuffer = new StringBuffer();
            } else
            if(c == '\t')
            {
                // With a width of one cell, the text before a tab is the first column of a row and
                // the text after it fills the rest. For example "Asterisk (*)\tAny string" becomes
                // two labels side by side.
                gridbagconstraints.gridwidth = 1;
                dialog.add(new Label(stringbuffer.toString().trim()), gridbagconstraints);
                gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
                stringbuffer = new StringBuffer();
            }
            // The character that caused a break starts the next line. trim then drops leading \n,
            // \r, \t and spaces, while an uppercase letter is kept.
            stringbuffer.append(c);
        }

        // Whatever is left becomes the last row, so an empty message still yields one empty label.
        dialog.add(new Label(stringbuffer.toString().trim()), gridbagconstraints);
        dialog.pack();
        dialog.setResizable(false);
        // The popup's top-left corner starts at the component's bottom-left corner, in screen
        // coordinates.
        int x = component.getLocationOnScreen().x;
        int y = component.getLocationOnScreen().y + component.getSize().height;
        int width = dialog.getSize().width;
        int height = dialog.getSize().height;
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        // The popup is pulled back inside the screen. With a 1024-pixel-wide screen and a
        // 300-pixel dialog, x 900 becomes 724. Smaller x or y values are left as they are.
        if(x > dimension.width - width)
            x = dimension.width - width;
        if(y > dimension.height - height)
            y = dimension.height - height;
        dialog.setLocation(x, y);
        // Because the dialog is modal, this call does not return until the dialog is hidden or
        // disposed, for example by windowClosing.
        dialog.setVisible(true);
    }

    public void windowIconified(WindowEvent windowevent)
    {
    }

    /**
     * The dialog is non-null only from show until windowClosing.
     */
    private Dialog dialog;
    private Frame owner;
    private String message;
}
