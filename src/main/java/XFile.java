/*
 * Extends File with per-file cached metadata and image thumbnails for a file listing. Size and
 * dimensions come from reading a few header bytes; the format flags chosen there decide how
 * prepareThumbnail builds a scaled image. Thumbnails live in one static table keyed by the file,
 * shared by all instances and kept across renameTo. Image loading waits on lock until imageUpdate
 * reports the image complete, failed or aborted.
 */
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

class XFile extends File implements ImageObserver {

	/**
	 * File equality is by path, so any XFile for the same path finds the cached thumbnail.
	 */
	private static final Hashtable thumbs = new Hashtable();

	private static final Toolkit tk = Toolkit.getDefaultToolkit();
	private static final Date d = new Date();
	private static final SimpleDateFormat df = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");

	private static final int SUPPORTED_IMAGE = 1;
	private static final int EXIF = 2;
	private static final int BMP = 4;

	/**
	 * The major version: "1.8.0" gives 8 from the character after "1.", and "11.0.2" gives 11 from
	 * the leading digits. Any exception gives -1, which disables PNG detection.
	 */
	private static final boolean PNG_SUPPORTED = (version() >= 3);

	/**
	 * Longest side of a thumbnail in pixels, shared by all files.
	 */
	private static int thumbSize = 100;

	private static int hints = Image.SCALE_SMOOTH;

	/**
	 * Bit set of the flags below, or -1 until getType reads the header; 0 means not an image this
	 * class handles.
	 */
	private int type = -1;
	private int width, height;
	/**
	 * -1 until first asked, then the cached value of File.lastModified.
	 */
	private long lastModified = -1;
	private long length = -1;
	private String date;
	private String size;

	private final Object lock = new Object();

	public boolean renameTo(File dest) {
		if (super.renameTo(dest)) {
			// The cached thumbnail moves to the new path so it is not lost or reloaded.
			Object obj = thumbs.remove(this);
			if (obj != null) {
				thumbs.put(dest, obj);
			}
			return true;
		}
		return false;
	}

	Image getThumbnail() {
		return (Image) thumbs.get(this);
	}

	static void clearThumbs() {
		thumbs.clear();
	}

	public XFile(String pathname) {
		super(pathname);
	}

	public XFile(String parent, String child) {
		super(parent, child);
	}

	public XFile(File parent, String child) {
		super(parent, child);
	}

	static void setThumbSize(int size) {
		thumbSize = size;
	}

	static int getThumbSize() {
		return thumbSize;
	}

	//-------------------------------------------------- ImageObserver

