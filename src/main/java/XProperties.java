/*
 * Hashtable of string keys and values read from and written to one file, one "key=value" line per
 * entry. Values are escaped so that backslash, newline, CR and tab survive on a single line. The
 * constructor loads the file at once, and save rewrites it in the Hashtable's own order, dropping
 * comment lines.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class XProperties extends Hashtable {

	private File file;

	/**
	 * A null value removes the key rather than storing null.
	 */
	public void setProperty(String key, String value) {
		if (value != null) {
			put(key, value);
		} else {
			remove(key);
		}
	}

	public void setProperty(String key, int value) {
		setProperty(key, String.valueOf(value));
	}

	public void setProperty(String key, boolean value) {
		setProperty(key, String.valueOf(value));
	}

	public XProperties(File file) {
		this.file = file;

		load();
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	/**
	 * Missing or non-numeric values give defaultValue.
	 */
	public int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt((String) get(key));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defaultValue) {
		String value = (String) get(key);

		if (value != null) {
			return value;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Entries from the file are added on top of existing ones without clearing them. A file that
	 * cannot be opened changes nothing.
	 */
	public void load() {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			String line;

			while ((line = br.readLine()) != null) {
				try {
					// Lines starting with '#' are skipped. Empty lines and lines without '=' throw
					// IndexOutOfBoundsException and are skipped too.
					if (line.charAt(0) != '#') {
						int n = line.indexOf('=');
						// Only the first '=' splits, so the value may contain '='.
						put(line.substring(0, n), unescape(line.substring(n + 1)));
					}
				} catch (IndexOutOfBoundsException e) {
				}
			}
			br.close();
		} catch (Exception e) {
			try { if (br != null) br.close(); } catch (Exception e2) {}
		}
	}

	/**
	 * Write errors are ignored, so a failed save may leave the file partly written.
	 */
	public void save() {
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(file));
			Enumeration e = keys();

			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				pw.print(key);
				pw.print("=");
				pw.println(escape((String) get(key)));
			}
			pw.close();
		} catch (Exception e) {
		}
	}

	/**
	 * "\n", "\r" and "\t" become control characters, and any other escaped character stands for
	 * itself. A final lone backslash is dropped.
	 */
	private static String unescape(String value) {
		StringBuffer sb = new StringBuffer();
		char c;

		for (int i = 0; i < value.length(); ++i) {
			if ((c = value.charAt(i)) == '\\') {
				try {
					c = value.charAt(++i);
				} catch (IndexOutOfBoundsException e) {
					break;
				}

				if (c == 'n') {
					sb.append('\n');
				} else if (c == 'r') {
					sb.append('\r');
				} else if (c == 't') {
					sb.append('\t');
				} else {
					sb.append(c);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Inverse of unescape; keys are written unescaped.
	 */
	private static String escape(String value) {
		StringBuffer sb = new StringBuffer();
		char c;

		for (int i = 0; i < value.length(); ++i) {
			if ((c = value.charAt(i)) == '\\') {
				sb.append("\\\\");
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c == '\t') {
				sb.append("\\t");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
