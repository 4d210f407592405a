/*
 * Builds a color table from a file or URL: the last path segment picks an extension row, the
 * readers listed for that row are tried in order, and the first that yields at least one color
 * wins and is tagged with its format code. A name matching no extension, or whose readers all
 * fail, ends in an IOException.
 */
package gov.nasa.giss.graphics;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.colortable.CPTColorTable;
import gov.nasa.giss.graphics.colortable.CWCColorTable;
import gov.nasa.giss.graphics.colortable.GCTColorTable;
import gov.nasa.giss.graphics.colortable.GPLColorTable;
import gov.nasa.giss.graphics.colortable.PAL1ColorTable;
import gov.nasa.giss.graphics.colortable.PAL2ColorTable;
import gov.nasa.giss.graphics.colortable.PALColorTable;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;

/**
 * Makes a color table from a file or URL, choosing the format by the name's extension. Where one
 * extension fits several layouts (".pal": PAL is 768 bytes, GCT 768 to 784), the readers are tried
 * in order and each rejects a length it does not take, so the length decides and then the first
 * reader that accepts the bytes.
 */
public class ColorTableFactory {

    // Lower-case and with the dot, as ColorTableFilenameFilter matches them.
    private static final String[] EXTENSIONS =
        { ".cpt", ".cwc", ".gct", ".gpl", ".pal", ".pa1", ".pa2" };

    // Format codes tried for each extension above, in order.
    private static final String[][] TYPES =
        { {"CPT"}, {"CWC"}, {"GCT"}, {"GPL"}, {"PAL", "GCT"}, {"PA1"}, {"PA2"} };

    private ColorTableFactory() {
    }

    public static String[] getValidExtensions() {
        // A copy, so callers can not change the shared list.
        return EXTENSIONS.clone();
    }

    public static AbstractColorTable createColorTable(File f) throws IOException {
        return create(f.getName(), f, null);
    }

    public static AbstractColorTable createColorTable(URL url) throws IOException {
        String path = url.getPath();
        // Only the text after the last '/' is matched; a path ending in '/' gives an empty name,
        // which matches no extension.
        return create(path.substring(path.lastIndexOf('/') + 1), null, url);
    }

    private static AbstractColorTable create(String name, File f, URL url) throws IOException {
        String lcname = name.toLowerCase();
        for (int i=0; i<EXTENSIONS.length; i++) {
            // The first suffix that matches decides; "Ocean.PAL" lower-cases to "ocean.pal" and
            // tries PAL, then GCT.
            if (!lcname.endsWith(EXTENSIONS[i])) continue;
            String problem = null;
            for (String type : TYPES[i]) {
                try {
                    AbstractColorTable c = read(type, f, url);
                    if (c.getColorCount() < 1) throw new IOException("it holds no colors");
                    // Replaces any type taken from the file name, so a ".pal" file that only GCT
                    // accepts reports "GCT".
                    c.setType(type);
                    return c;
                }
                catch (IOException | ParseException exc) {
                    // Only the last failure is kept, so when both ".pal" readers fail the message
                    // is GCT's.
                    problem = exc.getMessage();
                }
            }
            throw new IOException(name + " is not a valid color table: " + problem);
        }
        throw new IOException(name + " does not have a color table extension.");
    }

    private static AbstractColorTable read(String type, File f, URL url)
    throws IOException, ParseException
    {
        switch (type) {
            case "CPT": return (f != null) ? new CPTColorTable(f) : new CPTColorTable(url);
            case "CWC": return (f != null) ? new CWCColorTable(f) : new CWCColorTable(url);
            case "GCT": return (f != null) ? new GCTColorTable(f) : new GCTColorTable(url);
            case "GPL": return (f != null) ? new GPLColorTable(f) : new GPLColorTable(url);
            case "PAL": return (f != null) ? new PALColorTable(f) : new PALColorTable(url);
            case "PA1": return (f != null) ? new PAL1ColorTable(f) : new PAL1ColorTable(url);
            // Reached only by "PA2", given the TYPES rows.
            default: return (f != null) ? new PAL2ColorTable(f) : new PAL2ColorTable(url);
        }
    }
}
