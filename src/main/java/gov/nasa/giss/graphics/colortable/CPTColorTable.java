/*
 * Reads a GMT-style CPT color palette from a file or URL and resamples it into a fixed table of
 * 500 evenly spaced bins. fillColorTable parses the text one line at a time. Comment lines can set
 * the color model (RGB, HSV or CMYK), B/F/N lines set the background, foreground and NaN colors,
 * and each zone line gives a lower and upper value with an end color for each. Once the whole
 * stream is read, zones marked "-" take the NaN color and zones are sorted by lower value. Each
 * bin is then colored by linear interpolation inside the zone that holds its midpoint. The
 * constructors without a file build a gray ramp instead, and single bins can later be inserted or
 * deleted.
 */
package gov.nasa.giss.graphics.colortable;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Represents a CPT (Generic Mapping Tools) style color table.
 * Take note of the comment in <code>fillColorTable</code>
 * regarding the imposition of 500 color bins.
 */
public class CPTColorTable extends AbstractColorTable
						 implements RangeColorTable
{
    /**
     * NaN until a CPT source has been parsed, so tables built from a bin count report NaN for both
     * ends of the range.
     */
    private double rangeMin = Double.NaN, rangeMax = Double.NaN;
    /**
     * One row per zone after sorting by lower value, holding the lower and upper data value; cdata
     * holds the matching pair of end colors at the same index.
     */
    private double[][] rdata;
    private Color[][] cdata;

    public CPTColorTable() {
        this(100);
    }

    /**
     * Builds a linear gray ramp from black at bin 0 to white at bin count-1, with the outlier bins
     * equal to the ends.
     */
    public CPTColorTable(int count)
    {
        colorCount = count;
        minBin = 0;
        maxBin = colorCount-1;
        minOutlierBin = minBin;
        maxOutlierBin = maxBin;
        colors = new Color[colorCount];
        for (int i=0; i<colorCount; i++) {
            float bright = (float)i / (colorCount-1);
            setColorAt(i, new Color(bright, bright, bright));
        }
        setName("untitled");
        setType("CPT");
    }

    public CPTColorTable(File f)
    throws IOException, FileNotFoundException, ParseException
    {
        this.url = f.toURL();
        identifier = url.toString();
        extractName(f);
        fillColorTable(new BufferedReader(new FileReader(f)));
    }

    public CPTColorTable(URL url)
    throws IOException, FileNotFoundException, ParseException
    {
        this.url = url;
        identifier = url.toString();
        extractName(url);
        fillColorTable(new BufferedReader(new InputStreamReader(
                           new BufferedInputStream(url.openStream()))));
    }

    /**
     * Copies the resampled bins and the range into a fresh table of the same size; the zone arrays
     * are not carried over.
     */
    public AbstractColorTable copy()
    throws IOException
    {
        CPTColorTable c = new CPTColorTable(colorCount);
        for (int i=0; i<colorCount; i++) c.setColorAt(i, getColorAt(i));
        c.rangeMin = rangeMin;
        c.rangeMax = rangeMax;
        c.setName("Copy of " + this.getName());
        return c;
    }

    protected void fillColorTable(BufferedReader bReader) 
    throws IOException, ParseException
    {
        // read in the color table
        String oneLine;
        // Both flags false means RGB; they are set only by a COLOR_MODEL comment and stay in force
        // for all later lines.
        boolean isHSB = false;
        boolean isCMYK = false;
        Vector vdata = new Vector(256); // fudge that we have less than 256 values
        int linesRead = 0;

        try {
        while ((oneLine = bReader.readLine()) != null)
        {
            linesRead++;
            // Comment lines without COLOR_MODEL are skipped. CMYK is tested before HSV, and a
            // model line naming none of CMYK, HSV or RGB fails the parse.
            if (oneLine.startsWith("#")) {
                if (oneLine.indexOf("COLOR_MODEL") == -1) continue;
                if (oneLine.indexOf("CMYK") > -1) isCMYK = true;
                else if (oneLine.indexOf("HSV") > -1) isHSB = true;
                else if (oneLine.indexOf("RGB") == -1) {
                    throw new ParseException("CPT file uses unknown color model.",
                                             linesRead);
                }
                continue;
            }

            // Strip a trailing comment introduced by ';' or '#'.
            int semi = oneLine.indexOf(";");
            int hash = oneLine.indexOf("#");
            // Picks the earliest of ';' or '#'. For example, in "0 red 10 blue ; note" the cut is
            // at index 14, leaving the four zone tokens.
            int comment = (semi < 0) ? hash : (hash < 0) ? semi : Math.min(semi, hash);
            // An index of 0 is left alone because a leading '#' was already handled above.
            if (comment > 0) {
                oneLine = oneLine.substring(0, comment);
            }

            StringTokenizer t = new StringTokenizer(oneLine, " \t");
            int numTokens = t.countTokens();
            if (numTokens == 0) continue;

            String[] tokens = new String[numTokens];

            for (int it = 0; it < numTokens; it++) {
                tokens[it] = t.nextToken();
            }
    
            try {
                if (tokens[0].equals("B") ||
                    tokens[0].equals("F") ||
                    tokens[0].equals("N"))
                {
                    // The two-token form is a gray level or a java.awt.Color field name, resolved
                    // by lookupColor.
                    if (numTokens == 2) {
                        Color c = lookupColor(tokens[1], isCMYK);
                        if (tokens[0].equals("B")) {
                            backgroundColor = c;
                        }
                        else if (tokens[0].equals("F")) {
                            foregroundColor = c;
                        }
                        else if (tokens[0].equals("N")) {
                            nanColor = c;
                            hasNan = true;
                        }
                    }

                    else if (numTokens == 5 && isCMYK) {
                        Color c = cmyk2color(tokens[1], tokens[2], tokens[3],
                                             tokens[4]);
                        if (tokens[0].equals("B")) {
                            backgroundColor = c;
                        }
                        else if (tokens[0].equals("F")) {
                            foregroundColor = c;
                        }
                        else if (tokens[0].equals("N")) {
                            nanColor = c;
                            hasNan = true;
                        }
                    }

                    else if (numTokens == 4 && !isCMYK) {
                        Color c = (isHSB)? hsb2color(tokens[1], tokens[2], tokens[3])
                                         : rgb2color(tokens[1], tokens[2], tokens[3]);
                        if (tokens[0].equals("B")) {
                            backgroundColor = c;
                        }
                        else if (tokens[0].equals("F")) {
                            foregroundColor = c;
                        }
                        else if (tokens[0].equals("N")) {
                            nanColor = c;
                            hasNan = true;
                        }
                    }

                    else throw new Exception("Bad token count");
                }

                else if (numTokens == 4) { //normal line of data... (named or gray colors)
                    double v1 = Double.valueOf(tokens[0]).doubleValue();
                    double v2 = Double.valueOf(tokens[2]).doubleValue();
                    Color color1, color2;
                    // A "-" in either color slot leaves both colors null; they are filled with the
                    // NaN color after the whole file is read.
                    if (tokens[1].equals("-") || tokens[3].equals("-")) {
                        color1 = null;
                        color2 = null;
                    }
                    else {
                        color1 = lookupColor(tokens[1], isCMYK);
                        color2 = lookupColor(tokens[3], isCMYK);
                    }
                    vdata.add(new Object[]{new Double(v1), new Double(v2),
                                           color1, color2});
                }

                else if (numTokens >= 10 && isCMYK) {
                    //normal line of data... (CMYK)
                    double v1 = Double.valueOf(tokens[0]).doubleValue();
                    // CMYK layout is v1 c m y k v2 c m y k; tokens past the tenth are ignored.
                    double v2 = Double.valueOf(tokens[5]).doubleValue();

                    Color color1;
                    Color color2;
                    color1 = cmyk2color(tokens[1], tokens[2],
                                        tokens[3], tokens[4]);
                    color2 = cmyk2color(tokens[6], tokens[7],
                                        tokens[8], tokens[9]);

                    vdata.add(new Object[]{new Double(v1), new Double(v2),
                                           color1, color2});
                }

                else if (!isCMYK && numTokens >= 8) {
                    //normal line of data... (RGB or HSV)
                    double v1 = Double.valueOf(tokens[0]).doubleValue();
                    // RGB/HSV layout is v1 a b c v2 a b c; tokens past the eighth are ignored.
                    double v2 = Double.valueOf(tokens[4]).doubleValue();
                    Color color1, color2;
                    if (isHSB) {
                        color1 = hsb2color(tokens[1], tokens[2], tokens[3]);
                        color2 = hsb2color(tokens[5], tokens[6], tokens[7]);
                    }
                    else {
                        color1 = rgb2color(tokens[1], tokens[2], tokens[3]);
                        color2 = rgb2color(tokens[5], tokens[6], tokens[7]);
                    }
                    vdata.add(new Object[]{new Double(v1), new Double(v2),
                                           color1, color2});
                }

                else
                    throw new Exception("Bad token count");
            }
            catch (Exception exc) {
                // Any failure on a line, including a bad number or an out-of-range component, is
                // reported as a ParseException carrying the 1-based count of lines read.
                exc.printStackTrace();
                throw new ParseException("Error parsing CPT file", linesRead);
            }
        }
        } finally { bReader.close(); }

        // Runs after the whole stream is read, so an N line placed after the zones still supplies
        // the color. Without one, the error names the 1-based zone.
        for (int i=0; i<vdata.size(); i++) {
            Object[] data = (Object[])vdata.elementAt(i);
            if (data[2] == null || data[3] == null) {
                if (hasNan) {
                    data[2] = nanColor;
                    data[3] = nanColor;
                }
                else throw new ParseException("Zone " + (i+1) +
                        " uses undefined NaN color", 0);
            }
        }

        // sort vdata
        Comparator vdataCmp = new Comparator() {
            public int compare(Object o1, Object o2) {
                Double d1 = (Double)((Object[])o1)[0];
                Double d2 = (Double)((Object[])o2)[0];
                return d1.compareTo(d2);
            }
        };
        // The sort uses only the lower bound; the resampling scan below relies on zones being in
        // ascending order.
        Collections.sort(vdata, vdataCmp);

        // convert data to rdata, cdata arrays
        rdata = new double[vdata.size()][2];
        cdata = new Color[vdata.size()][2];
        for (int i=0; i<vdata.size(); i++) {
            Object[] data = (Object[])vdata.elementAt(i);
            rdata[i][0] = ((Double)data[0]).doubleValue();
            rdata[i][1] = ((Double)data[1]).doubleValue();
            cdata[i][0] = (Color)data[2];
            cdata[i][1] = (Color)data[3];
        }

        // fill a color table of colorCount bins spanning the min and max of vdata
        colorCount = 500;      // the table is always resampled into 500 bins
        colors = new Color[colorCount];
        // Checked before elements 0 and size-1 are read.
        if (vdata.isEmpty()) throw new ParseException("CPT file has no color zones", linesRead);
        Object[] first = (Object[])vdata.elementAt(0);
        Object[] last = (Object[])vdata.elementAt(vdata.size()-1);
        // The range runs from the first zone's lower bound to the last zone's upper bound, even if
        // the zones in between leave gaps.
        rangeMin = ((Double)first[0]).doubleValue();
        rangeMax = ((Double)last[1]).doubleValue();
        double range = rangeMax - rangeMin;
        // Each bin is sampled at its midpoint. For example, with a range of 0 to 10, delta is
        // 0.02, bin 0 is sampled at 0.01 and bin 499 at 9.99.
        double delta = range / colorCount;
        int lastjj = 0;
        for (int i=0; i<colorCount; i++) {
            double val = rangeMin + delta * (0.5 + i);
            // We save lastjj assuming that val is always increasing.
            // If val were ever decreasing, care must be taken in
            // performing this optimization.
            for (int j=lastjj; j<vdata.size(); j++) {
                // The zone interval is half-open, so a value exactly on a shared boundary takes
                // the upper zone's starting color.
                if (val >= rdata[j][0] && val < rdata[j][1]) {
                    double pct = (val - rdata[j][0]) /
                                    (rdata[j][1] - rdata[j][0]);
                    int r1 = cdata[j][0].getRed();
                    int r2 = cdata[j][1].getRed();
                    // Each channel is interpolated separately and truncated by the int cast. For
                    // example, in a zone from 0 to 10 running from (0,0,0) to (200,100,50), val
                    // 2.5 gives pct 0.25 and the color (50,25,12).
                    int r = (int)(r1 + pct * (r2 - r1));
                    int g1 = cdata[j][0].getGreen();
                    int g2 = cdata[j][1].getGreen();
                    int g = (int)(g1 + pct * (g2 - g1));
                    int b1 = cdata[j][0].getBlue();
                    int b2 = cdata[j][1].getBlue();
                    int b = (int)(b1 + pct * (b2 - b1));
                    setBin(i, new Color(r, g, b));
                    // Later bins start their search from this zone, because sample values only
                    // increase and zones are sorted.
                    lastjj = j;
                    break;
                }
            }
        }
        // Bins whose midpoint falls in a gap between zones were never set and become white.
        for (int i=0; i<colorCount; i++) if (getBin(i) == null) setBin(i, Color.WHITE);

        // After resampling, the outlier bins coincide with the ends of the 500-bin table.
        maxBin = colorCount-1;
        minOutlierBin = minBin;
        maxOutlierBin = maxBin;
    }

    /**
     * A numeric name is a gray level. In RGB mode it is used directly as 0-255; in CMYK mode it is
     * a percent of ink, so 25 gives 0.75 gray. Any other name must match a public static field of
     * java.awt.Color, such as "red" or "GREEN", or an IllegalArgumentException is thrown.
     */
    private Color lookupColor(String name, boolean isCMYK) {
        try {
            int shade = Integer.valueOf(name).intValue();
            if (isCMYK) {
                float f = 0.01f * (100 - shade);
                return new Color(f, f, f);
            }
            else return new Color(shade, shade, shade);
        }
        catch (Exception ignore) {
            // probably a non-numeric color name, e.g., "GREEN"
            try {
                Field colorField = Color.class.getField(name);
                Object o = colorField.get(null);
                if (o instanceof Color) return (Color)o;
            }
            catch (Exception ignore1) { }
            throw new IllegalArgumentException("Name not recognized for a color");
        }
    }

    private Color rgb2color(String r, String g, String b)
    {
        int r1 = Integer.valueOf(r).intValue();
        int g1 = Integer.valueOf(g).intValue();
        int b1 = Integer.valueOf(b).intValue();
        if (r1 < 0 || r1 > 255) {
            throw new IllegalArgumentException("R value out range 0 to 255");
        }
        if (g1 < 0 || g1 > 255) {
            throw new IllegalArgumentException("G value out range 0 to 255");
        }
        if (b1 < 0 || b1 > 255) {
            throw new IllegalArgumentException("B value out range 0 to 255");
        }
        return new Color(r1, g1, b1);
    }

    private Color cmyk2color(String c, String m, String y, String k)
    {
        int c1 = Integer.valueOf(c).intValue();
        int m1 = Integer.valueOf(m).intValue();
        int y1 = Integer.valueOf(y).intValue();
        int k1 = Integer.valueOf(k).intValue();
        return cmyk2color(c1, m1, y1, k1);
    }

    /**
     * Each component is a 0-100 percentage, and K is added to C, M and Y, capped at full ink. For
     * example, c=20 and k=30 give red 1-0.5=0.5.
     */
    private Color cmyk2color(int c, int m, int y, int k)
    {
        if (c < 0 || c > 100) {
            throw new IllegalArgumentException("C value out range 0 to 100");
        }
        if (m < 0 || m > 100) {
            throw new IllegalArgumentException("M value out range 0 to 100");
        }
        if (y < 0 || y > 100) {
            throw new IllegalArgumentException("Y value out range 0 to 100");
        }
        if (k < 0 || k > 100) {
            throw new IllegalArgumentException("K value out range 0 to 100");
        }
        float c1 = 0.01f * c;
        float m1 = 0.01f * m;
        float y1 = 0.01f * y;
        float k1 = 0.01f * k;
        float r1 = 1.0f - Math.min(1.0f, c1 + k1);
        float g1 = 1.0f - Math.min(1.0f, m1 + k1);
        float b1 = 1.0f - Math.min(1.0f, y1 + k1);
        return new Color(r1, g1, b1);
    }

    /**
     * First tries integer saturation and brightness in 0-100. If either fails to parse as an
     * integer, it retries with floats in 0.0-1.0, so "120 50 80" and "120 0.5 0.8" give the same
     * color. Hue must be an integer on both paths.
     */
    private Color hsb2color(String h, String s, String b)
    {
        try {
            int h1 = Integer.valueOf(h).intValue();
            int s1 = Integer.valueOf(s).intValue();
            int b1 = Integer.valueOf(b).intValue();
            return hsb2color(h1, s1, b1);
        }
        catch (Exception ignore) {
            int h1 = Integer.valueOf(h).intValue();
            float s1 = Float.valueOf(s).floatValue();
            float b1 = Float.valueOf(b).floatValue();
            return hsb2color(h1, s1, b1);
        }
    }

    private Color hsb2color(int h, int s, int b)
    {
        if (h < 0 || h > 360) {
            throw new IllegalArgumentException("H value out range 0 to 360");
        }
        if (s < 0 || s > 100) {
            throw new IllegalArgumentException("S value out range 0 to 100");
        }
        if (b < 0 || b > 100) {
            throw new IllegalArgumentException("B value out range 0 to 100");
        }
        return hsb2color(h, 0.01f * s, 0.01f * b);
    }

    /**
     * The 0-360 hue is scaled to the 0-1 fraction that Color.getHSBColor expects; for example, 180
     * becomes 0.5.
     */
    private Color hsb2color(int h, float s, float b)
    {
        if (h < 0 || h > 360) {
            throw new IllegalArgumentException("H value out range 0 to 255");
        }
        if (s < 0 || s > 1) {
            throw new IllegalArgumentException("S value out range 0.0 to 1.0");
        }
        if (b < 0 || b > 1) {
            throw new IllegalArgumentException("B value out range 0.0 to 1.0");
        }
        float h1 = h * (1f/360f);

        return Color.getHSBColor(h1, s, b);
    }


    public String toString()
    {
        return getName() + " CPT";
    }

    /**
     * Outlier bins always match the ends of the table, so there are no separate outlier colors.
     */
    public boolean hasSpecialOutliers()
    {
        return false;
    }

    /**
     * bin may equal colorCount, which appends. For example, inserting X at 1 into [A,B,C] gives
     * [A,X,B,C]. Inserting is refused once the table already has more than 255 colors.
     */
    public void insertColorAt(int bin, Color c)
    {
        if (bin < 0 || bin > colorCount) {
            throw new IllegalArgumentException("Color bin index is out of range.");
        }
        if (colorCount > 255) {
            throw new IllegalArgumentException("Can not add any more colors.");
        }
        colorCount++;
        Color[] newArray = new Color[colorCount];
        for (int i=0; i<bin; i++) newArray[i] = colors[i];
        newArray[bin] = c;
        for (int i=bin+1; i<colorCount; i++) {
            newArray[i] = colors[i-1];
        }
        maxBin = colorCount-1;
        maxOutlierBin = maxBin;
        colors = newArray;
    }

    /**
     * Shifts later bins down by one and returns the removed color. For example, deleting bin 1
     * from [A,B,C] returns B and leaves [A,C]. At least one color always remains.
     */
    public Color deleteColorAt(int bin)
    {
        if (bin < 0 || bin >= colorCount) {
            throw new IllegalArgumentException("Color bin index is out of range.");
        }
        if (colorCount < 2) {
            throw new IllegalArgumentException("Can not delete last remaining color.");
        }
        colorCount--;
        Color[] newArray = new Color[colorCount];
        Color victim = colors[bin];
        for (int i=0; i<bin; i++) newArray[i] = colors[i];
        for (int i=bin; i<colorCount; i++) {
            newArray[i] = colors[i+1];
        }
        maxBin = colorCount-1;
        maxOutlierBin = maxBin;
        colors = newArray;
        return victim;
    }

    /**
     * Returns false without writing anything.
     */
    public boolean saveAs(File f)
    throws IOException, FileNotFoundException
    {
        return false;
    }


	public double getRangeMinimum() {
        return rangeMin;
	}


	public double getRangeMaximum() {
        return rangeMax;
	}
}
