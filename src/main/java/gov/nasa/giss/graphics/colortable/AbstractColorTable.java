/*
 * Holds the state every color table shares: one Color array indexed by bin, with the regular
 * colors in a contiguous span and outlier, bad, missing and NaN slots or colors beside it, plus
 * the source URL, identifier, display name and format code. Fixed-size tables inherit the insert
 * and delete methods that refuse; text readers override fillColorTable(BufferedReader).
 */
package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;

/**
 * Base of all color tables. The regular colors sit in colors[minBin..maxBin]; the outlier colors
 * sit at minOutlierBin and maxOutlierBin, which equal minBin and maxBin when the format has no
 * separate outlier slots.
 */
public abstract class AbstractColorTable {

    protected Color[] colors;
    protected int colorCount;
    /**
     * Bin indices into colors; getColorAt and setColorAt count from minBin, while getBin and
     * setBin use these indices directly.
     */
    protected int minBin, maxBin, minOutlierBin, maxOutlierBin, badBin, missingBin;
    protected Color nanColor, backgroundColor, foregroundColor;
    protected boolean hasNan;
    protected URL url;
    protected String identifier;
    private String name;
    private String type;

    protected AbstractColorTable() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The three-letter format code, e.g. "CPT" or "PA1".
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    protected void extractName(File f) {
        extractName(f.getName());
    }

    protected void extractName(URL u) {
        String path = u.getPath();
        extractName(path.substring(path.lastIndexOf('/') + 1));
    }

    /**
     * The name is the file name without its extension; the type is the extension upper-cased.
     */
    private void extractName(String fname) {
        int dot = fname.lastIndexOf('.');
        // A dot at index 0 is not an extension: ".cpt" keeps the whole name and sets no type,
        // while "ocean.cpt" gives name "ocean" and type "CPT".
        setName(dot > 0 ? fname.substring(0, dot) : fname);
        if (dot > 0) setType(fname.substring(dot + 1).toUpperCase());
    }

    public int getColorCount() {
        return colorCount;
    }

    /**
     * Regular color i, counted from minBin.
     */
    public Color getColorAt(int i) {
        // With minBin 1, getColorAt(0) reads colors[1]; no bounds check is made beyond the array's
        // own.
        return colors[minBin + i];
    }

    public void setColorAt(int i, Color c) {
        colors[minBin + i] = c;
    }

    public Color getBin(int bin) {
        return colors[bin];
    }

    public void setBin(int bin, Color c) {
        colors[bin] = c;
    }

    public Color getMinOutlierColor() {
        return colors[minOutlierBin];
    }

    public Color getMaxOutlierColor() {
        return colors[maxOutlierBin];
    }

    public void setMinOutlierColor(Color c) {
        colors[minOutlierBin] = c;
    }

    public void setMaxOutlierColor(Color c) {
        colors[maxOutlierBin] = c;
    }

    public boolean hasSpecialOutliers() {
        // True when either outlier slot is its own bin rather than the first or last regular
        // color.
        return minOutlierBin != minBin || maxOutlierBin != maxBin;
    }

    public void insertColorAt(int bin, Color c) {
        // Tables that can grow or shrink override this and deleteColorAt.
        throw new IllegalArgumentException("This color table has a fixed number of colors.");
    }

    public Color deleteColorAt(int bin) {
        throw new IllegalArgumentException("This color table has a fixed number of colors.");
    }

    public abstract AbstractColorTable copy() throws IOException;

    /**
     * Writes the table to f in its own format.
     * @return false if the format can not be written
     */
    public abstract boolean saveAs(File f) throws IOException, FileNotFoundException;

    /**
     * Reads a text color table. Text formats override this.
     */
    protected void fillColorTable(BufferedReader bReader) throws IOException, ParseException {
        // Binary tables keep this default, so handing them a reader always fails.
        throw new IOException("Not a text color table");
    }
}
