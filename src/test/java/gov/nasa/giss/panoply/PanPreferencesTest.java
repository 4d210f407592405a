/*
 * Tests the shared PanPreferences object. The defaults must cover every key the plot descriptions
 * read, changed values must survive a save and revert with objects restored by name, and damaged
 * or invalid files must leave the defaults in place. The letter after each test's leading verb
 * fixes the run order under NAME_ASCENDING. All tests share one preferences object, so each resets
 * it with restoreDefaults.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.map.overlay.OutlineOverlay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The round trip runs first: read() of another file would make revert() read that file. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PanPreferencesTest {

	@BeforeClass
	public static void home() throws Exception {
		// Set before any test touches the preferences, so any location derived from the home
		// directory is a fresh temporary one.
		System.setProperty("user.home", Files.createTempDirectory("prefs-home").toString());
	}

	private static File write(String body) throws Exception {
		// Each call writes the body to a new temporary .xml file.
		File f = File.createTempFile("prefs", ".xml");
		FileWriter w = new FileWriter(f);
		w.write(body);
		w.close();
		return f;
	}

	@Test
	public void bDefaultsServeEveryReader() {
		PanPreferences p = PanPreferences.getPrefs();
		p.restoreDefaults();
		// Builds a PlotDescription for every plot type, so each one reads its settings from the
		// defaults without throwing.
		for (PlotType t : PlotType.values()) new PlotDescription(t, new PlotLayout());
		assertSame(ColorTableList.getList().get(0), p.get("colorbar"));
		// Seven colour tables are built in; index 0 is the default colorbar.
		assertEquals(7, ColorTableList.getList().size());
		assertNull(p.get("llMapOverlay"));
		// The results are ignored; the calls only show that these keys resolve.
		for (String k : new String[] {"gen_printOpacityAsWeight", "gen_saveOpacityAsWeight", "gen_splashAtLaunch", "gen_fileDialogAtLaunch", "llMapOverlayInvert"}) p.getBoolean(k);
		assertEquals(30, p.getInt("llMapGridSpacing"));
		assertEquals("Linear", p.getString("lvVertScheme"));
	}

	@Test
	public void aChangeIsSavedAndReadBackByName() throws Exception {
		PanPreferences p = PanPreferences.getPrefs();
		Object hot = ColorTableList.getList().get(6);
		OutlineOverlay coast = new OutlineOverlay("0,0\n10,10\n".getBytes(), "coast.ovl");
		OverlayList.getList().add(coast);
		p.set("colorbar", hot);
		p.set("llMapOverlay", coast);
		p.setInt("tl_grid_opacity", 40);
		// Saves, restores the defaults, then reverts from the saved file. The assertSame checks
		// show that the colour table and overlay are found again in their lists, not rebuilt.
		p.savePrefs();

		p.restoreDefaults();
		assertSame(ColorTableList.getList().get(0), p.get("colorbar"));
		p.revert();
		assertSame(hot, p.get("colorbar"));
		assertSame(coast, p.get("llMapOverlay"));
		assertEquals(40, p.getInt("tl_grid_opacity"));
		// Leaves the defaults in place for the tests that follow.
		p.restoreDefaults();
	}

	@Test
	public void cDamagedFileKeepsDefaultsWithMessage() throws Exception {
		PanPreferences p = PanPreferences.getPrefs();
		p.restoreDefaults();
		PrintStream out = System.out;
		ByteArrayOutputStream msg = new ByteArrayOutputStream();
		// Captures standard output so the error message can be checked.
		System.setOut(new PrintStream(msg));
		try {
			// The XML is cut off mid-tag, so the file cannot be parsed.
			p.read(null, write("<preferences><property name=\"scaleDivisions\">9</prop"));
		}
		finally {
			System.setOut(out);
		}
		assertTrue(msg.toString().contains("preferences file error"));
		// The default of 4 survives the unreadable file.
		assertEquals(4, p.getInt("scaleDivisions"));
	}

	@Test
	public void dBadValuesAndUnknownNamesAreSkipped() throws Exception {
		PanPreferences p = PanPreferences.getPrefs();
		p.restoreDefaults();
		// The file mixes invalid entries with valid ones: an out-of-range number, an unknown
		// scheme, non-numeric text, an unknown key, a missing table and a missing overlay. Each
		// bad entry keeps its default while tl_xaxis_major_div and invalids are still applied.
		p.read(null, write("<preferences><property name=\"llZonalDirection\">5</property>"
			+ "<property name=\"lvVertScheme\">Cubic</property><property name=\"scaleDivisions\">x</property>"
			+ "<property name=\"nosuchkey\">1</property><property name=\"colorbar\">nosuchtable</property>"
			+ "<property name=\"llMapOverlay\">gone outline</property>"
			+ "<property name=\"tl_xaxis_major_div\">7</property><property name=\"invalids\">java.awt.Color[r=1,g=2,b=3]</property></preferences>"));
		assertEquals(0, p.getInt("llZonalDirection"));
		assertEquals("Linear", p.getString("lvVertScheme"));
		assertEquals(4, p.getInt("scaleDivisions"));
		assertNull(p.get("nosuchkey"));
		assertSame(ColorTableList.getList().get(0), p.get("colorbar"));
		assertNull(p.get("llMapOverlay"));
		assertEquals(7, p.getInt("tl_xaxis_major_div"));
		// The colour is read back from the text form that java.awt.Color.toString produces.
		assertEquals(new java.awt.Color(1, 2, 3), p.getColor("invalids"));
		p.restoreDefaults();
	}
}
