import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

/**
 * Test helpers: folders beside the working directory (which the program protects), files and
 * images written by hand, and waiting for windows and background work.
 */
class TestFiles {

	static File newDir() throws IOException {
		File base = new File(System.getProperty("user.dir")).getAbsoluteFile().getParentFile();
		return Files.createTempDirectory(base.toPath(), "files").toFile();
	}

	/** A new folder with these files, each holding its own name. */
	static File dirWith(String... names) throws IOException {
		File dir = newDir();
		for (String n : names)
			write(dir, n, n);
		return dir;
	}

	static File write(File dir, String name, byte[] data) throws IOException {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	static File write(File dir, String name, String text) throws IOException {
		return write(dir, name, text.getBytes("UTF-8"));
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** An image in one colour, or two colours split at half height (top, bottom). */
	static BufferedImage picture(int w, int h, Color top, Color bottom) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(top);
		g.fillRect(0, 0, w, h / 2);
		g.setColor(bottom);
		g.fillRect(0, h / 2, w, h - h / 2);
		g.dispose();
		return img;
	}

	static byte[] encode(BufferedImage img, String format) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	/**
	 * An uncompressed BMP with a 40-byte header: red on top, blue below. 1, 4 and 8 bits use a
	 * palette (index 0 red, 1 blue); 24 and 32 bits store blue, green, red.
	 */
	static byte[] bmp(int bits, int w, int h, boolean topDown) {
		int colors = bits <= 8 ? 1 << bits : 0;
		int row = (w * bits + 31) / 32 * 4;
		int off = 54 + 4 * colors;
		byte[] b = new byte[off + row * h];
		b[0] = 'B';
		b[1] = 'M';
		le(b, 2, b.length);
		le(b, 10, off);
		le(b, 14, 40);
		le(b, 18, w);
		le(b, 22, topDown ? -h : h);
		b[26] = 1;
		b[28] = (byte) bits;
		if (colors > 0) {
			b[56] = (byte) 0xff; // entry 0: red
			b[58] = (byte) 0xff; // entry 1: blue
		}
		for (int y = 0; y < h; y++) {
			boolean blue = y >= h / 2;
			int line = off + (topDown ? y : h - 1 - y) * row;
			for (int x = 0; x < w; x++) {
				if (bits >= 24) {
					b[line + x * bits / 8 + (blue ? 0 : 2)] = (byte) 0xff;
				} else if (blue) {
					int bit = x * bits;
					b[line + bit / 8] |= (byte) (1 << (8 - bits - bit % 8));
				}
			}
		}
		return b;
	}

	private static void le(byte[] b, int off, int v) {
		for (int i = 0; i < 4; i++)
			b[off + i] = (byte) (v >> (8 * i));
	}

	/** The RGB of the pixel at (x, y). */
	static int rgb(Image img, int x, int y) throws InterruptedException {
		int[] px = new int[1];
		PixelGrabber pg = new PixelGrabber(img, x, y, 1, 1, px, 0, 1);
		if (!pg.grabPixels(10000))
			throw new AssertionError("image not loaded");
		return px[0] & 0xffffff;
	}

	/** True when c is near the given colour (JPEG is lossy). */
	static boolean near(int c, Color want) {
		return Math.abs((c >> 16 & 0xff) - want.getRed()) < 40
			&& Math.abs((c >> 8 & 0xff) - want.getGreen()) < 40
			&& Math.abs((c & 0xff) - want.getBlue()) < 40;
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** Waits for a showing window of the given class, as a user waits before clicking in it. */
	static <T extends Window> T window(Class<T> type) throws InterruptedException {
		Window[] found = new Window[1];
		waitFor(type.getName(), () -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					found[0] = w;
					return true;
				}
			}
			return false;
		});
		Thread.sleep(200); // a modal dialog enters its wait after it shows
		return type.cast(found[0]);
	}

	/** The n-th component (0 first) of the given class below c, in layout order. */
	static <T extends Component> T find(Container c, Class<T> type, int n) {
		int[] left = { n };
		Component hit = find(c, type, left);
		if (hit == null)
			throw new AssertionError("no " + type.getName() + " #" + n);
		return type.cast(hit);
	}

	private static Component find(Container c, Class<?> type, int[] left) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && left[0]-- == 0)
				return child;
			if (child instanceof Container) {
				Component hit = find((Container) child, type, left);
				if (hit != null)
					return hit;
			}
		}
		return null;
	}
}
