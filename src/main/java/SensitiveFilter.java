import java.io.File;
import java.io.FilenameFilter;

class SensitiveFilter implements FilenameFilter
{

    SensitiveFilter(String arg)
    {
        wildcard = new Wildcard(arg);
    }

    /**
     * Tests only the name; the directory argument is ignored.
     */
    public boolean accept(File file, String s)
    {
        return wildcard.matches(s);
    }

    private Wildcard wildcard;
}
