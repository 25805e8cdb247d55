import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an uncompressed BMP file at 1, 4, 8, 24 or 32 bits per pixel into an AWT Image. It can
 * also scale the image by sampling the nearest source pixel.
 */
public class Bitmap
{ private static final Toolkit toolkit = Toolkit.getDefaultToolkit();
  private String filename;
  private int w, h;
  private int bits, hsize, off, color;

  /**
   * Reads the 14-byte file header plus the 4-byte size field that opens the next header, 18 bytes
   * in all.
   */
  private boolean readHeader(InputStream is)
  { try {
      byte header[] = new byte[18];
      is.read(header);
      if (header[0] != 'B' || header[1] != 'M')
        return false;
      off = parseInt(header, 10, 4); // file offset to data
      hsize = parseInt(header, 14, 4); // size of header sans file header
      // hsize picks the layout: 12 is the core header with 3-byte palette entries, 40 the info
      // header with 4-byte entries. color keeps that entry size.
      switch (hsize)
        { case 12:
            color = 3; return readCoreHeader(is);
          case 40:
            color = 4; return readInfoHeader(is);
          default:
            return false;
        }
    }
    catch (IOException ex)
	  { return false; }
    }

  /**
   * The remaining 8 core header bytes hold width and height as 2-byte fields, then planes and bit
   * count. A 2-byte height parses as unsigned, so it is never negative here.
   */
  private boolean readCoreHeader(InputStream is)
    { try {
        byte header[] = new byte[8];
        is.read(header);
        bits = parseInt(header, 6, 2);
        w = parseInt(header, 0, 2);
        h = parseInt(header, 2, 2);
        // ignore planes
      }
      catch (IOException ex)
        { return false; }
      return true;
    }

  private boolean readInfoHeader(InputStream is)
    { try {
        byte header[] = new byte[36];
        is.read(header);
        if (parseInt(header, 12, 4) != 0) // compression must be 0 (none)
          return false;
        bits = parseInt(header, 10, 2);
        w = parseInt(header, 0, 4);
        // A 4-byte field parses to a full signed int, so a negative height survives and selects
        // the top-down reading paths.
        h = parseInt(header, 4, 4);
        // ignore planes, clrUsed, clrImportant
      }
      catch (IOException e)
        { return false; }
      return true;
    }

  /**
   * Reads all 2^bpp entries, each stored blue, green, red, plus one unused byte when color is 4.
   * For 8 bits with 4-byte entries that is 256 entries, 1024 bytes.
   */
  private ColorModel getPalette(InputStream is, int bpp, int color)
  { int len = 1 << bpp;
    byte raw[] = new byte[len*color], r[] = new byte[len],
    g[] = new byte[len], b[] = new byte[len];
    try
    { is.read(raw);
      for (int i=0, off=0; i<len; i++, off+=color)
        { b[i] = raw[off];
          g[i] = raw[off+1];
          r[i] = raw[off+2]; }
      return new IndexColorModel(bpp, len, r, g, b); }
    catch (IOException e)
      { return null; }
  }

  /**
   * Combines len bytes little-endian: 0x36 0x04 0x00 0x00 gives 0x0436, which is 1078. With len 4,
   * a set top bit makes the result negative.
   */
  private static int parseInt(byte raw[], int off, int len)
    { int i = raw[off] & 0xff;
      for (int shift, j=1; j<len; j++)
        { shift = j << 3;
          i |= (raw[j+off] & 0xff) << shift; }
      return i;
    }

