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
    private static int[] getPixels(InputStream inputstream, int i, int j)
    {
        int pixels[] = new int[i * j];
        int k = 0;
        int l = 0;
        try
        {
            // Four bytes per pixel, so 100 by 50 pixels reads 20000 bytes.
            byte bytes[] = new byte[i * j << 2];
            if(inputstream.read(bytes) < bytes.length)
                return null;
            for(int row = 0; row < j; row++)
            {
                for(int col = 0; col < i; col++)
                {
                    // The first byte lands in the alpha position of the packed ARGB value.
                    int pixel = (bytes[k++] & 0xff) << 24 | (bytes[k++] & 0xff) << 16 | (bytes[k++] & 0xff) << 8 | bytes[k++] & 0xff;
                    pixels[l++] = pixel;
                }

            }

        }
        catch(IOException e)
        {
            return null;
        }
        return pixels;
    }

    public static Image getImage(String s, int i, int j)
    {
        // Reads pixel data from the very start of the file, with no header skipped.
        return getImage(s, i, j, 0);
    }

    public static Image getImage(String s, int i, int j, int k)
    {
        try
        {
            FileInputStream fileinputstream = new FileInputStream(s);
            // Skips k leading bytes, such as a header, before the pixel data.
            fileinputstream.skip(k);
            int pixels[] = getPixels(fileinputstream, i, j);
            fileinputstream.close();
            if(pixels == null)
                return null;
            // Scan width i means each row takes i consecutive array entries.
            MemoryImageSource memoryimagesource = new MemoryImageSource(i, j, pixels, 0, i);
            Image image = tk.createImage(memoryimagesource);
            return image;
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
