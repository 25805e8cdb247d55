import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

/**
 * This class draws the given image centered in a square of the given size,
 * over the given background colour (if specified).
 */
class Icon extends Component {
  private Image img;
  private int size;
  private Color background;
  
  Icon(Image img, int size, Color background) {
    this.img = img;
    this.size = size;
    this.background = background;
    // Loading starts now with this component as observer, so repaints follow as the image arrives.
    Toolkit.getDefaultToolkit().prepareImage(img, -1, -1, this);
  }
  
  public void paint(Graphics g) {
    if (background != null) {
      g.setColor(background);
      g.fillRect(0, 0, size, size);
    }
    // The image is centred in the square: a 16-pixel image in a 32-pixel square is offset by 8.
    g.drawImage(img, (size - img.getWidth(null)) / 2, (size - img.getHeight(null)) / 2,
      null);
    return;
  }
  
  public void update(Graphics g) {
    paint(g);
    return;
  }
  
  public Dimension getPreferredSize() {
    return new Dimension(size, size);
  }
}