  // 1 bit-per-pixel pixel reading routine
  private static byte[] getPixels(InputStream dataIn, int w, int h)
    { // byte count per row
      int len = w % 8 == 0 ? w / 8 : w / 8 + 1;
      // Each stored row is padded to a multiple of 4 bytes: w = 10 needs 2 bytes, which become 4.
      // The padding is read but not used.
      len = len % 4 == 0 ? len : 4*(len/4+1);
      byte data[] = new byte[len];
      try
        { byte pixels[];
          if (h > 0)
            { // h was positive, read bottom up
              pixels = new byte[w*h];
              // Bottom-up rows are written from the last output row upward, so pixels ends up top
              // row first.
              int k = w*(h-1);
              for (int i=0; i<h; i++)
                { dataIn.read(data);
                  // The leftmost pixel sits in the most significant bit: j = 0 shifts byte 0 by 7,
                  // and j = 9 shifts byte 1 by 6.
                  for (int j=0; j<w; ++j)
                    pixels[k++] = (byte)(data[j>>3] >> (7-(j&7)) & 1);
                  // After a row, k stands w past that row's start, hence the step back of 2w.
                  k -= w << 1; // go back to start of previous row
                }
            }
          else
            { // h was negative, read top down
              // A negative height marks top-down storage, so rows are copied in file order.
              h *= -1;
              pixels = new byte[w*h];
              for (int i=0, k=0; i<h; i++)
                { dataIn.read(data, 0, len);
                  for (int j=0; j<w; j++)
                    pixels[k++] = (byte)(data[j>>3] >> (7-(j&7)) & 1);
                }
            }
            return pixels;
          }
          catch (IOException ex)
            { return null; }
  }

  // 1 bit-per-pixel pixel reading routine for scaling image
  private static byte[] getPixels(InputStream dataIn, int w, int h, int iw, int ih)
    { // pixel buffer for resulting image
      byte pixels[] = new byte[iw*ih];
      // byte count per row in original image
      int len = w % 8 == 0 ? w / 8 : w / 8 + 1;
      len = len % 4 == 0 ? len : 4*(len/4+1);
      byte data[] = new byte[len];
      try
        { if (h > 0)
            { // h is positive, read bottom up
              int k = iw*(ih-1);
              for (int i=0, cur; i<ih; i++)
                { dataIn.read(data);
                  // cur = j*w/iw picks the source column at or left of the output one; w = 100 and
                  // iw = 50 sample every second column.
                  for (int j=0; j<iw; ++j)
                    pixels[k++] = (byte)(data[(cur=j*w/iw)>>3] >> 7-(cur&7) & 1);
                  k -= iw << 1; // go back to start of previous row
                  // Moves on to source row (i+1)*h/ih by skipping the rows in between. With h =
                  // 100 and ih = 50, one row is read and one skipped per output row.
                  dataIn.skip(len * ((i+1)*h/ih-i*h/ih-1)); // skip some input
                }
            }
          else
            { // h was negative, read top down
              h *= -1;
              int k = 0;
              for (int i=0, cur; i<ih; i++)
                { dataIn.read(data, 0, len);
                  for (int j=0; j<iw; j++)
                    pixels[k++] = (byte)(data[(cur=j*w/iw)>>3] >> 7-(cur&7) & 1);
                  dataIn.skip(len * ((i+1)*h/ih-i*h/ih-1)); // skip some input
                }
            }
          return pixels;
        }
      catch (IOException ex)
        { return null; }
  }

  // 4 bit-per-pixel pixel reading routine
  private static byte[] getPixelsQuad(InputStream dataIn, int w, int h)
  { byte data[], pixels[];
    // byte count per row
    int len = w % 2 == 0 ? w / 2 : w / 2 + 1;
    len = len % 4 == 0 ? len : 4*(len/4+1);
    data = new byte[len];
    try
      {if (h > 0)
        { // h was positive, read bottom up
          pixels = new byte[w*h];
          int k = w*(h-1);
          for (int i=0; i<h; i++)
          { dataIn.read(data);
            // Two pixels per byte, high nibble first: even j shifts by 4, odd j by 0.
            for (int j=0; j<w; j++)
              pixels[k++] = (byte)(data[j>>1] >> 4-((j&1)<<2) & 0x0f);
            k -= w << 1; // go back to start of previous row
          }
        }
      else
      { // h was negative, read top down
          h *= -1;
          pixels = new byte[w*h];
          for (int i=0, k=0; i<h; i++)
          { dataIn.read(data);
              for (int j=0; j<w; j++)
                pixels[k++] = (byte)(data[j>>1] >> 4-((j&1)<<2) & 0x0f);
          }
        }
      }
      catch (IOException ex)
	{ return null; }
      return pixels;
    }

