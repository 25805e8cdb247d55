/*
 * Accepts every name in any directory, so nothing is filtered out.
 */
import java.io.File;
import java.io.FilenameFilter;

class AllFilter implements FilenameFilter
{ public boolean accept(File dir, String s)
  { return true; }
}
/* End of AllFilter.java */
