/*
 * Tests that ColorTableFactory reads every supported colour table format back as the right class,
 * with name, type, colours and outlier colours intact, and that copies keep the same colours.
 * Binary tables are saved through saveAs and read back; text formats are written as literal files.
 * The class is chosen by file extension, though a file's length can override it, and any
 * unreadable file must raise an IOException whose message starts with the file name. Every file
 * lives in a temporary folder that the rule removes after each test.
 */
package gov.nasa.giss.graphics;

import static org.junit.Assert.*;

import gov.nasa.giss.graphics.colortable.*;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ColorTableFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, byte[] b) throws IOException {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), b);
        return f;
    }

    /**
     * Two tables match when they have the same count, the same colour at every index and the same
     * two outlier colours.
     */
    private static void assertSameColors(AbstractColorTable a, AbstractColorTable b) {
        assertEquals(a.getColorCount(), b.getColorCount());
        for (int i=0; i<a.getColorCount(); i++) assertEquals(a.getColorAt(i), b.getColorAt(i));
        assertEquals(a.getMinOutlierColor(), b.getMinOutlierColor());
        assertEquals(a.getMaxOutlierColor(), b.getMaxOutlierColor());
    }

    /** Saves the table, loads it back through the factory, and checks the copy too. */
    private AbstractColorTable roundTrip(AbstractBinaryColorTable t, String name, Class<?> cls,
                                         String type) throws IOException {
        File f = new File(tmp.getRoot(), name);
        assertTrue(t.saveAs(f));
        AbstractColorTable back = ColorTableFactory.createColorTable(f);
        assertSame(cls, back.getClass());
        // The table name is the file name up to its first dot, "gaea.pal" giving "gaea".
        assertEquals(name.substring(0, name.indexOf('.')), back.getName());
        assertEquals(type, back.getType());
        assertSameColors(t, back);
        AbstractColorTable copy = back.copy();
        // A copy is named "Copy of " followed by the source name.
        assertEquals("Copy of " + back.getName(), copy.getName());
        assertSameColors(back, copy);
        return back;
    }

    @Test
    public void binaryTablesRoundTrip() throws IOException {
        roundTrip(PALColorTable.getPreset(PALColorTable.GAEA), "gaea.pal", PALColorTable.class, "PAL");

        PAL1ColorTable p1 = new PAL1ColorTable();
        p1.setColorAt(5, Color.ORANGE);
        AbstractColorTable b1 = roundTrip(p1, "one.pa1", PAL1ColorTable.class, "PA1");
        // The edited PAL1 table reads back with 254 colours and blue as its minimum outlier.
        assertEquals(254, b1.getColorCount());
        assertEquals(Color.BLUE, b1.getMinOutlierColor());

        // A PAL2 table is built from the PAL1 bytes; it reads back with 252 colours, and PAL1's
        // first colour becomes its minimum outlier.
        AbstractColorTable b2 = roundTrip(new PAL2ColorTable(p1.getBytes()), "two.pa2",
                                          PAL2ColorTable.class, "PA2");
        assertEquals(252, b2.getColorCount());
        assertEquals(p1.getColorAt(0), b2.getMinOutlierColor());

        GCTColorTable g = new GCTColorTable(10);
        g.setMinOutlierColor(Color.MAGENTA);
        AbstractColorTable bg = roundTrip(g, "ten.gct", GCTColorTable.class, "GCT");
        assertEquals(10, bg.getColorCount());
        assertEquals(Color.MAGENTA, bg.getMinOutlierColor());

        CWCColorTable w = new CWCColorTable();
        w.setColorAt(200, new Color(1, 130, 250));
        roundTrip(w, "w.cwc", CWCColorTable.class, "CWC");
    }

    @Test
    public void textTablesLoadAndCopy() throws IOException {
        // Two RGB segments over 0 to 5 and 5 to 10 expand to 500 colours, first black and last
        // red, with a "B" line and a labelled segment in the text as well.
        File cpt = write("zones.cpt", ("# COLOR_MODEL = RGB\n0 0 0 0 5 0 0 0 ; dark\n"
                + "5 255 0 0 10 255 0 0\nB 0 0 255\n").getBytes());
        AbstractColorTable c = ColorTableFactory.createColorTable(cpt);
        assertEquals("zones", c.getName());
        assertEquals("CPT", c.getType());
        assertEquals(500, c.getColorCount());
        assertEquals(Color.BLACK, c.getColorAt(0));
        assertEquals(Color.RED, c.getColorAt(499));
        assertEquals(10.0, ((RangeColorTable) c).getRangeMaximum(), 0);
        AbstractColorTable cc = c.copy();
        assertSameColors(c, cc);
        // The copy keeps the range as well as the colours.
        assertEquals(0.0, ((RangeColorTable) cc).getRangeMinimum(), 0);

        // A GIMP palette with a header, name, column count, comment line and two colours, one of
        // them unnamed; it is loaded through a URL rather than a File.
        File gpl = write("p.gpl", "GIMP Palette\nName: p\nColumns: 2\n# x\n255 0 0 Red\n0 0 255\n"
                .getBytes());
        AbstractColorTable p = ColorTableFactory.createColorTable(gpl.toURL());
        assertEquals("p", p.getName());
        assertEquals(2, p.getColorCount());
        assertEquals(Color.BLUE, p.getColorAt(1));
        assertSameColors(p, p.copy());
    }

    @Test
    public void choiceByExtensionAndLength() throws IOException {
        // The extension check ignores case, and an extension that merely ends in a known one is
        // refused.
        assertTrue(ColorTableFilenameFilter.isColorTableName("A.PA2"));
        assertFalse(ColorTableFilenameFilter.isColorTableName("a.xcpt"));

        byte[] planes = PALColorTable.getPreset(PALColorTable.HOTMETAL).getBytes();
        // The same bytes are read as PAL or PAL1 depending only on the extension.
        assertSame(PALColorTable.class, ColorTableFactory.createColorTable(write("h.pal", planes)).getClass());
        assertSame(PAL1ColorTable.class, ColorTableFactory.createColorTable(write("h.pa1", planes)).getClass());

        // A .pal file of GCT length is read as GCT, with its count and outliers.
        GCTColorTable g = new GCTColorTable(3);
        g.setMaxOutlierColor(Color.GREEN);
        AbstractColorTable t = ColorTableFactory.createColorTable(write("g.pal", g.getBytes()));
        assertSame(GCTColorTable.class, t.getClass());
        assertEquals("GCT", t.getType());
        assertSameColors(g, t);
    }

    private void assertFails(String name, byte[] b) throws IOException {
        // Null bytes mean the file is never written, which tests a missing file.
        File f = (b == null) ? new File(tmp.getRoot(), name) : write(name, b);
        try {
            ColorTableFactory.createColorTable(f);
            fail(name);
        }
        catch (IOException exc) {
            // The message is passed as the assertion text so a wrong message shows up in the
            // failure.
            assertTrue(exc.getMessage(), exc.getMessage().startsWith(name));
        }
    }

    @Test
    public void badFilesFailWithMessage() throws IOException {
        // Plain text under each extension, empty or header-only text files and zero-filled binary
        // files of the wrong length must all fail.
        byte[] text = "hello\nworld\n".getBytes();
        assertFails("t.txt", text);
        assertFails("t.pal", text);
        assertFails("t.cpt", text);
        assertFails("t.gpl", text);
        assertFails("empty.cpt", new byte[0]);
        assertFails("short.gpl", "GIMP Palette\n".getBytes());
        assertFails("short.cwc", new byte[1000]);
        assertFails("short.pa1", new byte[700]);
        assertFails("long.gct", new byte[800]);
        assertFails("missing.gct", null);
    }
}