  // 4 bit-per-pixel pixel reading routine for scaling image
  private static byte[] getPixelsQuad(InputStream dataIn, int w, int h, int iw, int ih)
  { // pixel buffer for resulting image
    byte pixels[] = new byte[iw*ih];
    // byte count per row in original image
    int len = w % 2 == 0 ? w / 2 : w / 2 + 1;
    len = len % 4 == 0 ? len : 4*(len/4+1);
    byte data[] = new byte[len];
    try
      {if (h > 0)
        { // h is positive, read bottom up
          int k = iw*(ih-1);
          for (int i=0, cur; i<ih; i++)
          { dataIn.read(data);
            for (int j=0; j<iw; j++)
              pixels[k++] = (byte)(data[(cur=j*w/iw)>>1] >> 4-((cur&1)<<2) & 0x0f);
            k -= iw << 1; // go back to start of previous row
            dataIn.skip(len * ((i+1)*h/ih-i*h/ih-1)); // skip some input
          }
        }
      else
      { // h was negative, read top down
          h *= -1;
          int k = 0;
          for (int i=0, cur; i<ih; i++)
          { dataIn.read(data, 0, len);
              for (int j=0; j<iw; j++)
                pixels[k++] = (byte)(data[(cur=j*w/iw)>>1] >> 4-((cur&1)<<2) & 0x0f);
              dataIn.skip(len * ((i+1)*h/ih-i*h/ih-1)); // skip some input
            }
          }
        }
        catch (IOException ex)
	{ return null; }
      return pixels;
    }

  // 8 bit-per-pixel pixel reading routine
  private static int[] getPixelsOct(InputStream dataIn, int w, int h)
  { byte data[]; int pixels[];
    // byte count per row
    int len = w % 4 == 0 ? w : 4*(w/4+1);
    // Rows hold one byte per pixel, padded to a multiple of 4: w = 5 gives 8.
    data = new byte[len];
    try
      {if (h > 0)
        { // h was positive, read bottom up
          pixels = new int[w*h];
          int k = w*(h-1);
          for (int i=0; i<h; i++)
          { dataIn.read(data);
            for (int j=0; j<w; j++)
              pixels[k++] = data[j] & 0xff;
            k -= w << 1; // go back to start of previous row
          }
        }
      else
      { // h was negative, read top down
          h *= -1;
          pixels = new int[w*h];
          for (int i=0, k=0; i<h; i++)
          { dataIn.read(data);
              for (int j=0; j<w; j++)
                pixels[k++] = data[j] & 0xff;
          }
        }
      }
      catch (IOException ex)
	{ return null; }
      return pixels;
    }

  // 8 bit-per-pixel pixel reading routine for scaling image
  private static int[] getPixelsOct(InputStream dataIn, int w, int h, int iw, int ih)
  { // pixel buffer for resulting image
    int pixels[] = new int[iw*ih];
    // byte count per row in original image
    int len = w % 4 == 0 ? w : 4*(w/4+1);
    byte data[] = new byte[len];
    try
      {if (h > 0)
        { // h is positive, read bottom up
          int k = iw*(ih-1);
          for (int i=0; i<ih; i++)
          { dataIn.read(data);
            for (int j=0; j<iw; j++)
              pixels[k++] = data[j*w/iw] & 0xff;
            k -= iw << 1; // go back to start of previous row
            dataIn.skip(len * ((i+1)*h/ih-i*h/ih-1)); // skip some input
          }
        }
      else
      { // h was negative, read top down
          h *= -1;
          int k = 0;
          for (int i=0; i<ih; i++)
          { dataIn.read(data, 0, len);
              for (int j=0; j<iw; j++)
                pixels[k++] = data[j*w/iw] & 0xff;
              dataIn.skip(len * ((i+1)*h/ih-i*h/ih-1)); // skip some input
            }
          }
        }
        catch (IOException ex)
	{ return null; }
      return pixels;
    }

