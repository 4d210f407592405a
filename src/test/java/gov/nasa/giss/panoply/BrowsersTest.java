/*
 * Tests the colour table browser, the overlay map browser and the preferences window, with
 * user.home pointed at a temporary folder. The tests load a palette and an outline, drop a mask,
 * and switch projections and inversion, measuring the rendered map by counting dark pixels in each
 * half. A new browser must start from the overlay, inversion and projection named in the
 * preferences. A printed page must keep the map and caption inside the imageable area. A
 * preference changed in the window must be saved to the prefs file and used by the next plot.
 * Swing work goes through edt.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.overlay.OutlineOverlay;
import gov.nasa.giss.map.proj.EquirectangularProjection;
import gov.nasa.giss.map.proj.PutninsP5;
import gov.nasa.giss.prefs.AbstractPreferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** The colour table browser, the overlays browser and the preferences window. */
public class BrowsersTest {
	/**
	 * Temporary folder used as the home directory.
	 */
	static File dir;

	/**
	 * Runs before any test, so files the code under test reads or writes under the home directory
	 * go into the temporary folder.
	 */
	@BeforeClass public static void home() throws Exception {
		dir = Files.createTempDirectory("browsers").toFile();
		System.setProperty("user.home", dir.getPath());
	}

	/**
	 * Depth-first search of the component tree; returns the first component of type k, or null.
	 */
	static <T> T find(Container c, Class<T> k) {
		for (Component x : c.getComponents()) {
			if (k.isInstance(x)) return k.cast(x);
			T t = (x instanceof Container) ? find((Container) x, k) : null;
			if (t != null) return t;
		}
		return null;
	}

	/**
	 * Hands the callable to DnvFrameTest.onEdt and returns its result.
	 */
	static <T> T edt(java.util.concurrent.Callable<T> c) throws Exception {
		return DnvFrameTest.onEdt(c);
	}

	@Test public void colorTableBrowserShowsBuiltInAndLoadedTables() throws Exception {
		ColorTableBrowser b = edt(() -> ColorTableBrowser.findFrame());
		// findFrame returns the same frame on each call.
		assertSame(b, ColorTableBrowser.findFrame());
		ColorTableMenu menu = find(b, ColorTableMenu.class);
		// The menu holds one item per table in ColorTableList, with grayscale first.
		assertEquals(ColorTableList.getList().size(), menu.getItemCount());
		assertEquals("grayscale", ((AbstractColorTable) menu.getItemAt(0)).getName());
		File gpl = new File(dir, "rb.gpl");
		// A GIMP palette with two entries, pure red and pure blue.
		try (FileWriter w = new FileWriter(gpl)) { w.write("GIMP Palette\nName: rb\n#\n255 0 0 red\n0 0 255 blue\n"); }
		Object loaded = edt(() -> PanFileUtilities.openLocalFile(b, gpl));
		// The menu count still matches the list after the load, so the new table is in the menu
		// too.
		assertEquals(ColorTableList.getList().size(), menu.getItemCount());
		// pack gives the content pane a real size before it is painted into an image below.
		edt(() -> { menu.setSelectedItem(loaded); b.pack(); return null; });
		assertSame(loaded, b.getColorTable());
		JComponent c = (JComponent) b.getContentPane();
		BufferedImage img = edt(() -> {
			BufferedImage i = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			c.paint(i.createGraphics());
			return i;
		});
		// Reads every pixel; the loaded table must show both of its exact colours.
		int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		assertTrue(Arrays.stream(px).anyMatch(p -> p == Color.RED.getRGB()));
		assertTrue(Arrays.stream(px).anyMatch(p -> p == Color.BLUE.getRGB()));
	}

