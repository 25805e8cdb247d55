/*
 * Accepts a file name when a Wildcard built from the given pattern matches it. The directory is
 * ignored.
 */
import java.io.File;
import java.io.FilenameFilter;

class SensitiveFilter implements FilenameFilter
{

    SensitiveFilter(String pattern)
    {
        wildcard = new Wildcard(pattern);
    }

    public boolean accept(File dir, String name)
    {
        return wildcard.matches(name);
    }

    private Wildcard wildcard;
}