  // 24/32 bit-per-pixel pixel reading routine
  private static int[] getPixels(InputStream dataIn, int w, int h, int bpp)
  { byte data[]; int pixels[];
    // byte count per row
    int len = w*bpp;
    // bpp here counts bytes, 3 or 4, and w = 5 at 3 bytes gives 15, padded to 16.
    len = len % 4 == 0 ? len : 4*(len/4+1);
    data = new byte[len];
    try
      {if (h > 0)
        { // h was positive, read bottom up
          pixels = new int[w*h];
          int k = w*(h-1);
          for (int i=0; i<h; i++)
          { dataIn.read(data);
            for (int j=0, col; j<w; j++)
            { col = j*bpp;
              // Bytes are stored blue, green, red. Alpha is forced opaque, and a fourth byte is
              // ignored.
              pixels[k++] = 0xff000000 | (data[col+2] & 0xff)<<16 |
                (data[col+1] & 0xff)<<8 | data[col] & 0xff; }
                k -= w << 1; // go back to start of previous row
              }
            }
      else
      { // h was negative, read top down
          h *= -1;
          pixels = new int[w*h];
          for (int i=0, k=0; i<h; i++)
          { dataIn.read(data);
              for (int j=0, col; j<w; j++)
              { col = j*bpp;
                  pixels[k++] = 0xff000000 | (data[col+2] & 0xff)<<16 |
                    (data[col+1] & 0xff)<<8 | data[col] & 0xff; }
                }
              }
            }
            catch (IOException ex)
	{ return null; }
      return pixels;
    }

  // 24/32 bit-per-pixel pixel reading routine for scaling image
  private static int[] getPixels(InputStream dataIn, int w, int h, int iw, int ih, int bpp)
  { // pixel buffer for resulting image
    int pixels[] = new int[iw*ih];
    // byte count per row in original image
    int len = w*bpp;
    len = len % 4 == 0 ? len : 4*(len/4+1);
    byte data[] = new byte[len];
    try
      {if (h > 0)
        { // h is positive, read bottom up
          int k = iw*(ih-1);
          for (int i=0; i<ih; i++)
          { dataIn.read(data);
            for (int j=0, col; j<iw; j++)
            { col = j*w/iw*bpp;
            pixels[k++] = 0xff000000 | (data[col+2] & 0xff)<<16 |
                (data[col+1] & 0xff)<<8 | data[col] & 0xff; }
            k -= iw << 1; // go back to start of previous row
            dataIn.skip(len * ((i+1)*h/ih-i*h/ih-1)); // skip some input
          }
        }
      else
      { // h was negative, read top down
          h *= -1;
          int k = 0;
          for (int i=0; i<ih; i++)
          { dataIn.read(data);
              for (int j=0, col; j<iw; j++)
              { col = j*w/iw*bpp;
                  pixels[k++] = 0xff000000 | (data[col+2] & 0xff)<<16 |
                    (data[col+1] & 0xff)<<8 | data[col] & 0xff; }
                  dataIn.skip(len * ((i+1)*h/ih-i*h/ih-1)); // skip some input
                }
              }
            }
            catch (IOException ex)
	{ return null; }
      return pixels;
    }

  public Bitmap(String name)
    { this.filename = name; }

  /**
   * Opens the file on each call. Any failure gives null, including a missing file or a header that
   * readHeader rejects.
   */
  public Image getImage()
  { InputStream in = null;
    try
      { in = new FileInputStream(filename);

        // read header
        if (!readHeader(in))
        { in.close(); return null; }

        Image img = getImage(in);
        if (img != null)
          return img;
        in.close();
      }
      catch (Throwable t)
      { try { if (in != null) in.close(); } catch (IOException ex) {} }
      return null;
    }

