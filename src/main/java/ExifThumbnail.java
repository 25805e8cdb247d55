/*
 * Extracts the embedded thumbnail from a JPEG file's Exif segment. getExif reads the segment body
 * that follows the file's first six bytes. getThumbnail checks the Exif and TIFF headers, steps
 * past the first image directory to the second, and builds an Image from the same array using the
 * offset and length found there. parseInt decodes multi-byte integers in the byte order that the
 * TIFF header declares, and any bad header or out-of-range index yields null.
 */
import java.awt.Image;
import java.awt.Toolkit;
import java.io.FileInputStream;

/**
 *  Exif  Image Thumbnail
 */

class ExifThumbnail {
	/**
	 * Combines strlen bytes starting at offset: the bytes 0x12 0x34 give 0x1234 big-endian and
	 * 0x3412 little-endian.
	 */
	private static int parseInt(byte[] bytes, int offset, int strlen, boolean exifBE) {
		int x = bytes[offset] & 0xff;
		if (exifBE) {
			for (int i=1; i<strlen; i++) {
				x = x << 8 | (bytes[offset+i] & 0xff);
			}
		} else {
			for (int i=1; i<strlen; i++) {
				x |= (bytes[offset+i] & 0xff) << (i*8);
			}
		}
		return x;
	}
	static Image getThumbnail(String fname) {
		byte[] exif = getExif(fname);
		if (exif == null) return null;
		try {
			int ptr = 0;
			if (exif[ptr++] != 'E' || exif[ptr++] != 'x' ||
			    exif[ptr++] != 'i' || exif[ptr++] != 'f' ||
			    exif[ptr++] != 0x00 || exif[ptr++] != 0x00)
				return null;
			boolean exifBE = false;
			if (exif[ptr] == 'I' && exif[ptr+1] == 'I' &&
			    exif[ptr+2] == 0x2a && exif[ptr+3] == 0x00) {
				/* little endian (Intel) */
			} else if (exif[ptr] == 'M' && exif[ptr+1] == 'M' &&
			    exif[ptr+2] == 0x00 && exif[ptr+3] == 0x2a) {
				/* big endian (Motorola) */
				exifBE = true;
			} else return null; /* no exif */
			/* offsets in the TIFF structure are relative to its header */
			int tiffHeader = ptr;
			ptr += 4;
			// Each directory is a 2-byte entry count, then 12-byte entries, then a 4-byte offset
			// to the next directory, which the next lines skip to.
			int offset = tiffHeader + parseInt(exif, ptr, 4, exifBE);
			int entries = parseInt(exif, offset, 2, exifBE);
			offset += 2 + 12 * entries;
			int next_offset = tiffHeader + parseInt(exif, offset, 4, exifBE);
			// A next-directory offset of zero points back at the header, which means there is no
			// second directory.
			if (next_offset == tiffHeader) return null;     /* no thumbnail image */
			entries = parseInt(exif, next_offset, 2, exifBE);
			next_offset += 2;
			int pos = 0, size = 0;
			for (int i=0; i<entries; i++) {
				int tag = parseInt(exif, next_offset, 2, exifBE);
				switch (tag) {
					case 0x0201:
						// The value field sits 8 bytes into each entry, and this offset is
						// relative to the TIFF header.
						pos = tiffHeader + parseInt(exif, next_offset+8, 4, exifBE);
						break;
					case 0x0202:
						size = parseInt(exif, next_offset+8, 4, exifBE);
						break;
				}
				next_offset += 12;
			}
			return Toolkit.getDefaultToolkit().createImage(exif, pos, size);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] getExif(String fname) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fname);
			byte[] soi = new byte[6];
			fis.read(soi);
			// Bytes 4 and 5 hold the big-endian segment length, which counts its own two bytes,
			// hence the minus 2.
			byte[] exif = new byte[((soi[4]&0xff)<<8 | (soi[5]&0xff)) - 2];
			fis.read(exif);
			fis.close();
			return exif;
		} catch (Exception e) {
			try { if (fis != null) fis.close(); } catch (Exception e2) {}
			return null;
		}
	}
}
