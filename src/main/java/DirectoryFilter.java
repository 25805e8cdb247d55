import java.io.File;
import java.io.FilenameFilter;

/**
 *  Filter that accepts only directories
 */
class DirectoryFilter implements java.io.FilenameFilter {
	/**
	 * Accepts a name only when it resolves to an existing directory inside dir.
	 */
	public boolean accept(File dir, String name) {
		return new File(dir, name).isDirectory();
	}
}
