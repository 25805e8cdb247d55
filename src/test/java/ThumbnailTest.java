/*
 * Checks how thumbnails are made from image files. Each check builds a fresh XFile from a path,
 * prepares its thumbnail and reads it back, then compares its size and its colours near the top
 * and bottom. Test images are generated on the fly as JPEG, PNG, GIF and BMP files, plus a
 * hand-built JPEG carrying an Exif thumbnail. Unreadable or unsupported files must give null.
 * XFile's thumb size and scaling hints and ThumbnailTable's disable flag are static and shared by
 * every test, so they are reset around each one. The last test drives a ThumbnailTable inside a
 * visible Frame and polls how many files have a thumbnail.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Thumbnails of XFile (with Bitmap and ExifThumbnail), made in the background by ThumbnailTable. */
public class ThumbnailTest {

	@Before
	public void defaults() {
		// Static settings are reset before each test, so a test that changes them cannot affect
		// the ones after it.
		XFile.setThumbSize(100);
		XFile.setScaledHints(Image.SCALE_SMOOTH);
		ThumbnailTable.disable = false;
	}

	@After
	public void enable() {
		// The disable flag is static, so it is cleared again after each test so a switched-off
		// table does not carry into the next one.
		ThumbnailTable.disable = false;
	}

	/**
	 * prepareThumbnail must run before getThumbnail, which gives null when no thumbnail could be
	 * made.
	 */
	private static Image thumbnail(File f) throws InterruptedException {
		XFile x = new XFile(f.getPath());
		x.prepareThumbnail();
		return x.getThumbnail();
	}

	/** Red on top and blue below, at the given size. */
	private static void assertThumbnail(String what, Image img, int w, int h) throws Exception {
		assertNotNull(what, img);
		assertEquals(what, w, img.getWidth(null));
		assertEquals(what, h, img.getHeight(null));
		// Pixels are sampled a few rows in from each edge, away from the red and blue boundary
		// where scaling blends the colours.
		assertTrue(what + " top", TestFiles.near(TestFiles.rgb(img, w / 2, 3), Color.RED));
		assertTrue(what + " bottom", TestFiles.near(TestFiles.rgb(img, w / 2, h - 4), Color.BLUE));
	}

	@Test
	public void jpegPngAndGifThumbnailsFitTheLongerSide() throws Exception {
		File dir = TestFiles.newDir();
		for (String format : new String[] { "jpg", "png", "gif" }) {
			File wide = TestFiles.write(dir, "wide." + format,
				TestFiles.encode(TestFiles.picture(160, 120, Color.RED, Color.BLUE), format));
			File tall = TestFiles.write(dir, "tall." + format,
				TestFiles.encode(TestFiles.picture(120, 160, Color.RED, Color.BLUE), format));
			// The longer side is scaled to the thumb size and the other keeps the ratio: 160x120
			// becomes 100x75, and 120x160 becomes 75x100.
			assertThumbnail(wide.getName(), thumbnail(wide), 100, 75);
			assertThumbnail(tall.getName(), thumbnail(tall), 75, 100);
		}
		// clearThumbs is static and is called before the size change, so wide.png is made again at
		// 40 pixels (40x30) and not reused from the earlier run.
		XFile.clearThumbs();
		XFile.setThumbSize(40);
		assertThumbnail("small", thumbnail(new File(dir, "wide.png")), 40, 30);
	}

	@Test
	public void bitmapThumbnailsOfEveryDepthAndRowOrder() throws Exception {
		File dir = TestFiles.newDir();
		for (int hints : new int[] { Image.SCALE_FAST, Image.SCALE_SMOOTH }) {
			XFile.setScaledHints(hints);
			for (int bits : new int[] { 1, 4, 8, 24, 32 }) {
				for (boolean topDown : new boolean[] { false, true }) {
					String name = hints + "-" + bits + (topDown ? "-down.bmp" : "-up.bmp");
					File f = TestFiles.write(dir, name, TestFiles.bmp(bits, 41, 30, topDown));
					// A 41x30 bitmap is scaled up to fit, and 30 * 100 / 41 = 73.17 truncates to a
					// height of 73.
					assertThumbnail(name, thumbnail(f), 100, 73);
				}
			}
		}
		// Large bitmaps are subsampled before scaling.
		File big = TestFiles.write(dir, "big.bmp", TestFiles.bmp(24, 400, 300, true));
		assertThumbnail("big", thumbnail(big), 100, 75);
	}

