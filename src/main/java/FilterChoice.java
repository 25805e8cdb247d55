import java.awt.Choice;
import java.io.FilenameFilter;

/**
 * This class implements filter choice of "file dialog".
 */
class FilterChoice extends Choice {
  /**
   * name and filter are parallel arrays. The user pattern is inserted at index filter.length, just
   * before "User Filter...", which always stays last.
   */
  private static final String name[] = {
    "GIF Images",
    "JPEG Images",
    "MIDI Files",
    "MP3 Files",
    "WAVE Sounds",
    "Bitmap Files",
    "All Files"};
  private static final FilenameFilter filter[] = {
    InsensitiveFilter.GIF,
    InsensitiveFilter.JPEG,
    InsensitiveFilter.MIDI,
    InsensitiveFilter.MP3,
    InsensitiveFilter.WAV,
    InsensitiveFilter.BMP,
    new AllFilter()};
  private FilenameFilter user;
  
  /**
   * Checking whether the user filter dialog should be opened.
   * @return Current item of the choice is "User Filter..." or not
   */
  boolean isDialogTrigger() {
    // Selecting the last item, "User Filter...", opens the dialog.
    return getSelectedIndex() == getItemCount() - 1;
  }

  /**
   * Constructor.
   */
  FilterChoice() {
    for (int i = 0; i < name.length; add(name[i++]));
    add("User Filter...");
  }

  /**
   * Adding the user filter's pattern.
   * @param s Pattern string
   * @param b Whether it is CASE-SENSITIVE or not
   */
  void add(String s, boolean b) {
    if (user != null) {
      // The previous user pattern item is dropped before another is inserted.
      remove(filter.length);
    }
    if (s != null) {
      insert(s, filter.length);
      select(filter.length);
      user = b ? new SensitiveFilter(s) : new InsensitiveFilter(s);
    } else {
      // A null pattern selects "All Files", the last preset.
      select(filter.length - 1);
      user = null;
    }
    return;
  }

  /**
   * Getting the selected item's filter.
   */
  FilenameFilter getFilter() {
    final int i;
    return (i = getSelectedIndex()) < filter.length
      ? filter[i] : user;
  }
  
  /**
   * Getting the user filter's pattern, or null if there is none.
   */
  String getPattern() {
    return user != null ? getItem(filter.length) : null;
  }
  
  /**
   * Getting whether it is CASE-SENSITIVE or not.
   */
  boolean isSensitive() {
    return user != null && ! (user instanceof InsensitiveFilter);
  }
}