	/** A look and feel without a check icon: the popup rows, the checked one too, measure and paint without a check. */
	@Test public void colorTableMenuRowsWithoutALookAndFeelCheckIcon() throws Exception {
		// The menu's static checkIcon is cleared and the look and feel entry removed, so new rows
		// find no check icon anywhere. The finally block restores the entry and clears the static
		// again, so later menus pick the icon up afresh.
		Field icon = ColorTableMenu.class.getDeclaredField("checkIcon");
		icon.setAccessible(true);
		Object lafIcon = UIManager.getLookAndFeelDefaults().remove("CheckBoxMenuItem.checkIcon");
		icon.set(null, null);
		try {
			Dimension d = edt(() -> {
				ColorTableMenu menu = new ColorTableMenu(true);
				// Renders the selected row as selected and focused, the state that would normally
				// draw a check.
				Component c = menu.getRenderer().getListCellRendererComponent(new JList(), menu.getSelectedItem(), menu.getSelectedIndex(), true, true);
				Dimension size = c.getPreferredSize();
				c.setSize(size);
				c.paint(new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB).createGraphics());
				menu.flush();
				return size;
			});
			// A row wider than 48 pixels with some height means it still measured with room for
			// its content.
			assertTrue(d.width > 48 && d.height > 0);
		} finally {
			UIManager.getLookAndFeelDefaults().put("CheckBoxMenuItem.checkIcon", lafIcon);
			icon.set(null, null);
		}
	}

	/** Dark pixels of the map's left and right halves. */
	static int[] dark(BufferedImage img) {
		// Counts pixels whose low byte, the blue channel, is below 64. The index 2*x/width is 0
		// for the left half and 1 for the right: with width 360, x=179 counts left and x=180
		// counts right.
		int[] n = new int[2];
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) & 0xff) < 64) n[2 * x / img.getWidth()]++;
		return n;
	}

	static void drop(OverlayBrowser ob, File f) {
		// A one-file list in the standard file-list flavor, as a file dragged from a file manager
		// would offer.
		Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
			public boolean isDataFlavorSupported(DataFlavor d) { return d.equals(DataFlavor.javaFileListFlavor); }
			public Object getTransferData(DataFlavor d) { return Arrays.asList(f); }
		};
		// The no-op acceptDrop and dropComplete let the event go straight to ob.drop without a
		// real drag session.
		ob.drop(new DropTargetDropEvent(new DropTarget().getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() { return t; }
			public void acceptDrop(int a) { }
			public void dropComplete(boolean b) { }
		});
	}

	@Test public void overlaysBrowserLoadsDropsAndShowsOverlaysInEachProjection() throws Exception {
		File ovl = new File(dir, "box.ovl"), png = new File(dir, "west.png");
		// A closed square from longitude and latitude 10 to 60, so it lies in the east, right of
		// the 0 meridian.
		try (FileWriter w = new FileWriter(ovl)) { w.write("10,10\n60,10\n60,60\n10,60\n10,10\n"); }
		BufferedImage west = new BufferedImage(360, 180, BufferedImage.TYPE_INT_RGB);
		west.createGraphics().fillRect(180, 0, 180, 180); // white east, black west
		ImageIO.write(west, "png", png);
		OverlayBrowser ob = edt(() -> OverlayBrowser.findFrame());
		OverlayMenu menu = find(ob, OverlayMenu.class);
		ProjectionMenu projections = find(ob, ProjectionMenu.class);
		JCheckBox invert = find(ob, JCheckBox.class);
		// Dropping the outline selects it in the menu and adds it to OverlayList.
		edt(() -> { drop(ob, ovl); return null; });
		AbstractOverlay outline = menu.getOverlay();
		assertTrue(outline instanceof OutlineOverlay && OverlayList.getList().contains(outline));
		edt(() -> { drop(ob, png); ob.refresh(); return null; });
		// With the mask selected, the menu and the invert checkbox are enabled.
		assertTrue(menu.getOverlay() instanceof MaskOverlay && menu.isEnabled() && invert.isEnabled());
		for (int i = 0; i < projections.getItemCount(); i++) {
			int p = i;
			// For each projection, the block renders the plain mask, the inverted mask, the
			// outline, and the outline with the panel's inversion turned off. It then selects the
			// last menu item before the next round.
			int[][] d = edt(() -> {
				projections.setSelectedIndex(p);
				invert.setSelected(false);
				int[] plain = dark(ob.getImage());
				invert.setSelected(true);
				int[] inverted = dark(ob.getImage());
				menu.setSelectedItem(outline);
				int[] line = dark(ob.getImage());
				find(ob, OverlayPanel.class).setOverlayInverted(false);
				int[] line2 = dark(ob.getImage());
				assertFalse(invert.isEnabled());
				menu.setSelectedIndex(menu.getItemCount() - 1);
				return new int[][] {plain, inverted, line, line2};
			});
			// Plain, the black west half makes the left side over ten times darker; inverted, the
			// right side is. The projection name labels a failure.
			assertTrue(projections.getItemAt(p) + "", d[0][0] > 10 * d[0][1] && d[1][1] > 10 * d[1][0]);
			// The outline's pixels fall mostly on the right, and there are more than 50 of them.
			assertTrue(d[2][1] > d[2][0] && d[2][1] > 50);
			// Inversion has no effect on an outline, so turning it off leaves the image the same.
			assertArrayEquals(d[2], d[3]);
		}
	}

	/** Preferences naming an overlay, inversion and projection: a new browser's menus and map show them, and Save As offers the projection's name. */
	@Test public void overlaysBrowserStartsWithTheOverlayInversionAndProjectionOfThePreferences() throws Exception {
		BufferedImage west = new BufferedImage(360, 180, BufferedImage.TYPE_INT_RGB);
		west.createGraphics().fillRect(180, 0, 180, 180);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(west, "png", png);
		// The same west-black image is built in memory and named as if loaded from a file.
		MaskOverlay mask = new MaskOverlay(png.toByteArray(), "prefs.png");
		PanPreferences p = PanPreferences.getPrefs();
		// The mask goes into the shared overlay list before the preferences name it.
		edt(() -> { OverlayList.getList().add(mask); return null; });
		p.set("llMapOverlay", mask);
		p.setBoolean("llMapOverlayInvert", true);
		p.set("llMapProjection", PutninsP5.PROJECTION_NAME);
		try {
			// The private constructor builds a fresh browser rather than the shared findFrame one,
			// so it reads the preferences set just above.
			Constructor<OverlayBrowser> k = OverlayBrowser.class.getDeclaredConstructor();
			k.setAccessible(true);
			OverlayBrowser ob = edt(() -> k.newInstance());
			assertSame(mask, find(ob, OverlayMenu.class).getOverlay());
			assertTrue(find(ob, JCheckBox.class).isSelected());
			assertEquals(PutninsP5.PROJECTION_NAME, find(ob, ProjectionMenu.class).getSelectedItem());
			// A separate panel given the same overlay, inversion, projection and size must render
			// the browser's image pixel for pixel.
			BufferedImage[] img = edt(() -> {
				OverlayPanel want = new OverlayPanel();
				want.setOverlay(mask);
				want.setOverlayInverted(true);
				want.setProjectionName(PutninsP5.PROJECTION_NAME);
				want.setSize(find(ob, OverlayPanel.class).getSize());
				return new BufferedImage[] {ob.getImage(), want.getImage()};
			});
			int w = img[1].getWidth(), h = img[1].getHeight();
			assertArrayEquals(img[1].getRGB(0, 0, w, h, null, 0, w), img[0].getRGB(0, 0, w, h, null, 0, w));
			Field fname = SaveImageAsAction.class.getDeclaredField("fname");
			fname.setAccessible(true);
			// The Save As action's file name is the projection name in lower case.
			assertEquals(PutninsP5.PROJECTION_NAME.toLowerCase(), fname.get(SaveImageAsActionTest.item(ob, "save-as").getAction()));
			edt(() -> { ob.dispose(); return null; });
		} finally {
			// Restores default preferences so later tests are unaffected.
			p.set("llMapOverlay", null);
			p.setBoolean("llMapOverlayInvert", false);
			p.set("llMapProjection", EquirectangularProjection.PROJECTION_NAME);
		}
	}

	/** A page whose imageable width limits the fit: the map and its caption stay inside the imageable area. */
	@Test public void overlaysBrowserPrintsItsCaptionInsideTheImageableArea() throws Exception {
		OverlayBrowser ob = edt(() -> OverlayBrowser.findFrame());
		PageFormat pf = new PageFormat();
		Paper paper = new Paper();
		// The imageable area spans x from 72 to 372, 300 points wide, on a 612 by 792 page; its
		// width is what limits the fit.
		paper.setImageableArea(72, 72, 300, 648);
		pf.setPaper(paper);
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 612, 792);
		assertEquals(Printable.PAGE_EXISTS, (int) edt(() -> ob.print(g, pf, 0)));
		int outside = 0;
		// Counts marks left of x = 71 or right of x = 372, which leaves one pixel of slack at each
		// edge.
		for (int y = 0; y < 792; y++)
			for (int x = 0; x < 612; x++)
				if ((x < 71 || x > 372) && page.getRGB(x, y) != Color.WHITE.getRGB()) outside++;
		assertEquals(0, outside);
	}

	@Test public void preferenceChangeIsSavedAndUsedByTheNextPlot() throws Exception {
		PreferencesFrame pf = edt(() -> PreferencesFrame.findFrame());
		assertSame(pf, PreferencesFrame.findFrame());
		OpacitySpinner s = find(find(pf, LatvertPrefsPanel.class), OpacitySpinner.class);
		// Closing the window is what saves the preferences, so the file is read only after the
		// closing event.
		edt(() -> { s.setValue(37); pf.dispatchEvent(new WindowEvent(pf, WindowEvent.WINDOW_CLOSING)); return null; });
		Field f = AbstractPreferences.class.getDeclaredField("prefsFile");
		f.setAccessible(true);
		// Reads the preferences file that the store itself writes to, found through its private
		// field.
		String xml = new String(Files.readAllBytes(((File) f.get(PanPreferences.getPrefs())).toPath()), "UTF-8");
		assertTrue(xml.contains("<property name=\"lvGridOpacity\">37</property>"));
		// The next lat-vert plot takes the saved grid opacity of 37.
		PlotFrame plot = SaveImageAsActionTest.plot("zon", PlotType.LAT_VERT_TYPE);
		assertEquals(37, plot.getPlot().getDescription().getInt("lvGridOpacity"));
	}
}
