package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

/**
 * Binary color table stored as RGB triples, three bytes per color from offset 0. Byte 769 holds
 * the color count, and bytes 772 to 777 hold the lower and upper outlier colors.
 */
public class GCTColorTable extends AbstractBinaryColorTable {

    public GCTColorTable() {
	this(256);
    }

    /**
     * Constructor. Creates a grayscale colortable with the given number
     * of colors, black and white outlier colors.
     * @param count number of colors
     */
    public GCTColorTable(int count) {
	super();

	colorCount = count;
	// Two extra slots after the regular colors hold the outliers, at indices colorCount and
	// colorCount+1.
	colors = new Color[colorCount + 2];

	minBin = 0;
	maxBin = colorCount - 1;
	minOutlierBin = colorCount + 0;
	maxOutlierBin = colorCount + 1;

	for (int i=0; i<colorCount; i++) {
	    // Brightness runs from 0 at the first bin to 1 at the last. With 256 colors, bin 128 gets
	    // 128/255, about 0.502.
	    float bright = (float) i / (colorCount-1);
	    setColorAt(i, new Color(bright, bright, bright));
	}
	setMinOutlierColor(Color.BLACK);
	setMaxOutlierColor(Color.WHITE);

        setName("untitled");
	setType("GCT");

    }

    /**
     * Constructor. Attempts to create colortable from a file on local
     * filesystem.
     * @param File input file
     * @throws IOException input/output error
     * @throws FileNotFoundException  file not found
     */
    public GCTColorTable(File f) throws IOException, FileNotFoundException {
        super(f, 768, 784);
    }

    /**
     * Constructor. Attempts to create colortable from a URL, e.g. http server.
     * @param URL input input source
     * @throws IOException input/output error
     * @throws FileNotFoundException  file not found
     */
    public GCTColorTable(URL url) throws IOException, FileNotFoundException {
        super(url, 768, 784);
    }

    @SuppressWarnings(value={"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
    public GCTColorTable(byte[] b) throws IOException {
        super(b);
	setName("untitled");
	setType("GCT");
    }


    @Override
    public AbstractColorTable copy() throws IOException {
        AbstractColorTable c = new GCTColorTable(getBytes());
        c.setName("Copy of "+getName());
        return c;
    }

    @Override
    @SuppressWarnings(value={"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
    public byte[] getBytes() {
        // 778 bytes hold up to 256 triples (bytes 0 to 767), the count byte and the six outlier
        // bytes. This is exactly the size fillColorTable needs to read the outliers back.
        byte[] b = new byte[778];

	for (int i=0; i<colorCount; i++) {
	    Color c = getColorAt(i);
	    b[i*3 + 0] = (byte) c.getRed();
	    b[i*3 + 1] = (byte) c.getGreen();
	    b[i*3 + 2] = (byte) c.getBlue();
	}

        // The count fits in one byte. 256 is written as 0, and 200 as -56; fillColorTable turns
        // both back into 256 and 200.
        b[769] = (byte) (colorCount);
        
        b[772] = (byte) getMinOutlierColor().getRed();
        b[773] = (byte) getMinOutlierColor().getGreen();
        b[774] = (byte) getMinOutlierColor().getBlue();

        b[775] = (byte) getMaxOutlierColor().getRed();
        b[776] = (byte) getMaxOutlierColor().getGreen();
        b[777] = (byte) getMaxOutlierColor().getBlue();

	return(b);
    }

    @Override
    protected void fillColorTable(byte[] b) throws IOException {

        // Anything shorter than one full 256-triple block is rejected.
        if (b.length < 768) throw new IOException("Not a valid GCT color table");
        
	colorCount = 256;
        // A stored count of 0 (or negative byte) wraps around from 256
        if (b.length >= 772) {
            // The count byte is used only when the input reaches at least byte 771. Shorter input
            // keeps 256 colors.
            if (b[769] > 0)
                colorCount = b[769];
            else
                colorCount = 256 + b[769];
        }

	minBin = 0;
	maxBin = colorCount - 1;
	minOutlierBin = colorCount + 0;
	maxOutlierBin = colorCount + 1;
	// The bad and missing bins come after the two outlier bins, so the array needs colorCount + 4
	// slots.
	badBin = colorCount + 2;
	missingBin = colorCount + 3;

	colors = new Color[colorCount + 4];

	// Add the color bins to the table
	for (int i=0; i<colorCount; i++) {
           int ii = i * 3;
           if (i >= 256) ii += 4;
	    setBin(i, new Color(0xff&b[ii+0], 
				0xff&b[ii+1], 
				0xff&b[ii+2]));
	}

	// This colortable may not actually have the outlier guides
	// but we set the values here in case it does. If not,
        // outlier colors are set to first and last bin.
        if (b.length >= 778) {
            setBin(minOutlierBin, new Color(0xff&b[772], 0xff&b[773], 0xff&b[774]));
            setBin(maxOutlierBin, new Color(0xff&b[775], 0xff&b[776], 0xff&b[777]));
        }
        else {
            setBin(minOutlierBin, getColorAt(minBin));
            setBin(maxOutlierBin, getColorAt(maxBin));
        }
    }

    @Override
    public String toString() {
	return(getName() + " GCT");
    }

    /**
     * This type of colortable does have special outlier colors.
     * @return true
     */
    @Override
    public boolean hasSpecialOutliers() {
	return(true);
    }

    /**
     * Inserts a new color into table.
     * Throws exception if max number of colors reached or if invalid index.
     */
    @Override
    public void insertColorAt(int bin, Color c) {
	// A bin equal to colorCount appends after the last color.
	if ((bin < 0) || (bin > colorCount))
            throw new IllegalArgumentException("Color index is out of range.");

	// At most 256 colors, the most that the count byte and the 768-byte color block can describe.
	if (colorCount > 255) 
            throw new IllegalArgumentException("Color count is at maximum.");

	colorCount++;

	Color[] newArray = new Color[colorCount + 2];
	for (int i=0; i<bin; i++) {
	    newArray[i] = colors[i];
        }
	newArray[bin] = c;
	// Colors from bin onward move up one slot.
	for (int i=bin+1; i<colorCount; i++) {
	    newArray[i] = colors[i-1];
        }
	newArray[colorCount] = getMinOutlierColor();
	newArray[colorCount+1] = getMaxOutlierColor();

	// The outlier bins always sit directly after the last regular color, so they move with the
	// count.
	maxBin = colorCount - 1;
	minOutlierBin = colorCount;
	maxOutlierBin = colorCount+1;
	colors = newArray;
    }

    /**
     * Deletes specified color from table.
     * Throws exception if min number of colors reached or if invalid index.
     */
    @Override
    public Color deleteColorAt(int bin) {
	if ((bin < 0) || (bin >= colorCount))
            throw new IllegalArgumentException("Color index is out of range.");

	// At least one color must remain.
	if (colorCount < 2) 
            throw new IllegalArgumentException("Color count is at minimum.");

	colorCount--;

	Color[] newArray = new Color[colorCount + 2];
	Color victim = colors[bin];
	for (int i=0; i<bin; i++)
	    newArray[i] = colors[i];
	for (int i=bin; i<colorCount; i++)
	    newArray[i] = colors[i+1];
	newArray[colorCount] = getMinOutlierColor();
	newArray[colorCount+1] = getMaxOutlierColor();

	maxBin = colorCount - 1;
	minOutlierBin = colorCount;
	maxOutlierBin = colorCount+1;
	colors = newArray;
	return(victim);
    }

}
