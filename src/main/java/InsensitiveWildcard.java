public class InsensitiveWildcard extends Wildcard
{
    
    public InsensitiveWildcard(String arg)
    {
        super(arg.toLowerCase());
    }
    
    protected int index(String s, int i, int j, int k)
    {
        // Lowercases the searched text so it compares with the pattern lowered in the constructor.
        return super.index(s.toLowerCase(), i, j, k);
    }
    
}
