package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

/**
 * PAL color table: 256 red, then 256 green, then 256 blue values.
 */

public class PALColorTable extends AbstractBinaryColorTable {

    /**
     * Preset ids for getPreset. Any other value returns the default grayscale table named
     * "untitled".
     */
    public static final int GRAYSCALE = 1;
    public static final int BLUESCALE = 2;
    public static final int HOTSTREAK = 3;
    public static final int OLDGLORY = 4;
    public static final int GAEA = 5;
    public static final int CHRISTMAS = 6;
    public static final int HOTMETAL = 7;

    /**
     * Creates empty (grayscale) color table.
     */
    public PALColorTable() {
	super();

	colors = new Color[256];
	colorCount = 256;

	minBin = 0;
	maxBin = 255;
	// There are no separate outlier slots; the outliers share bins 0 and 255.
	minOutlierBin = minBin;
	maxOutlierBin = maxBin;

	for (int i=0; i<colorCount; i++) {
	    // Bin 0 is black (0.0) and bin 255 is white (1.0).
	    float bright = ((float) i / (colorCount-1));
	    setColorAt(i, new Color(bright, bright, bright));
	}
	
        setName("untitled");
	setType("PAL");
    }

    /**
     * Constructor. Attempts to create colortable from a file on local
     * filesystem.
     * @param File input file
     * @throws IOException input/output error
     * @throws FileNotFoundException  file not found
     */
    public PALColorTable(File f) throws IOException, FileNotFoundException {
        super(f, 768, 768);
    }

    /**
     * Constructor. Attempts to create colortable from a URL, e.g. http server.
     * @param URL input input source
     * @throws IOException input/output error
     * @throws FileNotFoundException  file not found
     */
    public PALColorTable(URL url) throws IOException, FileNotFoundException {
        super(url, 768, 768);
    }

    @SuppressWarnings(value={"EI_EXPOSE_REP"})
    public PALColorTable(byte[] b) throws IOException {
        super(b);
	setName("untitled");
	setType("PAL");
    }

    /**
     * Creates a preset color table.
     * @param preset One of GRAYSCALE, BLUESCALE, HOTSTREAK, OLDGLORY, GAEA,
     * CHRISTMAS or HOTMETAL
     * @return Requested preset color table
     */
    public static PALColorTable getPreset(int preset) 
				throws IOException {
	PALColorTable c = new PALColorTable();
	int r, g, b;

	switch(preset) {
	    case GRAYSCALE:
		for (int i=0; i<256; i++) 
		    c.setBin(i, new Color(i, i, i));
		c.setName("grayscale");
		break;

	    case BLUESCALE:
		for (int i=0; i<256; i++) 
		    c.setBin(i, new Color(i, i, 255));
		c.setName("bluescale");
		break;

	    // Green 2*i reaches 254 at i = 127. Blue 2*i - 256 then rises from 0 at i = 128 to 254 at
	    // i = 255.
	    case HOTSTREAK:
		// red to yellow
		for (int i=0; i<128; i++) 
		    c.setBin(i, new Color(255, 2*i, 0));
		// yellow to white
		for (int i=128; i<256; i++)
		    c.setBin(i, new Color(255, 255, 2*i - 256));
		c.setName("hotstreak");
		break;

	    // 511 - 2*i gives 255 at i = 128, falling to 1 at i = 255.
	    case OLDGLORY:
		// red to white
		for (int i=0; i<128; i++) 
		    c.setBin(i, new Color(255, 2*i, 2*i));
		// white to blue
		for (int i=128; i<256; i++)
		    c.setBin(i, new Color(511 - 2*i, 511 - 2*i, 255));
		c.setName("oldglory");
		break;

	    case GAEA:
		// dark blue to white, white to green
		for (int i=0; i<256; i++) {
		    // Below 128, blue 153 + i passes 255 from i = 103 and is capped. Above, green 408 - i
		    // is 280 at i = 128, stays capped until i = 153, and ends at 153.
		    r = (i < 128 ? 2*i : 511 - 2*i);
		    g = (i < 128 ? 2*i : 408 - i);
		    b = (i < 128 ? 153 + i : 511 - 2*i);

		    if (b > 255) b = 255;
		    if (g > 255) g = 255;
		    c.setBin(i, new Color(r, g, b));
		}
		c.setName("gaea");
		break;

	    case CHRISTMAS:

		// green to white, white to red
		for (int i=0; i<256; i++) {
		    // Green 153 + i and blue 51 + 2*i both pass 255 before i = 128 and are capped. Above
		    // 128, red holds 255 while green and blue fall from 255 to 1.
		    r = (i < 128 ? 2*i : 255);
		    g = (i < 128 ? 153 + i : 511 - 2*i);
		    b = (i < 128 ? 51 + 2*i  : 511 - 2*i);

		    if (r > 255) r = 255;
		    if (g > 255) g = 255;
		    if (b > 255) b = 255;
		    c.setBin(i, new Color(r, g, b));
		}
		c.setName("christmas");
		break;

	    case HOTMETAL:

		// black to red, red to yellow
		for (int i=0; i<256; i++) {
		    // Green 2*(i - 127) goes from 2 at i = 128 to 256 at i = 255, which the cap brings to
		    // 255.
		    r = (i < 128 ? 2*i : 255);
		    g = (i < 128 ? 0 : 2*(i-127));
		    b = (i < 128  ? 0 : 0);

		    if (r > 255) r = 255;
		    if (g > 255) g = 255;
		    if (b > 255) b = 255;
		    c.setBin(i, new Color(r, g, b));
		}
		c.setName("hotmetal");
		break;

	    default:
		break;
	}

	c.setType("PAL");
	return(c);
    }

    @Override
    public AbstractColorTable copy() throws IOException {
        // The copy round-trips through the 768-byte form, so it holds the same colors.
        AbstractColorTable c = new PALColorTable(getBytes());
        c.setName("Copy of "+getName());
        return c;
    }

    @Override
    @SuppressWarnings(value={"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
    public byte[] getBytes() {
	byte[] b = new byte[768];

	// Values 128 to 255 are stored as negative bytes. fillColorTable masks them with 0xff to get
	// them back.
	for (int i=0; i<colorCount; i++) {
	    Color c = getColorAt(i);
	    b[0 + i] = (byte) c.getRed();
	    b[256 + i] = (byte) c.getGreen();
	    b[512 + i] = (byte) c.getBlue();
	}

	return(b);
    }

    @Override
    protected void fillColorTable(byte[] b) throws IOException {
        // Bytes beyond 768 are ignored.
        if (b.length < 768) throw new IOException("Not a valid PAL color table");
	colorCount = 256;
	minBin = 0;
	maxBin = 255;
	minOutlierBin = minBin;
	maxOutlierBin = maxBin;
	colors = new Color[colorCount];

	// Add the color bins to the table
	for (int i=0; i<256; i++)
	    setBin(i, new Color(0xff&b[i + 0], 
			    0xff&b[i + 256], 
			    0xff&b[i + 512]));
    }

    @Override
    public String toString() {
	return(getName() + " PAL");
    }
}
