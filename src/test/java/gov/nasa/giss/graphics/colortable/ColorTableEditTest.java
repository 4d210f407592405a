/*
 * Tests the built-in PAL presets and colour table editing: every preset has its name, the PAL
 * type, 256 colours and colour 0 as its minimum outlier; a GCT table can grow and shrink while
 * keeping its outlier colours; a fixed-size PAL table refuses inserts.
 */
package gov.nasa.giss.graphics.colortable;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.IOException;

import org.junit.Test;

public class ColorTableEditTest {

    @Test
    public void presetsBuild() throws IOException {
        String[] names = {"grayscale", "bluescale", "hotstreak", "oldglory", "gaea", "christmas", "hotmetal"};
        // The presets are numbered consecutively from GRAYSCALE to HOTMETAL, and names[p-1]
        // assumes GRAYSCALE is 1.
        for (int p=PALColorTable.GRAYSCALE; p<=PALColorTable.HOTMETAL; p++) {
            PALColorTable t = PALColorTable.getPreset(p);
            assertEquals(names[p-1], t.getName());
            assertEquals("PAL", t.getType());
            assertEquals(256, t.getColorCount());
            assertFalse(t.hasSpecialOutliers());
            assertEquals(t.getColorAt(0), t.getMinOutlierColor());
        }
        assertEquals(new Color(255, 255, 0), PALColorTable.getPreset(PALColorTable.HOTMETAL).getColorAt(255));
        assertEquals(new Color(0, 0, 255), PALColorTable.getPreset(PALColorTable.BLUESCALE).getColorAt(0));
    }

    @Test
    public void gctInsertAndDeleteKeepOutliers() throws IOException {
        GCTColorTable g = new GCTColorTable(4);
        // Inserting at an index equal to the count appends the colour.
        g.insertColorAt(4, Color.RED);
        assertEquals(5, g.getColorCount());
        assertEquals(Color.RED, g.getColorAt(4));
        assertEquals(Color.BLACK, g.getMinOutlierColor());
        assertEquals(Color.WHITE, g.getMaxOutlierColor());
        // deleteColorAt returns the removed colour, black at index 0 of a new table.
        assertEquals(Color.BLACK, g.deleteColorAt(0));
        assertEquals(Color.WHITE, g.copy().getMaxOutlierColor());
        assertTrue(g.hasSpecialOutliers());
    }

    @Test(expected = IllegalArgumentException.class)
    public void fixedSizeTablesRefuseInsert() {
        new PALColorTable().insertColorAt(0, Color.RED);
    }
}