	private static byte[] exifJpeg(boolean bigEndian) throws Exception {
		byte[] thumb = TestFiles.encode(TestFiles.picture(80, 60, Color.GREEN, Color.GREEN), "jpg");
		byte[] main = TestFiles.encode(TestFiles.picture(160, 120, Color.RED, Color.RED), "jpg");
		// TIFF header, an empty IFD0, then IFD1 with the thumbnail's offset (0x201) and length
		// (0x202); the thumbnail follows at offset 44.
		int[][] fields = { { 0x2a, 2 }, { 8, 4 }, { 0, 2 }, { 14, 4 }, { 2, 2 },
			{ 0x201, 2 }, { 4, 2 }, { 1, 4 }, { 44, 4 },
			{ 0x202, 2 }, { 4, 2 }, { 1, 4 }, { thumb.length, 4 }, { 0, 4 } };
		ByteArrayOutputStream tiff = new ByteArrayOutputStream();
		tiff.write(bigEndian ? "MM".getBytes() : "II".getBytes());
		for (int[] f : fields)
			for (int i = 0; i < f[1]; i++)
				tiff.write(f[0] >> 8 * (bigEndian ? f[1] - 1 - i : i));
		tiff.write(thumb);
		// The APP1 length counts its own two bytes, the six bytes of "Exif" and its two zeros, and
		// the TIFF data.
		int length = 2 + 6 + tiff.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe1,
			(byte) (length >> 8), (byte) length, 'E', 'x', 'i', 'f', 0, 0 });
		tiff.writeTo(out);
		// The main JPEG's first two bytes (its start marker) are skipped, because the output
		// already begins with one.
		out.write(main, 2, main.length - 2);
		return out.toByteArray();
	}

	@Test
	public void jpegWithExifShowsItsEmbeddedThumbnail() throws Exception {
		File dir = TestFiles.newDir();
		for (boolean bigEndian : new boolean[] { false, true }) {
			Image img = thumbnail(TestFiles.write(dir, bigEndian + ".jpg", exifJpeg(bigEndian)));
			assertNotNull(img);
			assertEquals(100, img.getWidth(null));
			// The embedded thumbnail is all green and the main image all red, so green at the
			// centre of the 100x75 result shows the Exif thumbnail was used, scaled up from 80
			// wide.
			assertTrue(TestFiles.near(TestFiles.rgb(img, 50, 37), Color.GREEN));
		}
	}

	@Test
	public void unsupportedFilesGetNoThumbnail() throws Exception {
		File dir = TestFiles.newDir();
		assertNull(thumbnail(TestFiles.write(dir, "note.jpg", "not an image")));
		byte[] rle = TestFiles.bmp(8, 41, 30, false);
		rle[30] = 1; // run-length encoded (BI_RLE8)
		assertNull(thumbnail(TestFiles.write(dir, "rle.bmp", rle)));
		// A GIF whose Netscape looping extension follows the colour table is left out.
		byte[] gif = TestFiles.encode(TestFiles.picture(16, 16, Color.RED, Color.BLUE), "gif");
		// Bit 7 of the packed byte marks a global colour table, whose size is 3 << (n + 1) bytes
		// for the low three bits n; for example n = 7 gives 768.
		int table = (gif[10] & 0x80) != 0 ? 3 << ((gif[10] & 7) + 1) : 0;
		byte[] loop = { 0x21, (byte) 0xff, 0x0b, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.',
			'0', 3, 1, 0, 0, 0 };
		ByteArrayOutputStream animated = new ByteArrayOutputStream();
		// The 6-byte header and the 7-byte screen descriptor make 13 bytes, so the loop extension
		// goes straight after the colour table.
		animated.write(gif, 0, 13 + table);
		animated.write(loop);
		animated.write(gif, 13 + table, gif.length - 13 - table);
		assertNull(thumbnail(TestFiles.write(dir, "loop.gif", animated.toByteArray())));
	}

	@Test
	public void tableMakesThumbnailsInTheBackgroundStopsAndRefreshes() throws Exception {
		File dir = TestFiles.newDir();
		byte[] jpeg = TestFiles.encode(TestFiles.picture(160, 120, Color.RED, Color.BLUE), "jpg");
		XFile[] files = new XFile[40];
		for (int i = 0; i < files.length; i++)
			files[i] = new XFile(TestFiles.write(dir, i + ".jpg", jpeg).getPath());
		Frame frame = new Frame();
		ThumbnailTable table = new ThumbnailTable();
		frame.add(table);
		frame.setSize(400, 300);
		frame.setVisible(true);
		try {
			table.setFiles(files);
			table.setViewType(ThumbnailTable.THUMBS);
			TestFiles.waitFor("thumbnails", () -> made(files) == files.length);

			table.clearThumbs(); // View > Refresh
			TestFiles.waitFor("thumbnails again", () -> made(files) == files.length);

			XFile.clearThumbs();
			table.startThumbs();
			table.stopThumbs(); // View > Stop
			int stopped = made(files);
			// Stopping right after starting must leave at least one of the 40 files without a
			// thumbnail.
			assertTrue(stopped < files.length);
			Thread.sleep(300);
			// No further thumbnails may appear once stopped.
			assertEquals(stopped, made(files));

			ThumbnailTable.disableThumbs();
			table.startThumbs();
			table.stopThumbs();
			assertEquals(0, made(files));
		} finally {
			frame.dispose();
		}
	}

	/**
	 * Counts the files that currently have a thumbnail.
	 */
	private static int made(XFile[] files) {
		int n = 0;
		for (XFile f : files)
			if (f.getThumbnail() != null)
				n++;
		return n;
	}
}
