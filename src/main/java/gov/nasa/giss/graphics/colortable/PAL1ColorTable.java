package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

// PAL-1 format: 256 red, 256 green and 256 blue values. Bins 0 and 255
// hold the lower and upper outlier colors, bins 1 to 254 the regular colors.

public class PAL1ColorTable extends AbstractBinaryColorTable {

    public PAL1ColorTable() {
	super();

	// All 256 slots are kept, with 254 regular colors between the outlier slots 0 and 255.
	colors = new Color[256];
	colorCount = 254;

	minBin = 1;
	maxBin = 254;
	minOutlierBin = 0;
	maxOutlierBin = 255;

	for (int i=0; i<colorCount; i++) {
	    // Brightness runs from 0 to 1 across the 254 regular colors, in steps of 1/253.
	    float bright = (float) i / (colorCount-1);
	    setColorAt(i, new Color(bright, bright, bright));
	}
	setMinOutlierColor(Color.BLUE);
	setMaxOutlierColor(Color.RED);

        setName("untitled");
	setType("PA1");

    }

    /**
     * Constructor. Attempts to create colortable from a file on local
     * filesystem.
     * @param File input file
     * @throws IOException input/output error
     * @throws FileNotFoundException  file not found
     */
    public PAL1ColorTable(File f) throws IOException, FileNotFoundException {
	super(f, 768, 768);
    }

    /**
     * Constructor. Attempts to create colortable from a URL, e.g. http server.
     * @param URL input input source
     * @throws IOException input/output error
     * @throws FileNotFoundException  file not found
     */
    public PAL1ColorTable(URL url) throws IOException, FileNotFoundException {
	super(url, 768, 768);
    }

    @SuppressWarnings(value={"EI_EXPOSE_REP"})
    public PAL1ColorTable(byte[] b) throws IOException {
	super(b);
	setName("untitled");
	setType("PA1");
    }


    @Override
    public AbstractColorTable copy() throws IOException {
        AbstractColorTable c = new PAL1ColorTable(getBytes());
        c.setName("Copy of "+getName());
        return c;
    }

    @Override
    @SuppressWarnings(value={"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
    public byte[] getBytes() {
	byte[] b = new byte[768];

	// Each channel is its own 256-byte plane: red at 0 to 255, green at 256 to 511, blue at 512 to
	// 767. The outliers take the first and last entry of each plane.
	b[0] = (byte) getMinOutlierColor().getRed();
	b[256] = (byte) getMinOutlierColor().getGreen();
	b[512] = (byte) getMinOutlierColor().getBlue();

	b[255] = (byte) getMaxOutlierColor().getRed();
	b[511] = (byte) getMaxOutlierColor().getGreen();
	b[767] = (byte) getMaxOutlierColor().getBlue();

	// Regular color i sits at offset 1 + i in each plane, so color 253 lands at red byte 254.
	for (int i=0; i<colorCount; i++) {
	    Color c = getColorAt(i);
	    b[1 + i] = (byte) c.getRed();
	    b[257 + i] = (byte) c.getGreen();
	    b[513 + i] = (byte) c.getBlue();
	}

	return(b);
    }

    /**
     * Creates in-memory list of colors from byte array.
     * @param b[] array of bytes
     * @throws IOException input/output problem
     */
    @Override
    protected void fillColorTable(byte[] b) throws IOException {

        if (b.length < 768) throw new IOException("Not a valid PAL-1 color table");
        
	// All 256 slots are read straight into their bins, outliers included. The 0xff mask turns
	// negative bytes back into 128 to 255.
	colors = new Color[256];
	colorCount = 254;

	minBin = 1;
	maxBin = 254;
	minOutlierBin = 0;
	maxOutlierBin = 255;

	// Add the color bins to the table
	for (int i=0; i<256; i++)
	    setBin(i, new Color(0xff&b[i + 0], 
			    0xff&b[i + 256], 
			    0xff&b[i + 512]));
    }

    @Override
    public String toString() {
	return(getName() + " PAL-1");
    }

    /**
     * This type of colortable does have special outlier colors.
     * @return true
     */
    @Override
    public boolean hasSpecialOutliers() {
	return(true);
    }

}
