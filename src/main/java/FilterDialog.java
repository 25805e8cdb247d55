/*
 * Shows a modal "User Filter" dialog in which the user types a filename pattern and picks case
 * sensitivity, then closes on OK, Enter, Cancel or the window's close box. The caller builds it,
 * shows it (the dialog is modal), and then reads getPattern and isSensitive. The private state
 * flag is set true only when the dialog is confirmed with non-empty text, so getPattern yields
 * null after any cancel or close. While the dialog is open, the text listener keeps OK enabled
 * only while the field holds text.
 */
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;

/**
 * This class implements the user filter dialog.
 * Shown when the "User Filter" item of choice in "file dialog" is selected.
 */
class FilterDialog extends Dialog implements ActionListener, TextListener {
  private Button ok, cancel;
  private Checkbox cbx;
  private static final Toolkit tk = Toolkit.getDefaultToolkit();
  private boolean state;
  private TextField txt;

  /**
   * Constructor.
   * @param parent Parent frame
   * @param pattern Retry of pattern's string or "null"
   * @param casesensitive Default CASE-SENSITIVE selection state
   */
  FilterDialog(Frame parent, String pattern, boolean casesensitive) {
    super(parent, "User Filter", true);
    // Window events are enabled directly so that processWindowEvent receives them without a
    // registered WindowListener.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    Component label;
    setResizable(false);
    final GridBagConstraints constraints = new GridBagConstraints();
    setLayout(new GridBagLayout());
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(15, 10, 0, 0);
    // Index -1 appends the component, so the order of these add calls is the grid order.
    add(label = new Label("Filenames:"), constraints, -1);
    label.addMouseListener(new PopupWindow(parent,
      "Specify filenames to include in a file list. If you would specify more than 1"
      + " filenames, punctuate by semicolon ( ; ). And you could use the following"
      + " wildcard characters to specify any string:\nA question mark (?)\tOne of any"
      + " character\nAsterisk (*)\tAny string or no string"));
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(15, 0, 0, 20);
    add(txt = new TextField(pattern, 20), constraints, -1);
    txt.addTextListener(this);
    txt.addActionListener(this);
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(10, 10, 0, 20);
    add(cbx = new Checkbox("Case-Sensitive", casesensitive), constraints, -1);
    cbx.addMouseListener(new PopupWindow(parent,
      "Switching this checkbox \"on\", distinguish between uppercase and"
      + " lowercase."));
    Container buttons;
    final GridBagLayout grid;
    buttons = new Panel(grid = new GridBagLayout());
    // Both button columns are fixed at 95 pixels, so OK and Cancel get equal widths.
    grid.columnWidths = new int[]{95, 95};
    // One shared listener lets the arrow keys move focus between OK and Cancel, since both are
    // Buttons in the same panel.
    final FocusKeyListener fkl = new FocusKeyListener();
    constraints.gridwidth = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 7, 0, 0);
    buttons.add(ok = new Button("OK"), constraints, -1);
    // With no pattern passed in, OK starts disabled until textValueChanged sees text.
    ok.setEnabled(pattern != null);
    ok.addActionListener(this);
    ok.addKeyListener(fkl);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    buttons.add(cancel = new Button("Cancel"), constraints, -1);
    cancel.addActionListener(this);
    cancel.addKeyListener(fkl);
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.insets = new Insets(10, 10, 10, 10);
    add(buttons, constraints, -1);
    pack();
  }
  
  /**
   * Handling "window" events and closing the "user filter" dialog.
   * @param e window event
   */
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      state = false;
      dispose();
    } else if (e.getID() == WindowEvent.WINDOW_ACTIVATED) {
      // On each activation the caret goes to the start and the field takes the focus, so typing
      // can begin at once.
      txt.setCaretPosition(0);
      txt.requestFocus();
    }
    super.processWindowEvent(e);
    return;
  }
  
  /**
   * The source is cancel, ok, or the text field when Enter is pressed, and the last two share the
   * else branch. Empty text only beeps and leaves the dialog open, and Enter can reach that branch
   * even while OK is disabled.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == cancel) {
      state = false;
      dispose();
    } else {
      if (txt.getText().length() > 0) {
        state = true;
        dispose();
      } else {
        tk.beep();
      }
    }
    return;
  }

  /**
   * Returning the pattern written down.
   */
  String getPattern() {
    // Returns null when the dialog was cancelled or closed, and the typed text only after a
    // confirmed close.
    return state ? txt.getText() : null;
  }
  
  public void textValueChanged(TextEvent e) {
    ok.setEnabled(txt.getText().length() > 0);
    return;
  }
  
  /**
   * Returning the "state" of CASE-SENSITIVE checkbox.
   */
  boolean isSensitive() {
    return cbx.getState();
  }
}
