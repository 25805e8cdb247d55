import java.io.File;
import java.io.FilenameFilter;

/**
 * This class implements CASE-INSENSITIVE filters such as preset filters and user filter.
 */
class InsensitiveFilter extends SensitiveFilter {
  /**
   * Presets are semicolon-separated wildcard patterns, already in lower case.
   */
  static final FilenameFilter GIF = new InsensitiveFilter("*.gif;");
  static final FilenameFilter JPEG = new InsensitiveFilter("*.jpeg;*.jpe;*.jpg;");
  static final FilenameFilter MIDI = new InsensitiveFilter("*.mid;*.rmi;*.midi;");
  static final FilenameFilter MP3 = new InsensitiveFilter("*.mp3;");
  static final FilenameFilter WAV = new InsensitiveFilter("*.wav;");
  static final FilenameFilter BMP = new InsensitiveFilter("*.bmp;*.dib;");

  /**
   * Constructor.
   * @param pattern Pattern's string
   */
  InsensitiveFilter(final String pattern) {
    // Both the pattern and each name are lowercased, so matching ignores case. A null pattern
    // throws NullPointerException.
    super(pattern.toLowerCase());
    return;
  }

  /**
   * Checking whether the file name matches the pattern, ignoring case.
   */
  public boolean accept(File dir, String name) {
    return super.accept(dir, name.toLowerCase());
  }
}
