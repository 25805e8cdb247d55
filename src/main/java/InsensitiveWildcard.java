/**
 * Lowercases the pattern once at construction and each searched string in index, so the inherited
 * index search compares both in lower case.
 */
public class InsensitiveWildcard extends Wildcard
{
    
    public InsensitiveWildcard(String regexp)
    {
        super(regexp.toLowerCase());
    }
    
    protected int index(String s, int pat, int word, int from)
    {
        return super.index(s.toLowerCase(), pat, word, from);
    }
    
}
