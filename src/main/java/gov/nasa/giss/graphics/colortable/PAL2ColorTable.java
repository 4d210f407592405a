package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

/**
 * Same three 256-byte channel planes as PAL. Bins 2 to 253 hold 252 regular colors, bins 1 and 254
 * the outliers, and bins 0 and 255 lie outside both.
 */
public class PAL2ColorTable extends AbstractBinaryColorTable {

    /**
     * Constructor. Attempts to create colortable from a file on local
     * filesystem.
     * @param File input file
     * @throws IOException input/output error
     * @throws FileNotFoundException  file not found
     */
    public PAL2ColorTable(File f) throws IOException, FileNotFoundException {
	super(f, 768, 768);
    }

    /**
     * Constructor. Attempts to create colortable from a URL, e.g. http server.
     * @param URL input input source
     * @throws IOException input/output error
     * @throws FileNotFoundException  file not found
     */
    public PAL2ColorTable(URL url) throws IOException, FileNotFoundException {
	super(url, 768, 768);
    }

    @SuppressWarnings(value={"EI_EXPOSE_REP"})
    public PAL2ColorTable(byte[] b) throws IOException {
	super(b);
	setName("untitled");
	setType("PA2");
    }


    @Override
    public AbstractColorTable copy() throws IOException {
        AbstractColorTable c = new PAL2ColorTable(getBytes());
        c.setName("Copy of "+getName());
        return c;
    }

    @Override
    @SuppressWarnings(value={"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
    public byte[] getBytes() {
	byte[] b = new byte[768];

	b[1] = 0;
	b[257] = 0;
	b[513] = 0;
	b[1] = (byte) getMinOutlierColor().getRed();
	b[257] = (byte) getMinOutlierColor().getGreen();
	b[513] = (byte) getMinOutlierColor().getBlue();

	b[254] = (byte) getMaxOutlierColor().getRed();
	b[510] = (byte) getMaxOutlierColor().getGreen();
	b[766] = (byte) getMaxOutlierColor().getBlue();

	// The last entry of each plane is written as 255, and the first stays 0.
	b[255] = (byte) 255;
	b[511] = (byte) 255;
	b[767] = (byte) 255;

	// Regular color i sits at offset 2 + i in each plane, so the 252 colors end at byte 253.
	for (int i=0; i<colorCount; i++) {
	    Color c = getColorAt(i);
	    b[2 + i] = (byte) c.getRed();
	    b[258 + i] = (byte) c.getGreen();
	    b[514 + i] = (byte) c.getBlue();
	}

	return(b);
    }

    @Override
    protected void fillColorTable(byte[] b) throws IOException {

        if (b.length < 768) throw new IOException("Not a valid PAL-2 color table");
        
	// colorCount is 252, yet all 256 slots are loaded, including bins 0 and 255.
	colors = new Color[256];
	colorCount = 252;

	minBin = 2;
	maxBin = 253;
	minOutlierBin = 1;
	maxOutlierBin = 254;

	// Add the color bins to the table
	for (int i=0; i<256; i++)
	    setBin(i, new Color(0xff&b[i + 0], 
			    0xff&b[i + 256], 
			    0xff&b[i + 512]));
    }

    @Override
    public String toString() {
	return(getName() + " PAL-2");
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
