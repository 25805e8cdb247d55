import java.awt.FontMetrics;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.io.File;

class PathMenuItem extends MenuItem
{

    public void setLabel(String arg)
    {
        path = arg;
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
            FontMetrics fontmetrics = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
            if(fontmetrics.stringWidth(s) > width)
                try
                {
                    String tail = s.substring(s.lastIndexOf(File.separatorChar));
                    // Keeps everything before the parent directory; for /a/b/c/f.txt this gives
                    // /a/b and tail /f.txt, shown as /a/b/.../f.txt.
                    String s1 = path.substring(0, path.lastIndexOf(File.separatorChar, path.lastIndexOf(File.separatorChar) - 1));
                    try
                    {
                        do
                        {
                            if(fontmetrics.stringWidth(s1 + File.separator + "..." + tail) <= width)
                                break;
                            // Drops one more trailing segment per pass; with none left,
                            // substring(0, -1) throws and ends the loop.
                            s1 = s1.substring(0, s1.lastIndexOf(File.separatorChar));
                        } while(true);
                    }
                    catch(IndexOutOfBoundsException e) { }
                    s = s1 + File.separator + "..." + tail;
                }
                catch(IndexOutOfBoundsException e) { }
        }
        catch(NullPointerException e) { }
        super.setLabel(s);
    }

    private String path;
    private static final int width = 250;

    PathMenuItem()
    {
        path = "";
    }
}
