/*
 * Moves the keyboard focus to a neighbouring sibling with the arrow keys: right or down goes to
 * the next component in the parent, left or up to the previous one. The move happens only when
 * that neighbour has exactly the same class as the source and is enabled, so focus stays inside a
 * run of like components such as a row of buttons.
 */
import java.awt.Container;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Moves the focus between neighbouring components of the same class
 * by the arrow keys.
 */
public class FocusKeyListener extends KeyAdapter {

  /**
   * Shifting the focus and setting it to next enabled component.
   */
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_DOWN) {
      Container parent = e.getComponent().getParent();
      int i;
      for (i = 0; i < parent.getComponentCount(); i++) {
        if (parent.getComponent(i) == e.getComponent())
          break;
      }
      // If the source was not found, i equals the count and this test fails, so nothing moves.
      if (i + 1 < parent.getComponentCount() && parent.getComponent(i + 1).getClass()
          == e.getComponent().getClass() && parent.getComponent(i + 1).isEnabled()) {
        parent.getComponent(i + 1).requestFocus();
      }
    } else if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_UP) {
      Container parent = e.getComponent().getParent();
      int i;
      for (i = 0; i < parent.getComponentCount(); i++) {
        if (parent.getComponent(i) == e.getComponent())
          break;
      }
      // The upper-bound check covers the same not-found case, where i is past the last index.
      if (i > 0 && i < parent.getComponentCount() && parent.getComponent(i - 1).getClass()
          == e.getComponent().getClass() && parent.getComponent(i - 1).isEnabled())
        parent.getComponent(i - 1).requestFocus();
    }
    return;
  }
}
