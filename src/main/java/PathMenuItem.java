/*
 * A menu item that keeps a full path as its value while showing a shortened form of it.
 * setLabel(String) stores the path and calls the private setLabel(), which measures the text with
 * the item's font and, past 250 pixels, replaces leading folders with "...". getLabel returns the
 * stored full path, not the shown text.
 */
import java.awt.FontMetrics;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.io.File;

class PathMenuItem extends MenuItem
{

    public void setLabel(String label)
    {
        path = label;
        setLabel();
    }

    public String getLabel()
    {
        return path;
    }

    // Shortens the shown path with "..." until it fits the menu width
    private void setLabel()
    {
        String s = path;
        try
        {
            // A NullPointerException anywhere in measuring is caught below, which leaves the full
            // path as the label.
            FontMetrics fontmetrics = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
            if(fontmetrics.stringWidth(s) > width)
                try
                {
                    String tail = s.substring(s.lastIndexOf(File.separatorChar));
                    // For "/a/b/c/d.txt", tail is "/d.txt" and head is "/a/b", so the loop tries
                    // "/a/b/.../d.txt", then "/a/.../d.txt", then "/.../d.txt". On "" the search
                    // gives -1 and substring throws, and the last head is kept. With fewer than
                    // two separators this line or the one above throws, and the full path is
                    // shown.
                    String head = path.substring(0, path.lastIndexOf(File.separatorChar, path.lastIndexOf(File.separatorChar) - 1));
                    try
                    {
                        do
                        {
                            if(fontmetrics.stringWidth(head + File.separator + "..." + tail) <= width)
                                break;
                            head = head.substring(0, head.lastIndexOf(File.separatorChar));
                        } while(true);
                    }
                    catch(IndexOutOfBoundsException e) { }
                    s = head + File.separator + "..." + tail;
                }
                catch(IndexOutOfBoundsException e) { }
        }
        catch(NullPointerException e) { }
        super.setLabel(s);
    }

    private String path;
    /**
     * Largest text width in pixels before shortening starts.
     */
    private static final int width = 250;

    PathMenuItem()
    {
        // Until setLabel is called, getLabel returns the empty string.
        path = "";
    }
}
