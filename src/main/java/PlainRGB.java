import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PlainRGB
{

    public PlainRGB()
    {
    }

    // Reads width * height pixels of 4 bytes each, most significant byte first
    private static int[] getPixels(InputStream in, int width, int height)
    {
        int pixels[] = new int[width * height];
        int k = 0;
        int l = 0;
        try
        {
            // Four bytes per pixel, so 100 by 50 pixels reads 20000 bytes.
            byte bytes[] = new byte[width * height << 2];
            if(in.read(bytes) < bytes.length)
                return null;
            for(int row = 0; row < height; row++)
            {
                for(int col = 0; col < width; col++)
                {
                    // The first byte lands in the alpha position of the packed ARGB value.
                    pixels[l++] = (bytes[k++] & 0xff) << 24 | (bytes[k++] & 0xff) << 16 | (bytes[k++] & 0xff) << 8 | bytes[k++] & 0xff;
                }

            }

        }
        catch(IOException e)
        {
            return null;
        }
        return pixels;
    }

    public static Image getImage(String filename, int width, int height)
    {
        // Reads pixel data from the very start of the file, with no header skipped.
        return getImage(filename, width, height, 0);
    }

    public static Image getImage(String filename, int width, int height, int offset)
    {
        try
        {
            FileInputStream in = new FileInputStream(filename);
            // Skips offset leading bytes, such as a header, before the pixel data.
            in.skip(offset);
            int pixels[] = getPixels(in, width, height);
            in.close();
            if(pixels == null)
                return null;
            // The scan size is the width, so each row takes width consecutive array entries.
            return tk.createImage(new MemoryImageSource(width, height, pixels, 0, width));
        }
        catch(Exception e)
        {
            // Any failure, including a missing file, yields null instead of throwing.
            return null;
        }
    }

    private static final Toolkit tk = Toolkit.getDefaultToolkit();
    private String filename;

}
