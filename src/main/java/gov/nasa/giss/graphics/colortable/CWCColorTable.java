/*
 * Reads and writes a binary color table of exactly 256 colors laid out in 2070 bytes: a 22-byte
 * header followed by 256 eight-byte entries. getBytes and fillColorTable use the same layout, and
 * copy produces a duplicate by passing getBytes back through the byte-array constructor. Each
 * entry holds a placeholder byte, the index, and each of red, green and blue written twice. Only
 * the first byte of each pair is read back.
 */
package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

/**
 * The default constructor builds a 256-step gray ramp from black to white.
 */
public class CWCColorTable extends AbstractBinaryColorTable
{
    public CWCColorTable()
    {
        this.colorCount = 256;
        colors = new Color[colorCount+2];
        minBin = 0;
        maxBin = colorCount-1;
        minOutlierBin = minBin;
        maxOutlierBin = maxBin;
        for (int i=0; i<colorCount; i++) {
            float bright = (float)i / (colorCount-1);
            setColorAt(i, new Color(bright, bright, bright));
        }
        setName("untitled");
        setType("CWC");
    }

    public CWCColorTable(File f)
    throws IOException, FileNotFoundException
    {
        super(f, SIZE, SIZE);
    }

    public CWCColorTable(URL url)
    throws IOException, FileNotFoundException
    {
        super(url, SIZE, SIZE);
    }

    public CWCColorTable(byte[] b)
    throws IOException
    {
        super(b);
        setName("untitled");
        setType("CWC");
    }


    /**
     * The copy goes through the byte layout, so only the 256 colors survive, under a new name.
     */
    public AbstractColorTable copy()
    throws IOException
    {
        AbstractColorTable c = new CWCColorTable(getBytes());
        c.setName("Copy of " + this.getName());
        return c;
    }


    /**
     * The 22 header bytes are fixed constants, and entry i starts at 22 + 8*i. For example, entry
     * 255 spans bytes 2062 through 2069, the last bytes of SIZE.
     */
    public byte[] getBytes()
    {
        byte[] b = new byte[SIZE];

        // fill meta data
        b[0] = (byte)'B';
        b[1] = (byte)'O';
        b[2] = (byte)'B';
        b[3] = (byte)'O';
        b[4] = (byte)6;    // low version word
        b[5] = (byte)7;    // high version word
        b[6] = (byte)'d';
        b[7] = (byte)'C';  // description (resource) size
        b[8] = (byte)'L';
        b[9] = (byte)'U';  // description/resource tag
                          // (description is same as resource)
        b[10] = 0;         // application code
        b[11] = 0;         // data code
        b[12] = (byte)8;
        b[13] = (byte)8;   // mod/bypass table spec
        b[14] = 0;
        b[15] = 0;         // lm
        b[16] = 0;
        b[17] = 0;         // cmap size
        b[18] = 0;
        b[19] = 0;         // valid data bits (4)
        b[20] = 0;
        b[21] = (byte)255; // valid data bits (0)

        // fill color table
        for (int i=0; i<256; i++) {
            Color c = getColorAt(i);
            int offset = 22 + i*8;
            b[offset++] = 0;                // trash value
            b[offset++] = (byte)i;          // index
            b[offset++] = (byte)c.getRed();
            b[offset++] = (byte)c.getRed();
            b[offset++] = (byte)c.getGreen();
            b[offset++] = (byte)c.getGreen();
            b[offset++] = (byte)c.getBlue();
            b[offset++] = (byte)c.getBlue();
        }
        return b;
    }


    /**
     * Input shorter than SIZE is rejected, and bytes past SIZE are ignored. The & 0xff turns the
     * signed byte into 0-255, so byte -1 reads as 255.
     */
    protected void fillColorTable(byte[] b)
    throws IOException
    {
        if (b.length < SIZE) {
            throw new IOException("Not a valid CWC color table");
        }
        colorCount = 256;
        minBin = 0;
        maxBin = 255;
        minOutlierBin = minBin;
        maxOutlierBin = maxBin;
        colors = new Color[colorCount];
        int v0, v1, v2;
        for (int i=0; i<256; i++) {
            int offset = 22 + i * 8;
            v0 = b[offset + 2] & 0xff;
            v1 = b[offset + 4] & 0xff;
            v2 = b[offset + 6] & 0xff;

            setBin(i, new Color(v0, v1, v2));
        }
    }

    public String toString() {
        return getName() + " CWC";
    }

    /**
     * Equals 22 header bytes plus 256 entries of 8 bytes, 22 + 2048.
     */
    private static final int SIZE = 2070;
}