	public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
		// The waiting thread is woken, and returning false ends further updates.
		if ((flags & (FRAMEBITS | ALLBITS | ERROR | ABORT)) != 0) {
			synchronized (lock) {
				lock.notifyAll();
			}
			return false;
		}
		return true;
	}

	//-------------------------------------------------- Last Modified

	public long lastModified() {
		// Cached after the first call, so changes on disk are not seen by this instance.
		if (lastModified < 0) {
			return lastModified = super.lastModified();
		} else {
			return lastModified;
		}
	}

	String getLastModified() {
		// Formats the cached time once and reuses the string.
		if (date == null) {
			d.setTime(lastModified());
			date = df.format(d);
		}
		return date;
	}

	//-------------------------------------------------- Image

	private int getType() {
		if (type < 0) {
			try {
				// A read failure or a truncated header sets the type to 0, so the file gets no
				// thumbnail.
				loadHeader();
			} catch (Exception e) {
				type = 0;
			}
		}
		return type;
	}

	private static int version() {
		try {
			String version = System.getProperty("java.version");
			if (!version.startsWith("1.")) {
				// 9 以降はメジャー番号から始まる ("9", "11.0.2" など)
				int end = 0;
				while (end < version.length() && Character.isDigit(version.charAt(end))) {
					++end;
				}
				return Integer.parseInt(version.substring(0, end));
			}
			return version.charAt(2) - '0';
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Reads the first six bytes and picks a format. GIF, PNG and BMP are recognized by their
	 * leading letters; the first branch walks length-prefixed segments. Width and height are
	 * filled in for every recognized format.
	 */
	private void loadHeader() throws FileNotFoundException, IOException {
		byte[] b = new byte[20];
		FileInputStream fis = new FileInputStream(this);

		fis.read(b, 0, 6);

		if (b[0] == -1 && b[1] == -40) {
			type = SUPPORTED_IMAGE;

			if (b[2] == -1 && b[3] == -31) {
				type = type | EXIF;
			}
			// The segment length is big-endian and counts its own two bytes, hence the skip of
			// size - 2.
			int size = ((b[4] & 0xff) << 8) + (b[5] & 0xff);
			fis.skip(size - 2);

			// Each step reads a four-byte segment header. Markers -64 and -62 carry height, then
			// width, in the next bytes; any other marker is skipped by its length.
			while (fis.read(b, 0, 4) >= 0 && b[0] == -1) {
				if (b[1] == -64 || b[1] == -62) {
					fis.read(b, 0, 5);
					width = (b[3] & 0xff) << 8 | b[4] & 0xff;
					height = (b[1] & 0xff) << 8 | b[2] & 0xff;
					fis.close();
					return;
				} else {
					size = ((b[2] & 0xff) << 8) + (b[3] & 0xff);
				}
				fis.skip(size - 2);
			}
			fis.close();
			return;
		} else if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8'
				&& (b[4] == '7' || b[4] == '9') && b[5] == 'a') {
			// The seven bytes after the signature hold width and height as little-endian 16-bit
			// values and a flags byte.
			fis.read(b, 0, 7);
			width = (b[1] & 0xff) << 8 | b[0] & 0xff;
			height = (b[3] & 0xff) << 8 | b[2] & 0xff;

			if (((b[4] >> 7) & 1) == 1) {
				// When the flags byte's top bit is set, a table of 3 * 2^(n+1) bytes is skipped,
				// where n is its low three bits; n = 7 skips 768 bytes.
				fis.skip(3 * (1 << (b[4] & 0x07) + 1));
			}
			fis.read(b, 0, 14);

			// A GIF whose next 14 bytes match this fixed sequence is given type 0 and no
			// thumbnail.
			if (b[0] == 0x21 && b[1] == -1 && b[3] == 0x4e && b[4] == 0x45
					&& b[5] == 0x54 && b[6] == 0x53 && b[7] == 0x43
					&& b[8] == 0x41 && b[9] == 0x50 && b[10] == 0x45
					&& b[11] == 0x32 && b[12] == 0x2e && b[13] == 0x30) {
				type = 0;
			} else {
				type = SUPPORTED_IMAGE;
			}
		} else if (PNG_SUPPORTED && b[0] == -119 && b[1] == 'P' && b[2] == 'N'
				&& b[3] == 'G') {
			type = SUPPORTED_IMAGE;
			fis.read(b, 0, 18);
			width = (b[10] & 0xff) << 24 | (b[11] & 0xff) << 16
					| (b[12] & 0xff) << 8 | b[13] & 0xff;
			height = (b[14] & 0xff) << 24 | (b[15] & 0xff) << 16
					| (b[16] & 0xff) << 8 | b[17] & 0xff;
		} else if (b[0] == 'B' && b[1] == 'M') {
			type = BMP | SUPPORTED_IMAGE;
			fis.read(b, 0, 20);

			// b[8] selects between 16-bit and 32-bit little-endian dimension fields; any other
			// value leaves width and height at 0.
			if (b[8] == 0x0c) {
				width = b[12] & 0xff | (b[13] & 0xff) << 8;
				height = b[14] & 0xff | (b[15] & 0xff) << 8;
			} else if (b[8] == 0x28) {
				width = b[12] & 0xff | (b[13] & 0xff) << 8
						| (b[14] & 0xff) << 16 | (b[15] & 0xff) << 24;
				height = b[16] & 0xff | (b[17] & 0xff) << 8
						| (b[18] & 0xff) << 16 | (b[19] & 0xff) << 24;
			}

			// A negative stored height is made positive, so that only its size is used for
			// scaling.
			if (height < 0) {
				height *= -1;
			}
		} else {
			type = 0;
		}
		fis.close();
	}

	static void setScaledHints(int newHints) {
		hints = newHints;
	}

	static int getScaledHints() {
		return hints;
	}

	/**
	 * Returns early when a thumbnail is cached or the type is unsupported. It scales the longer
	 * side to thumbSize and blocks until the image is loaded. If the other side still comes out
	 * larger than thumbSize, it scales again by that side. Zero or negative loaded sizes store
	 * nothing.
	 */
	void prepareThumbnail() throws InterruptedException {
		if (getThumbnail() != null)
			return;

		if ((getType() & SUPPORTED_IMAGE) == 0)
			return;

		if ((getType() & BMP) != 0) {
			prepareBitmapThumbnail();
			return;
		}
		Image img = null;

		// The thumbnail that ExifThumbnail.getThumbnail returns is used first; the full image is
		// the fallback.
		if ((getType() & EXIF) != 0) {
			img = ExifThumbnail.getThumbnail(getAbsolutePath());
			if (img == null) {
				img = tk.getImage(getAbsolutePath());
				if (img == null)
					return;
			}
		} else {
			img = tk.getImage(getAbsolutePath());
			if (img == null)
				return;
		}
		Image scaledImg;
		if (height > width) {
			scaledImg = img.getScaledInstance(-1, thumbSize, hints);
		} else {
			scaledImg = img.getScaledInstance(thumbSize, -1, hints);
		}

		if (scaledImg == null) {
			img.flush();
			return;
		}
		synchronized (lock) {
			// prepareImage runs while lock is held, so the notify from imageUpdate cannot fire
			// before wait begins.
			if (!tk.prepareImage(scaledImg, -1, -1, this)) {
				lock.wait();
			}
		}
		int w = scaledImg.getWidth(null);
		int h = scaledImg.getHeight(null);

		if (w <= 0 || h <= 0) {
			scaledImg.flush();
			img.flush();
			return;
		} else {
			if (w > thumbSize) {
				scaledImg = img.getScaledInstance(thumbSize, -1, hints);
				synchronized (lock) {
					if (!tk.prepareImage(scaledImg, -1, -1, this)) {
						lock.wait();
					}
				}
			} else if (h > thumbSize) {
				scaledImg = img.getScaledInstance(-1, thumbSize, hints);
				synchronized (lock) {
					if (!tk.prepareImage(scaledImg, -1, -1, this)) {
						lock.wait();
					}
				}
			}
		}
		thumbs.put(this, scaledImg);
		img.flush();
	}

	private void prepareBitmapThumbnail() throws InterruptedException {
		Image img;
		// With fast scaling, Bitmap is asked for the thumbnail size directly; otherwise a reduced
		// copy is decoded first and then smoothly scaled.
		if (hints == Image.SCALE_FAST) {
			if (height > width) {
				img = new Bitmap(getAbsolutePath()).getImage(-1, thumbSize);
			} else {
				img = new Bitmap(getAbsolutePath()).getImage(thumbSize, -1);
			}
			if (img == null)
				return;

			synchronized (lock) {
				if (!tk.prepareImage(img, -1, -1, this)) {
					lock.wait();
				}
			}
		} else {
			Image subsamplingImg;

			if (width * height > 76800) {
				// A step of sqrt(pixels / 76800), rounded down. A 1000 x 1000 image gives sqrt(13)
				// = 3, so Bitmap returns a 333 x 333 copy.
				int subsampling = (int) Math.sqrt(width * height / 76800);
				subsamplingImg = new Bitmap(getAbsolutePath()).getImage(width
						/ subsampling, height / subsampling);
			} else {
				subsamplingImg = new Bitmap(getAbsolutePath()).getImage();
			}
			if (subsamplingImg == null)
				return;

			if (height > width) {
				img = subsamplingImg.getScaledInstance(-1, thumbSize, hints);
			} else {
				img = subsamplingImg.getScaledInstance(thumbSize, -1, hints);
			}

			if (img == null) {
				subsamplingImg.flush();
				return;
			}
			synchronized (lock) {
				if (!tk.prepareImage(img, -1, -1, this)) {
					lock.wait();
				}
			}
			subsamplingImg.flush();
		}
		thumbs.put(this, img);
	}

	//-------------------------------------------------- Length

	public long length() {
		// Cached like lastModified.
		if (length < 0) {
			return length = super.length();
		} else {
			return length;
		}
	}

	String getLength() {
		if (size == null) {
			// Multiplying by 10 before shifting by 10 keeps one decimal of KB: 1536 bytes give
			// 15360 >> 10 = 15, shown as "1.5 KB".
			size = ((length() * 10 >> 10) / 10f) + " KB";
		}
		return size;
	}
}
