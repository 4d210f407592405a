package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Color table read from a GIMP palette (GPL) text file. The first line
 * must start with "GIMP Palette"; lines starting with "#" or "Name" are
 * skipped, and every other line with at least three tokens is read as
 * a red-green-blue triple.
 */
public class GPLColorTable extends AbstractColorTable {

    /**
     * Constructor. Creates a grayscale colortable with the given number
     * of colors.
     * @param count number of colors
     */
    public GPLColorTable(int count) {
	super();

	colorCount = count;
	minBin = 0;
	maxBin = colorCount - 1;
	// There are no separate outlier slots; the outliers share the first and last regular bins.
	minOutlierBin = minBin;
	maxOutlierBin = maxBin;
	colors = new Color[colorCount];

	for (int i=0; i<colorCount; i++) {
	    float bright = (float) i / (colorCount-1);
	    setColorAt(i, new Color(bright, bright, bright));
	}
        setName("untitled");
	setType("GPL");

    }

    /**
     * Constructor. Creates a grayscale colortable with 256 colors.
     */
    public GPLColorTable() {
	this(256);
    }

    /**
     * Constructor. Attempts to create colortable from a file on local
     * filesystem.
     * @param File input file
     * @throws IOException input/output error
     * @throws FileNotFoundException  file not found
     * @throws ParseException  input file content not valid
     */
    public GPLColorTable(File f) throws IOException, FileNotFoundException, 
					ParseException {
	super();

	url = f.toURL();
	// The identifier is the URL string of the source, for both file and URL input.
	identifier = url.toString();
	extractName(f);

	BufferedReader bReader = new BufferedReader(new FileReader(f));
	// fillColorTable closes the reader.
	fillColorTable(bReader);
    }

    /**
     * Constructor. Attempts to create colortable from a URL, e.g. http server.
     * @param URL input input source
     * @throws IOException input/output error
     * @throws FileNotFoundException  file not found
     * @throws ParseException  input URL content not valid
     */
    public GPLColorTable(URL url) throws IOException, FileNotFoundException, 
					 ParseException {
	super();

	this.url = url;
	identifier = url.toString();
	extractName(url);

	BufferedReader bReader = new BufferedReader(new InputStreamReader(new 
			BufferedInputStream(url.openStream())));
	fillColorTable(bReader);
    }

    @Override
    public AbstractColorTable copy() throws IOException {
	AbstractColorTable c = new GPLColorTable(colorCount);
	for (int i=0; i<colorCount; i++) c.setColorAt(i, getColorAt(i));
	c.setName("Copy of "+getName());
	return(c);
    }

    @Override
    protected void fillColorTable(BufferedReader bReader) throws IOException, 
								 ParseException {

	Vector<Color> v = new Vector<Color>(256);

        String oneLine;
	try {
	String header1 = bReader.readLine();
	// The header check ignores case. An empty stream fails here with offset 1.
	if (header1 == null || !header1.toLowerCase().startsWith("gimp palette")) {
	    throw new ParseException("Not a GIMP Palette", 1);
	}

	int linesRead = 1;

	while ((oneLine = bReader.readLine()) != null) {
	    linesRead++;

	    // The "#" test is case-sensitive, but the "name" test ignores case, so "NAME:" lines are
	    // skipped too.
	    if (oneLine.startsWith("#") || 
		oneLine.toLowerCase().startsWith("name")) {
		// comment or name line, skip
	    }
	    else {
		// Tokens are split on spaces and tabs. Only the first three are read, so a trailing color
		// name such as "255 0 0 Red" is ignored.
		StringTokenizer t = new StringTokenizer(oneLine, " \t");
		int numTokens = t.countTokens();

		// no valid colors on this line
		if (numTokens < 3) continue;
		
		String colorString[] = new String[numTokens];
		colorString[0] = t.nextToken();
		colorString[1] = t.nextToken();
		colorString[2] = t.nextToken();
		
		// A non-integer token, or a value outside 0 to 255 that Color rejects, ends the read with
		// the current line number.
		try {
		    int r = Integer.valueOf(colorString[0]);
		    int g = Integer.valueOf(colorString[1]);
		    int b = Integer.valueOf(colorString[2]);
		    v.add(new Color(r, g, b));
		}
		catch(Exception exc) {
		    exc.printStackTrace();
		    throw new ParseException("Error parsing GPL file", 
					     linesRead);
		}
	    }
	}
	} finally { bReader.close(); }

	// A palette with no color lines gives colorCount 0 and maxBin -1.
	colorCount = v.size();
	maxBin = colorCount - 1;
	minOutlierBin = minBin;
	maxOutlierBin = maxBin;

	colors = new Color[colorCount];

	// Add the color bins to the table
	for (int i=0; i<v.size(); i++)
	    setBin(i, v.elementAt(i));

    }

    public String toString() {
	return(getName() + " GPL");
    }

    /**
     * This type of colortable does not have special outlier colors.
     * @return false
     */
    public boolean hasSpecialOutliers() {
	return(false);
    }

    /**
     * Inserts a new color into table.
     * Throws exception if max number of colors reached or if invalid index.
     */
    public void insertColorAt(int bin, Color c) {
	// A bin equal to colorCount appends after the last color.
	if ((bin < 0) || (bin > colorCount))
            throw new IllegalArgumentException(
		"Color bin index is out of range.");

	// The table is capped at 256 colors.
	if (colorCount > 255) 
            throw new IllegalArgumentException("Can not add any more colors.");

	colorCount++;

	// No extra slots are needed, since the outliers live in the regular bins.
	Color[] newArray = new Color[colorCount];
	for (int i=0; i<bin; i++)
	    newArray[i] = colors[i];
	newArray[bin] = c;
	// Colors from bin onward move up one slot.
	for (int i=bin+1; i<colorCount; i++)
	    newArray[i] = colors[i-1];

	maxBin = colorCount - 1;
	// The upper outlier must stay on the last bin after the count grows.
	maxOutlierBin = maxBin;
	colors = newArray;
    }

    /**
     * Deletes specified color from table.
     * Throws exception if min number of colors reached or if invalid index.
     */
    public Color deleteColorAt(int bin) {
	if ((bin < 0) || (bin >= colorCount))
            throw new IllegalArgumentException(
		"Color bin index is out of range.");

	// At least one color must remain.
	if (colorCount < 2) 
            throw new IllegalArgumentException(
		"Can not delete last remaining color.");

	colorCount--;

	Color[] newArray = new Color[colorCount];
	Color victim = colors[bin];
	for (int i=0; i<bin; i++)
	    newArray[i] = colors[i];
	// Colors after bin move down one slot.
	for (int i=bin; i<colorCount; i++)
	    newArray[i] = colors[i+1];

	maxBin = colorCount - 1;
	// The upper outlier follows the last bin as the count shrinks.
	maxOutlierBin = maxBin;
	colors = newArray;
	return(victim);
    }

    /**
     * Always returns false and writes nothing.
     */
    public boolean saveAs(File f) throws IOException, FileNotFoundException {
	// saving is not supported for this format
	return(false);
    }
}