  private Image getImage(InputStream in) {
    try
      { if (bits == 1)
        { ColorModel p = getPalette(in, 1, color);
          if (p == null) return null;
          // off counts from the file start. The 14-byte file header, hsize header bytes and 2
          // palette entries are already consumed, so only the gap before the pixel data is
          // skipped.
          in.skip(off-14-hsize-2*color);
          byte pixels[] = getPixels(in, w, h);
          in.close();
          // MemoryImageSource needs a positive height, so a top-down file's negative h is flipped.
          // The scan size is w because pixels holds exactly w values per row.
          if (pixels != null)
            return toolkit.createImage(new MemoryImageSource(w,
                h > 0 ? h : -h, p, pixels, 0, w));
        }
        else if (bits == 4)
          { ColorModel p = getPalette(in, 4, color);
          if (p == null) return null;
          in.skip(off-14-hsize-16*color);
          byte pixels[] = getPixelsQuad(in, w, h);
          in.close();
          if (pixels != null)
            return toolkit.createImage(new MemoryImageSource(w,
                h > 0 ? h : -h, p, pixels, 0, w));
          }
          else if (bits == 8)
          { ColorModel p = getPalette(in, 8, color);
          if (p == null) return null;
          // With a 40-byte header and 4-byte entries, 14 + 40 + 1024 = 1078, so an offset of 1078
          // skips nothing.
          in.skip(off-14-hsize-256*color);
          int pixels[] = getPixelsOct(in, w, h);
          in.close();
          if (pixels != null)
            return toolkit.createImage(new MemoryImageSource(w,
                h > 0 ? h : -h, p, pixels, 0, w));
          }
        else if (bits == 24 || bits == 32)
          { in.skip(off-14-hsize);
            int pixels[] = getPixels(in, w, h, bits/8);
            in.close();
            if (pixels != null)
              return toolkit.createImage(new MemoryImageSource(w,
                  h > 0 ? h : -h, pixels, 0, w));
          } }
	    catch (IOException ex)
	      { }
      return null;
  }

  /**
   * A negative w or h is derived from the other to keep the aspect ratio. If both are negative,
   * the image loads unscaled.
   */
  public Image getImage(int w, int h)
  { if (w < 0 && h < 0) return getImage();
      InputStream in = null;
      try
        { in = new FileInputStream(filename);

          // read header
          if (!readHeader(in))
          { in.close(); return null; }

          // A 200 x 100 file asked for (50, -1) gets h = 100*50/200 = 25. A top-down file's
          // negative height counts by its size.
          if (h < 0)
            h = Math.abs(this.h)*w / this.w;
          else if (w < 0)
            w = this.w*h / Math.abs(this.h);

          Image img = getImage(in, w, h);
          if (img != null)
            return img;
          in.close();
        }
        catch (Throwable t)
        { try { if (in != null) in.close(); } catch (IOException ex) {} }
        return null;
    }

  /**
   * iw and ih are the output size, while the fields w and h stay the source size read from the
   * header.
   */
  private Image getImage(InputStream in, int iw, int ih)
  { try
      { if (bits == 1)
        { ColorModel p = getPalette(in, 1, color);
          if (p == null) return null;
          in.skip(off-14-hsize-2*color);
          byte pixels[] = getPixels(in, w, h, iw, ih);
          in.close();
          if (pixels != null)
            return toolkit.createImage(new MemoryImageSource(iw,
                ih, p, pixels, 0, iw));
        }
        else if (bits == 4)
          { ColorModel p = getPalette(in, 4, color);
          if (p == null) return null;
          in.skip(off-14-hsize-16*color);
          byte pixels[] = getPixelsQuad(in, w, h, iw, ih);
          in.close();
          if (pixels != null)
            return toolkit.createImage(new MemoryImageSource(iw,
                ih, p, pixels, 0, iw));
          }
        else if (bits == 8)
          { ColorModel p = getPalette(in, 8, color);
          if (p == null) return null;
          in.skip(off-14-hsize-256*color);
          int pixels[] = getPixelsOct(in, w, h, iw, ih);
          in.close();
          if (pixels != null)
            return toolkit.createImage(new MemoryImageSource(iw,
                ih, p, pixels, 0, iw));
          }
        else if (bits == 24 || bits == 32)
          { in.skip(off-14-hsize);
            int pixels[] = getPixels(in, w, h, iw, ih, bits/8);
            in.close();
            if (pixels != null)
              return toolkit.createImage(new MemoryImageSource(iw,
                  ih, pixels, 0, iw));
          } }
	    catch (IOException ex)
	      { }
      return null;
  }

}
/* End of Bitmap.java */
