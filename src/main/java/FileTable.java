import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * This class implements a file table.
 * The main difference between this class and a list of Java is that
 * this class supports horizontal scrolling.
 */
public class FileTable extends Panel
                       implements AdjustmentListener, ItemSelectable {
  /**
   * The table starts with an empty array, so painting and layout draw no rows before setFiles.
   * When set, after is indexed by the same row numbers as file, so it needs at least file.length
   * entries.
   */
  protected XFile file[] = new XFile[0], after[];
  protected final Panel header = new Panel(null);
  protected final Scrollbar HScrollbar = new Scrollbar(Scrollbar.HORIZONTAL),
                            VScrollbar = new Scrollbar();
  /**
   * Three cached widths per file: 3i is the name, 3i+1 the new name and 3i+2 the length. A
   * selindex or toindex of -1 means no selection or no drop mark.
   */
  protected int stringWidths[], rowHeight = 17, ascent, selindex = -1, toindex = -1;
  protected DropEventListener dropListener;
  protected FontMetrics metrics;
  protected Image buffer;
  protected Color gridColor = SystemColor.window.darker();
  /**
   * True when the java.vendor property contains "Microsoft". prepareMetrics then adds the descent
   * to the ascent.
   */
  private static final boolean MSVM = System.getProperty("java.vendor", "").indexOf("Microsoft") >= 0;
  private final Button button[] = { new Button("Name") , new Button("After Name") , new Button("Length") , new Button("Last Modified") };
  private boolean horizontal, vertical, drag;
  /**
   * Grid line thickness in pixels, always 1 or 0. A row's pitch is rowHeight + horizontalLine, for
   * example 17 + 1 = 18.
   */
  private int width, height, columnWidths[] = new int[4], columnX[] = new int[4],
    horizontalLine = 1, verticalLine = 1;
  
  /**
   * Clearing the display of the renamed files.
   */
  void removeAfterFiles() {
    after = null;
    repaint();
    return;
  }
  
  /**
   * Getting the view style.
   */
  boolean getShowHorizontalLines() {
    return horizontalLine > 0;
  }

  /**
   * Getting the selected object(s).
   * This method is not used because the multi-selection is not permitted.
   */
  public Object[] getSelectedObjects() {
    return null;
  }

  public void update(final Graphics g) {
    paint(g);
    return;
  }

  public void removeItemListener(final ItemListener l) {
    // This method is not used because the multi-selection is not permitted.
  }

  public void addItemListener(final ItemListener l) {
    // This method is not used because the multi-selection is not permitted.
  }

  /**
   * Removing the listener for the Drop event.
   * @param l Listener for the Drop event
   */
  public void removeDropEventListener(final DropEventListener l) {
    dropListener = DropEventMulticaster.remove(dropListener, l);
    return;
  }

  /**
   * Enabling events of focus, key, mouse and mouse motion.
   * @param l Listener for the Drop event
   * @see java.awt.event.MouseListener
   * @see java.awt.event.MouseMotionListener
   */
  public void addDropEventListener(final DropEventListener l) {
    dropListener = DropEventMulticaster.add(dropListener, l);
    enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
      | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    return;
  }

  protected final void processEvent(AWTEvent e) {
    int i;
    try {
      // Wheel events are recognised by their parameter string, and the number after
      // "wheelRotation=" (14 characters), up to the next comma if any, is parsed. With a unit of
      // 18 and a rotation of 2, the value moves by 108.
      if ((i = e.paramString().indexOf("wheelRotation=")) >= 0) {
        final String rotation = e.paramString().substring(i + 14) + ",";
        // In case of using mouse wheel: scroll by three rows per notch
        VScrollbar.setValue(VScrollbar.getValue() + 3 * VScrollbar.getUnitIncrement()
          * Integer.parseInt(rotation.substring(0, rotation.indexOf(','))));
        repaint();
      }
    } catch (final NumberFormatException nfe) {
      ;
    }
    super.processEvent(e);
    return;
  }
  
  public void adjustmentValueChanged(final AdjustmentEvent e) {
    repaint();
    return;
  }

  protected final void processFocusEvent(final FocusEvent e) {
    // Losing focus clears both the selection and the drop mark.
    if (e.getID() == FocusEvent.FOCUS_LOST && selindex >= 0) {
      selindex = toindex = -1;
      repaint();
    }
    super.processFocusEvent(e);
    return;
  }

  /**
   * The constructor
   */
  FileTable() {
    super(null);
    setBackground(SystemColor.window);
    setForeground(SystemColor.windowText);
    add(header);
    final FocusKeyListener fkl = new FocusKeyListener();
    // The buttons are added in column order. FocusKeyListener relies on the order of the header's
    // children.
    for (int i = 0; i < 4; i++) {
      header.add(button[i]);
      button[i].addKeyListener(fkl);
    }
    add(VScrollbar);
    add(HScrollbar);
    VScrollbar.addAdjustmentListener(this);
    HScrollbar.addAdjustmentListener(this);
    return;
  }

  /**
   * Painting the table.
   */
  public void paint(final Graphics g) {
    final int hvalue = horizontal ? HScrollbar.getValue() : 0,
              vvalue = vertical ? VScrollbar.getValue() : 0,
              index = vvalue / (rowHeight + horizontalLine);
    g.setColor(SystemColor.control);
    g.draw3DRect(0, 0, getSize().width - 1, getSize().height - 1, false);
    g.setColor(SystemColor.controlShadow);
    g.draw3DRect(1, 1, getSize().width - 3, getSize().height - 3, false);
    // Header buttons are shifted left by the horizontal scroll so they stay over their columns.
    // The last one fills the remaining width when nothing scrolls sideways.
    for (int i = 0; i < 3; i++) {
      button[i].setBounds(-hvalue + columnX[i], 0, columnWidths[i] + verticalLine,
        header.getSize().height);
    }
    button[3].setBounds(-hvalue + columnX[3], 0, horizontal ?
      columnWidths[3] + verticalLine : width - columnX[3],
      header.getSize().height);
    // The buffer is created once at screen size, so resizing never reallocates it. A null image
    // means the component cannot render yet, so painting is skipped.
    if (buffer == null) {
      if ((buffer = createImage(Toolkit.getDefaultToolkit().getScreenSize().width,
            Toolkit.getDefaultToolkit().getScreenSize().height)) == null) {
        return;
      }
    }
    final Graphics bg = buffer.getGraphics();
    bg.clearRect(0, 0, width, height);
    // After this translation, rows are drawn in content coordinates.
    bg.translate(-hvalue, -vvalue);
    // This covers the whole rows that fit plus two partial rows, capped at the list end. With a
    // height of 100 and a pitch of 18, that is 5 + 2 = 7 rows.
    final int listend = Math.min(file.length, index + height / (rowHeight + horizontalLine) + 2);
    bg.setColor(getForeground());
    for (int i = index; i < listend; i++) {
      final int y = i * (rowHeight + horizontalLine) + ascent;
      bg.drawString(file[i].getName(), 6, y);
      // Lengths are right-aligned in the third column with 6 pixels of padding, using the cached
      // width.
      bg.drawString(file[i].getLength(),
        (columnX[2] + columnWidths[2]) - stringWidths[3 * i + 2] - 6, y);
      bg.drawString(file[i].getLastModified(), columnX[3] + 6, y);
    }
    if (after != null) {
      for (int i = index; i < listend; i++) {
        bg.drawString(after[i].getName(), columnX[1] + 6,
          i * (rowHeight + horizontalLine) + ascent);
      }
    }
    if (selindex >= 0) {
      final int y = selindex * (rowHeight + horizontalLine);
      bg.setColor(SystemColor.textHighlight);
      // The highlight starts at hvalue, so after the translation it spans the visible area
      // whatever the horizontal scroll.
      bg.fillRect(hvalue, y, width, rowHeight);
      final int y2 = y + ascent;
      bg.setColor(SystemColor.textHighlightText);
      bg.drawString(file[selindex].getName(), 6, y2);
      bg.drawString(file[selindex].getLength(),
        (columnX[2] + columnWidths[2]) - stringWidths[3 * selindex + 2] - 6, y2);
      bg.drawString(file[selindex].getLastModified(), columnX[3] + 6, y2);
      if (after != null) {
        bg.drawString(after[selindex].getName(), columnX[1] + 6, y2);
      }
    }
    bg.setColor(gridColor);
    if (horizontalLine > 0) {
      for (int i = index; i < listend; i++) {
        final int y = i * (rowHeight + horizontalLine) + rowHeight;
        bg.drawLine(hvalue, y, hvalue + width, y);
      }
    }
    if (verticalLine > 0) {
      for (int i = 1; i < 4; i++) {
        bg.drawLine(columnX[i] - 1, vvalue, columnX[i] - 1, vvalue + height);
      }
    }
    if (toindex >= 0) {
      // The drop mark is a 2-pixel bar at the top edge of row toindex, with small brackets at both
      // ends.
      final int y = toindex * (rowHeight + horizontalLine),
                right = horizontal ? columnX[3] + columnWidths[3] + verticalLine : width;
      bg.setColor(getForeground());
      bg.fillRect(0, y - 1, right - 1, 2);
      bg.fillRect(0, y - 3, 1, 6);
      bg.fillRect(1, y - 2, 1, 4);
      bg.fillRect(right - 2, y - 2, 1, 4);
      bg.fillRect(right - 1, y - 3, 1, 6);
    }
    bg.dispose();
    // Only the width by height view is copied below the header, inset by the 2-pixel border.
    g.drawImage(buffer, 2, 2 + header.getSize().height, 2 + width,
      2 + header.getSize().height + height, 0, 0, width, height, null);
    // Child components such as the header and scrollbars are painted after the buffer so they stay
    // on top.
    paintSuper(g);
    return;
  }

  /**
   * Set the state of dragging.
   * @param e MouseEvent
   */
  protected final void processMouseEvent(final MouseEvent e) {
    switch (e.getID()) {
    case MouseEvent.MOUSE_PRESSED:
      // A press during a drag is ignored. A release always ends the drag.
      if (! drag) {
        requestFocus();
        processMousePressed(e);
      }
      break;
    case MouseEvent.MOUSE_RELEASED:
      processMouseReleased(e);
      drag = false;
      break;
    }
    super.processMouseEvent(e);
    return;
  }

  /**
   * Setting the scroll position as to make the given line visible.
   */
  void setScrollPosition(final int index) {
    if (vertical) {
      // A row above the view is aligned to the top, and a row below it is aligned to the bottom.
      if (index * (rowHeight + horizontalLine) < VScrollbar.getValue()) {
        VScrollbar.setValue(index * (rowHeight + horizontalLine));
      } else if ((index + 1) * (rowHeight + horizontalLine)
                   > VScrollbar.getValue() + height) {
        VScrollbar.setValue((index + 1) * (rowHeight + horizontalLine)
          - VScrollbar.getVisibleAmount());
      }
    }
    repaint();
    return;
  }

  /**
   * Setting whether the grid lines are shown.
   * @param b Boolean selected or not
   */
  void setShowGrid(final boolean b) {
    // Only the thickness is stored. Column positions and scroll ranges pick it up at the next
    // doLayout.
    horizontalLine = b ? 1 : 0;
    verticalLine = b ? 1 : 0;
    return;
  }

  /**
   * Selecting the row under the mouse.
   */
  protected void processMousePressed(final MouseEvent e) {
    if (e.getX() >= 2 && e.getX() < 2 + width && e.getY() >= 2
        && e.getY() < getSize().height - 2) {
      // The row is found from the y offset below the header and border, plus the scroll. A press
      // below the last row clears the selection.
      final int index = ((vertical ? VScrollbar.getValue() : 0)
        + e.getY() - header.getSize().height - 2) / (rowHeight + horizontalLine);
      if (index < file.length) {
        if (selindex != index) {
          selindex = index;
          setScrollPosition(index);
        }
        return;
      }
    }
    if (selindex >= 0) {
      selindex = -1;
      repaint();
    }
    return;
  }

  protected final void processMouseMotionEvent(final MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
      drag = true;
      processMouseDragged(e);
    }
    super.processMouseMotionEvent(e);
    return;
  }

  /**
   * Getting Font metrics of this component. And:
   * <ul type=circle>
   * <li>Row height: Adjusted height of current font.
   * <li>Default amount of "HScrollbar": Half of row height.
   * </ul>
   */
  protected boolean prepareMetrics() {
    final Font font = getFont();
    if (font == null) {
      return false;
    }
    final FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
    // Row height never drops below its current value, which starts at 17. Spare height centres the
    // text: a font row of 15 gives a height of 17 and an ascent raised by 1.
    ascent = fm.getAscent() + (MSVM ? fm.getDescent() : 0);
    final int newheight = ascent + fm.getDescent() + 1;
    rowHeight = Math.max(rowHeight, newheight);
    ascent += (rowHeight - newheight ) / 2;
    metrics = fm;
    // Horizontal scrolling steps by half the font's row height.
    HScrollbar.setUnitIncrement(newheight / 2);
    return true;
  }

  /**
   * Adjusting scroll position and repainting as much as drag amount.
   */
  protected void processMouseDragged(final MouseEvent e) {
    if (selindex >= 0) {
      int index = e.getY() - (header.getSize().height + 2);
      if (index < 0) {
        // Dragging above the list targets the first visible row and scrolls up one row.
        toindex = (vertical ? VScrollbar.getValue() : 0) / (rowHeight + horizontalLine);
        VScrollbar.setValue(VScrollbar.getValue() - VScrollbar.getUnitIncrement());
      } else if (index >= height) {
        // Dragging below the list scrolls down. toindex may equal file.length, meaning after the
        // last row.
        toindex = Math.min(file.length,
          ((vertical ? VScrollbar.getValue() : 0) + height) / (rowHeight + horizontalLine) + 1);
        VScrollbar.setValue(VScrollbar.getValue() + VScrollbar.getUnitIncrement());
      } else {
        toindex = Math.min(file.length,
          ((vertical ? VScrollbar.getValue() : 0) + index) / (rowHeight + horizontalLine));
      }
      repaint();
    }
    return;
  }

  /**
   * Handling "key press" as to move cursor.
   */
  protected final void processKeyEvent(final KeyEvent e) {
    // Arrow keys act only when a row is selected and no drag is running.
    if (e.getID() == KeyEvent.KEY_PRESSED && ! drag && selindex >= 0) {
      processKeyPressed(e);
    }
    super.processKeyEvent(e);
    return;
  }

  /**
   * Painting the current component.
   */
  protected final void paintSuper(Graphics g) {
    super.paint(g);
    return;
  }

  /**
   * Sets the file list shown by this table.
   * @param f Array of <code>XFile</code> in which information stored
   * @see XFile
   */
  void setFiles(XFile f[]) {
    // Widths are only allocated here. doLayout, which validate triggers, fills them.
    stringWidths = new int[3 * f.length];
    after = null;
    file = f;
    selindex = toindex = -1;
    invalidate();
    validate();
    return;
  }

  /**
   * Recalculating the string widths after the list of files was rearranged.
   * @see XFile
   */
  void rearrangeFiles() {
    // stringWidths is not resized, so file must still have the length given to setFiles. Only the
    // name and length slots are refreshed.
    after = null;
    if (metrics != null) {
      for (int i = 0; i < file.length; i++) {
        stringWidths[3 * i] = metrics.stringWidth(file[i].getName());
        stringWidths[3 * i + 2] = metrics.stringWidth(file[i].getLength());
      }
    }
    selindex = -1;
    toindex = -1;
    repaint();
    return;
  }

  /**
   * Gets the preferred size of this table, which is fixed.
   */
  public Dimension getPreferredSize() {
    return new Dimension(100, 100);
  }

  /**
   * Displays the list of files as they will be named after the change.
   * @param after Array of <code>XFile</code> holding the new names
   * @see XFile
   */
  void showAfterFiles(final XFile after[]) {
    this.after = after;
    invalidate();
    validate();
    return;
  }

  /**
   * Calculating the preferred column width and scroll positions,
   * then laying out the components.
   */
  public void doLayout() {
    // Without a font no metrics exist, so the layout is marked invalid to be retried.
    if (metrics == null && ! prepareMetrics()) {
      invalidate();
      return;
    }
    int i;
    for (i = 0; i < 4; i++) {
      // Each column is at least as wide as its header button. Content adds 12 pixels, 6 on each
      // side.
      columnWidths[i] = button[i].getPreferredSize().width;
    }
    for (i = 0; i < file.length; i++) {
      columnWidths[0] = Math.max(columnWidths[0], (stringWidths[3 * i] =
        metrics.stringWidth(file[i].getName())) + 12);
      columnWidths[2] = Math.max(columnWidths[2], (stringWidths[3 * i + 2] =
        metrics.stringWidth(file[i].getLength())) + 12);
    }
    if (file.length > 0) {
      // The date column width is measured from the first file only.
      columnWidths[3] = Math.max(columnWidths[3],
        metrics.stringWidth(file[0].getLastModified()) + 12);
    }
    if (after != null) {
      for (i = 0; i < after.length; i++) {
        columnWidths[1] = Math.max(columnWidths[1], (stringWidths[3 * i + 1] =
          metrics.stringWidth(after[i].getName())) + 12);
      }
    }
    for (i = 0; i < 3; i++) {
      // Each column starts after the previous one plus a grid line. Widths of 80, 90 and 60 give x
      // positions 0, 81, 172 and 233.
      columnX[i + 1] = columnX[i] + columnWidths[i] + verticalLine;
    }
    width = getSize().width - 4;
    // The horizontal bar is decided first. The vertical bar then narrows the width, which may make
    // a horizontal bar necessary after all.
    horizontal = width < columnX[3] + columnWidths[3] + verticalLine;
    height = getSize().height - button[0].getPreferredSize().height
      - (horizontal ? HScrollbar.getPreferredSize().height : 0) - 4;
    vertical = height < file.length * (rowHeight + horizontalLine);
    if (vertical) {
      width -= VScrollbar.getPreferredSize().width;
      if (! horizontal) {
        horizontal = width < columnX[3] + columnWidths[3] + verticalLine;
        height -= horizontal ? HScrollbar.getPreferredSize().height : 0;
      }
    }
    header.setBounds(2, 2, width, button[0].getPreferredSize().height);
    if (horizontal) {
      HScrollbar.setMaximum(columnX[3] + columnWidths[3] + verticalLine);
      HScrollbar.setVisibleAmount(width);
      HScrollbar.setBlockIncrement(width);
      HScrollbar.setBounds(2, getSize().height - HScrollbar.getPreferredSize().height - 2,
        width, HScrollbar.getPreferredSize().height);
      // Setting the current value again re-clamps it to the new maximum.
      HScrollbar.setValue(HScrollbar.getValue());
    } else {
      HScrollbar.setBounds(0, 0, 0, 0);
    }
    if (vertical) {
      VScrollbar.setMaximum(file.length * (rowHeight + horizontalLine));
      // The visible amount is rounded down to whole rows, so a height of 100 with a pitch of 18
      // gives 90.
      i = (height / (rowHeight + horizontalLine)) * (rowHeight + horizontalLine);
      VScrollbar.setVisibleAmount(i);
      VScrollbar.setBlockIncrement(i);
      VScrollbar.setUnitIncrement(rowHeight + horizontalLine);
      VScrollbar.setBounds(width + 2, 2, VScrollbar.getPreferredSize().width,
        getSize().height - HScrollbar.getSize().height - 4);
      VScrollbar.setValue(VScrollbar.getValue());
      // Wheel events are received only while vertical scrolling is possible.
      enableEvents(AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    } else {
      VScrollbar.setBounds(0, 0, 0, 0);
      disableEvents(AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    }
    repaint();
    return;
  }

  /**
   * Performing the "d'n'd".
   */
  protected void processMouseReleased(final MouseEvent e) {
    if (toindex >= 0) {
      // Dropping onto the selected row, or directly below it, leaves the order unchanged and keeps
      // the selection.
      if (toindex != selindex && toindex != selindex + 1) {
        if (dropListener != null) {
          dropListener.dropped(new DropEvent(this, selindex, toindex));
        }
        selindex = -1;
      }
      toindex = -1;
      repaint();
    }
    return;
  }

  /**
   * Moving the selection by the arrow keys.
   * @param e key event
   */
  protected void processKeyPressed(final KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_DOWN) {
      if (selindex + 1 < file.length) {
        selindex++;
        setScrollPosition(selindex);
      }
    } else if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_UP) {
      if (selindex > 0) {
        selindex--;
        setScrollPosition(selindex);
      }
    }
    return;
  }

  /**
   * Returns the header button at the given index.
   * @param index Index of the header button
   * @return Header button
   */
  Button getHeader(int index) {
    try {
      return button[index];
    } catch (final ArrayIndexOutOfBoundsException e) {
      // An invalid index is reported as IndexOutOfBoundsException rather than the array-specific
      // subclass.
      throw new IndexOutOfBoundsException();
    }
  }
}
