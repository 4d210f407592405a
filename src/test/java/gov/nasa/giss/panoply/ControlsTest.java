/*
 * Builds one small netCDF file in a temporary directory, opens plot windows on its variables, and
 * drives their controls, menus, drop handler and mouse like a user would. It then checks the
 * rendered image, the array tables, the glass-pane text and the plot description. open() builds
 * the data object and frame on the event thread. edt() runs each change and then waits until the
 * frame's background data work and the events it fires have settled, so every assertion sees a
 * finished redraw. The static dir and ds are shared by all tests, and each test hides the frames
 * it opened.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.gui.menu.GMenuBar;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.netcdf.TransferableNcVariable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.*;

import org.junit.BeforeClass;
import org.junit.Test;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.NetcdfFileWriteable;

/** Plot windows on a file with v(time 3, lev 3: 1000, 100, 10 hPa, lat 6, lon 12) in degC, w(time, lev, lat2 3,
 *  lon2 6) in K, and d(depth 2, lat, lon) on a depth axis in m. v = 1000 time + 100 lev + 10
 *  lat + lon index, missing at lat 0; w = 273.15 + lon2 + 10 lat2 + 50 lev + 200 time index.
 */
public class ControlsTest {

	static File dir;
	static NcDataset ds;

	@BeforeClass
	public static void writeFile() throws Exception {
		dir = Files.createTempDirectory("controls").toFile();
		// Set before any frame exists, so any code that later reads user.home sees the temporary
		// directory.
		System.setProperty("user.home", dir.getPath());
		File f = new File(dir, "a.nc");
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(f.getPath(), false);
		Object[][] dims = { {"time", "days since 2000-01-01", 3}, {"lev", "hPa", 3}, {"depth", "m", 2},
			{"lat", "degrees_north", 6}, {"lon", "degrees_east", 12}, {"lat2", "degrees_north", 3}, {"lon2", "degrees_east", 6}, {"time2", "m", 2} };
		for (Object[] d : dims) w.addDimension((String) d[0], (Integer) d[2]);
		for (Object[] d : dims) {
			w.addVariable((String) d[0], DataType.DOUBLE, (String) d[0]);
			w.addVariableAttribute((String) d[0], "units", (String) d[1]);
		}
		// Marks depth as a vertical axis. Its units (m) cannot be matched with lev's hPa, and the
		// refusal case in secondArrayCombinedOrRefused depends on that.
		w.addVariableAttribute("depth", "positive", "down");
		w.addVariableAttribute("time2", "_CoordinateAxisType", "Time");
		String[][] vars = { {"v", "time lev lat lon", "degC"}, {"w", "time lev lat2 lon2", "K"}, {"d", "depth lat lon", "degC"}, {"t2", "time2 lat lon", "degC"} };
		for (String[] v : vars) {
			w.addVariable(v[0], DataType.DOUBLE, v[1]);
			w.addVariableAttribute(v[0], "units", v[2]);
			w.addVariableAttribute(v[0], "_FillValue", -999.0);
		}
		// Leaves define mode; every write below must come after this call.
		w.create();
		for (Object[] d : dims) {
			int n = (Integer) d[2];
			double[] a = new double[n];
			// Latitude steps are 180/n, longitude steps are 360/n and all other axes step by 1.
			// For example, lat with n=6 has step 30, and lon2 with n=6 has step 60.
			double step = ((String) d[1]).startsWith("degrees_n") ? 180. / n : ((String) d[1]).startsWith("degrees_e") ? 360. / n : 1;
			// Latitudes sit at cell centres: lat gives -75, -45, -15, 15, 45, 75 and lat2 gives
			// -60, 0, 60. Pressure gives 1000, 100, 10 and the other axes give 0, step, 2·step and
			// so on.
			for (int i = 0; i < n; i++) a[i] = ((String) d[1]).startsWith("degrees_n") ? -90 + step * (i + .5) : "hPa".equals(d[1]) ? 1000 / Math.pow(10, i) : step * i;
			w.write((String) d[0], Array.factory(a));
		}
		double[] v = new double[3 * 3 * 6 * 12];
		// The flat index is row-major over (time, lev, lat, lon), with strides 216, 72, 12 and 1.
		// For example, n=38 gives lat 3 and lon 2, so the value is 32, which is 15N 60E.
		for (int n = 0; n < v.length; n++) v[n] = 1000 * (n / 216) + 100 * (n / 72 % 3) + 10 * (n / 12 % 6) + n % 12;
		// n % 72 < 12 selects latitude index 0 (-75) in every time/level slab.
		for (int n = 0; n < v.length; n++) if (n % 72 < 12) v[n] = -999;
		w.write("v", Array.factory(double.class, new int[] {3, 3, 6, 12}, v));
		double[] ww = new double[3 * 3 * 3 * 6];
		// The strides are 54, 18, 6 and 1. For example, lat2 1 and lon2 1 at the first time and
		// level give 273.15+1+10 = 284.15 K.
		for (int n = 0; n < ww.length; n++) ww[n] = 273.15 + n % 6 + 10 * (n / 6 % 3) + 50 * (n / 18 % 3) + 200 * (n / 54);
		w.write("w", Array.factory(double.class, new int[] {3, 3, 3, 6}, ww));
		// d and t2 stay all zero; only their axes matter to the tests.
		w.write("d", Array.factory(double.class, new int[] {2, 6, 12}, new double[144]));
		w.write("t2", Array.factory(double.class, new int[] {2, 6, 12}, new double[144]));
		w.close();
		// The dataset that var() searches, opened through the application's own reader.
		ds = new NcDataset(f.toURI().toURL());
	}

	/**
	 * A linear search of the dataset's children by name; it returns null when no variable has that
	 * name.
	 */
	static NcVariable var(String name) {
		for (Object o : ds.getChildren()) if (((NcVariable) o).getName().equals(name)) return (NcVariable) o;
		return null;
	}

	/**
	 * Builds the plottable, the data object and the frame inside invokeAndWait, and passes the
	 * frame out through a one-slot array. Any type other than lon-lat or lat-vert gets
	 * TimelatData.
	 */
	static PlotFrame open(final PlotType type, final String name) throws Exception {
		final PlotFrame[] f = new PlotFrame[1];
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {
			gov.nasa.giss.netcdf.NcVariablePlottable pv = PanNetcdfUtilities.createVariablePlottable(type, var(name), null);
			AbstractData data = (type == PlotType.LON_LAT_TYPE) ? new LonlatData(pv)
				: (type == PlotType.LAT_VERT_TYPE) ? (AbstractData) new LatvertData(pv) : new TimelatData(pv);
			f[0] = PlotFrame.createFrame(data, new PlotLayout());
			f[0].setVisible(true);
		} });
		return f[0];
	}

	/** Runs on the event thread, then waits for the data tasks and the events they fire. */
	static void edt(Runnable r, PlotFrame f) throws Exception {
		SwingUtilities.invokeAndWait(r);
		// Three rounds are needed because a finished data task can queue events that start another
		// task. Each round waits until the data is no longer busy, then flushes the event queue
		// with an empty invokeAndWait.
		for (int i = 0; i < 3; i++) {
			while (f.getData() != null && f.getData().isBusy()) Thread.sleep(20);
			SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
		}
	}

	/**
	 * Calls the frame's drop handler directly with a one-flavour Transferable, so no real drag
	 * gesture is needed.
	 */
	static void drop(final PlotFrame f, final DataFlavor flavor, final Object payload) throws Exception {
		final Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {flavor}; }
			public boolean isDataFlavorSupported(DataFlavor fl) { return fl.equals(flavor); }
			public Object getTransferData(DataFlavor fl) { return payload; }
		};
		edt(new Runnable() { public void run() {
			// The DropTarget on a throwaway panel only supplies a context for the event.
			// Overriding getTransferable makes the frame read the given payload.
			f.drop(new DropTargetDropEvent(new DropTarget(new JPanel(), f).getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
				public Transferable getTransferable() { return t; }
			});
		} }, f);
	}

	/**
	 * Compares pixel by pixel over a's size only. b must be at least as large as a, or getRGB
	 * throws.
	 */
	static boolean same(BufferedImage a, BufferedImage b) {
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++) if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
		return true;
	}

	/**
	 * A depth-first walk in component order. It does not descend into a control it has collected,
	 * so the text field inside a JSpinner is not added separately. Tests rely on this order when
	 * they pick controls by index.
	 */
	static List<Component> controls(Container c, List<Component> out) {
		for (Component k : c.getComponents()) {
			if (k instanceof JComboBox || k instanceof JCheckBox || k instanceof JSpinner || k instanceof JTextField) out.add(k);
			else if (k instanceof Container) controls((Container) k, out);
		}
		return out;
	}

	/** Changes every enabled control once, and in a second round the ones that were disabled
	 *  or changed nothing; returns the ones that never changed the plot's image.
	 */
	static List<String> exercise(final Component panel, final PlotFrame f) throws Exception {
		edt(new Runnable() { public void run() { tabs(f).setSelectedComponent(panel); } }, f);
		// Controls that changed the image are removed from this list; whatever remains becomes the
		// result.
		List<Component> todo = controls((Container) panel, new ArrayList<Component>());
		for (int round = 0; round < 2; round++) {
			for (final Component c : new ArrayList<Component>(todo)) {
				// A combo box with fewer than two items cannot move to another selection.
				if (!c.isShowing() || !c.isEnabled() || (c instanceof JComboBox && ((JComboBox) c).getItemCount() < 2)) continue;
				BufferedImage before = f.getPlot().getImage();
				edt(new Runnable() { public void run() { change(c); } }, f);
				// Controls that left the image unchanged get a second try in the next round, after
				// the other controls have changed the plot's state.
				if (!same(before, f.getPlot().getImage())) todo.remove(c);
			}
		}
		List<String> left = new ArrayList<String>();
		// Controls that are still hidden or disabled after both rounds are not reported.
		for (Component c : todo) if (c.isShowing() && c.isEnabled()) left.add(label(c));
		return left;
	}

	/** The text of the label just before a control in its row. */
	static String label(Component c) {
		// Keeps the last JLabel seen before c among its siblings, and returns null if there is
		// none. This is how a leftover control shows as "Lat:".
		String text = null;
		for (Component k : c.getParent().getComponents()) {
			if (k == c) break;
			if (k instanceof JLabel) text = ((JLabel) k).getText();
		}
		return text;
	}

	static void change(Component c) {
		// Steps to the next item and wraps around: with 3 items, index 2 goes to 0.
		if (c instanceof JComboBox) ((JComboBox) c).setSelectedIndex((((JComboBox) c).getSelectedIndex() + 1) % ((JComboBox) c).getItemCount());
		else if (c instanceof JCheckBox) ((JCheckBox) c).doClick();
		else if (c instanceof JSpinner) {
			JSpinner s = (JSpinner) c;
			// Uses the previous value when the spinner is already at its maximum.
			s.setValue(s.getNextValue() != null ? s.getNextValue() : s.getPreviousValue());
		}
		else {
			JTextField t = (JTextField) c;
			// A numeric field gains 10 (for example "45.0" becomes "55.0"); any other text gets "
			// x" appended.
			try { t.setText(String.valueOf(Double.parseDouble(t.getText()) + 10)); }
			catch (NumberFormatException e) { t.setText(t.getText() + " x"); }
			// Fires the field's action listeners as pressing Enter would.
			t.postActionEvent();
		}
	}

	/**
	 * Picks the first combo box in the array controls whose first item is a CombinationType, or
	 * returns null.
	 */
	static JComboBox combination(PlotFrame f) {
		for (Component c : controls((Container) f.findComponent("array-controls"), new ArrayList<Component>()))
			if (c instanceof JComboBox && ((JComboBox) c).getItemAt(0) instanceof CombinationType) return (JComboBox) c;
		return null;
	}

	/** A plot of v with w dropped on it as array 2, shown as their difference. */
	static PlotFrame twoArrays(PlotType type) throws Exception {
		final PlotFrame f = open(type, "v");
		drop(f, TransferableNcVariable.ncVariableFlavor, var("w"));
		// Turns the two arrays into a difference, v minus w.
		edt(new Runnable() { public void run() { combination(f).setSelectedItem(CombinationType.ARRAY_1MINUS2); } }, f);
		return f;
	}

	static ControlsTPane tabs(PlotFrame f) {
		// The control tab pane is the parent of the array-controls panel.
		return (ControlsTPane) f.findComponent("array-controls").getParent();
	}

	static JMenuItem item(PlotFrame f, String menu, String name) {
		return ((GMenuBar) f.getJMenuBar()).getMenuByName(menu).getItemByName(name);
	}

	/**
	 * Writes the text as UTF-8 into dir, replacing any file of that name.
	 */
	static File file(String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void everyControlChangesItsPlot() throws Exception {
		final PlotFrame f = twoArrays(PlotType.LON_LAT_TYPE);
		// A 36×18 image whose right half is filled; it is saved as a PNG and dropped as a mask
		// overlay.
		BufferedImage mask = new BufferedImage(36, 18, BufferedImage.TYPE_INT_RGB);
		mask.getGraphics().fillRect(18, 0, 18, 18);
		ImageIO.write(mask, "png", new File(dir, "m.png"));
		drop(f, DataFlavor.javaFileListFlavor, Arrays.asList(file("c.ovl", "0,-60\n120,60\n"), new File(dir, "m.png")));
		final MapOverlayControls oc = (MapOverlayControls) f.findComponent("lonlat-overlay-controls");
		edt(new Runnable() { public void run() {
			// Takes the entry two from the end of the overlay list, not the last one added.
			oc.setOverlay((AbstractOverlay) OverlayList.getList().get(OverlayList.getList().size() - 2));
		} }, f);
		// In a global map no offered projection depends on the centre latitude.
		for (int i = 0; i < 5; i++) assertEquals(i == 3 ? "[ Lat: ]" : "[]", exercise(tabs(f).getComponentAt(i), f).toString());
		// With the Zonal type chosen, the centre latitude field on tab 3 must also change the
		// plot.
		edt(new Runnable() { public void run() { item(f, "lonlat_type_menu", "Zonal").doClick(); } }, f);
		assertEquals("[]", exercise(tabs(f).getComponentAt(3), f).toString());
		f.setVisible(false);
		// For the other plot types, every control on all five tabs must change the image.
		for (PlotType t : new PlotType[] {PlotType.LAT_VERT_TYPE, PlotType.TIME_LAT_TYPE}) {
			PlotFrame g = twoArrays(t);
			for (int i = 0; i < 5; i++) assertEquals(t + " tab " + i, "[]", exercise(tabs(g).getComponentAt(i), g).toString());
			g.setVisible(false);
		}
	}

	@Test
	public void plotMenuAndArrayTabs() throws Exception {
		final PlotFrame f = twoArrays(PlotType.LON_LAT_TYPE);
		// The plot sits in a tabbed pane with the plot at tab 0 and array tables at tabs 1 and 2.
		JTabbedPane plotTabs = (JTabbedPane) f.getPlot().getParent();
		String[] items = {"show-array-1", "show-array-2", "show-plot", "show-array-controls",
			"show-scale-controls", "show-colors-controls", "show-grid-controls", "show-caption-controls"};
		for (int i = 0; i < items.length; i++) {
			final JMenuItem mi = item(f, "plot-menu", items[i]);
			edt(new Runnable() { public void run() { mi.doClick(); } }, f);
			// The first three items select plot tabs (i+1)%3: array 1 goes to 1, array 2 goes to 2
			// and the plot goes to 0. The other items select control tabs 0 to 4 in order.
			if (i < 3) assertEquals(items[i], (i + 1) % 3, plotTabs.getSelectedIndex());
			else assertEquals(items[i], i - 3, tabs(f).getSelectedIndex());
		}
		JTable t1 = (JTable) ((JScrollPane) ((Container) plotTabs.getComponentAt(1)).getComponent(0)).getViewport().getView();
		JTable t2 = (JTable) ((JScrollPane) ((Container) plotTabs.getComponentAt(2)).getComponent(0)).getViewport().getView();
		assertEquals("1: v", plotTabs.getTitleAt(1));
		// Column 0 holds row labels, so column 4 is lon index 3, which is 90 degrees.
		assertEquals("90", t1.getColumnName(4).replaceAll("\\.0*$", ""));
		// Row 0 is lat index 0, which is all fill values, so the cell is blank.
		assertEquals("", t1.getValueAt(0, 1));
		// Row 4 and column 4 are lat 4 and lon 3: 10·4+3 = 43.
		assertEquals(43., Double.parseDouble((String) t1.getValueAt(4, 4)), 1e-9);
		// Lat2 2 and lon2 1 at the first time and level give 273.15+1+20.
		assertEquals(273.15 + 1 + 20, Double.parseDouble((String) t2.getValueAt(2, 2)), 1e-3);
		final ArrayList<Component> c = new ArrayList<Component>();
		controls((Container) f.findComponent("array-controls"), c);
		// The first array control moves array 1 to time index 2, which adds 1000·2 and turns 43
		// into 2043.
		edt(new Runnable() { public void run() { ((JComboBox) c.get(0)).setSelectedIndex(2); } }, f);
		assertEquals(2043., Double.parseDouble((String) t1.getValueAt(4, 4)), 1e-9);
		f.setVisible(false);
	}

	@Test
	public void lonlatTypeRedrawsGlobalRegionalZonal() throws Exception {
		final PlotFrame f = open(PlotType.LON_LAT_TYPE, "v");
		List<BufferedImage> images = new ArrayList<BufferedImage>();
		for (final String type : PanMenuBar.LONLAT_TYPES) {
			edt(new Runnable() { public void run() { item(f, "lonlat_type_menu", type).doClick(); } }, f);
			assertEquals(type, f.getPlot().getDescription().getString("llPlotType"));
			// The second component of the map controls' grandparent is shown only for the Zonal
			// type.
			assertEquals(type.equals("Zonal"), f.findComponent("lonlat-map-controls").getParent().getParent().getComponent(1).isVisible());
			// Each type's image must differ from the images of all the types drawn before it.
			for (BufferedImage im : images) assertFalse(type, same(im, f.getPlot().getImage()));
			images.add(f.getPlot().getImage());
		}
		// The centre latitude moves the regional box.
		edt(new Runnable() { public void run() { item(f, "lonlat_type_menu", "Regional").doClick(); } }, f);
		BufferedImage before = f.getPlot().getImage();
		// Takes the third collected map control, which is the centre latitude field.
		final JTextField lat = (JTextField) controls((Container) f.findComponent("lonlat-map-controls"), new ArrayList<Component>()).get(2);
		edt(new Runnable() { public void run() { change(lat); } }, f);
		assertFalse(same(before, f.getPlot().getImage()));
		f.setVisible(false);
	}

	@Test
	public void secondArrayCombinedOrRefused() throws Exception {
		PlotFrame f = twoArrays(PlotType.LON_LAT_TYPE);
		LonlatData d = (LonlatData) f.getData();
		assertEquals("w", d.getVariable(1).getName());
		// v at 60E 15N is 32 degC; w there (60E 0N) is 284.15 K.
		assertEquals(32 - 11, d.getValue(2, 2), 1e-9);
		f.setVisible(false);
		// Each row gives the plot type, the variable to drop and the axis word expected in the
		// refusal message.
		String[][] cases = { {"Lat-Vert", "d", "vertical"}, {"Time-Lat", "t2", "time"} };
		for (String[] c : cases) {
			f = open(c[0].equals("Lat-Vert") ? PlotType.LAT_VERT_TYPE : PlotType.TIME_LAT_TYPE, "v");
			drop(f, TransferableNcVariable.ncVariableFlavor, var(c[1]));
			JOptionPane pane = null;
			for (Window w : Window.getWindows())
				if (w.isVisible() && w instanceof JDialog) { pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0); w.dispose(); }
			assertEquals("The " + c[2] + " axes of the arrays have units\nthat do not appear to be compatible. Your\ncombination request will be halted.", pane.getMessage());
			// After the refusal, the frame still has no second array.
			assertNull(f.getData().getVariable(1));
			f.setVisible(false);
		}
	}

	/**
	 * Reads a private field of the frame's PlotGlassPane by reflection.
	 */
	static Object glass(PlotFrame f, String field) throws Exception {
		Field k = PlotGlassPane.class.getDeclaredField(field);
		k.setAccessible(true);
		return k.get(f.getGlassPane());
	}

	static void mouse(final PlotFrame f, final int id, final int x, final int y) throws Exception {
		edt(new Runnable() { public void run() {
			// Dispatches a mouse event to the plot with no modifiers and a click count of 0, at
			// the given position.
			f.getPlot().dispatchEvent(new MouseEvent(f.getPlot(), id, 0, 0, x, y, 0, false));
		} }, f);
	}

	@Test
	public void mouseShowsValueAndCoordinates() throws Exception {
		PlotFrame f = open(PlotType.LON_LAT_TYPE, "v");
		// The global map fills the core: 90E 45N is a quarter down and three quarters across.
		java.awt.Rectangle core = f.getPlot().layout.getCoreBounds();
		// Adding 2 pixels moves the point off the cell edge. 90E 45N is lat 4 and lon 3, hence 43;
		// the pattern allows 90 or 91 for the pixel offset.
		mouse(f, MouseEvent.MOUSE_MOVED, core.x + core.width * 3 / 4 + 2, core.y + core.height / 4 + 2);
		assertSame(PlotGlassPane.TEXT_BOX, glass(f, "contentType"));
		assertTrue((String) glass(f, "text"), ((String) glass(f, "text")).matches("Lon: 9[01]\\.\\d+\nLat: 4\\d\\.\\d+\nValue: 43 degC"));
		// A point in the window's corner is outside the map, so the glass pane is cleared.
		mouse(f, MouseEvent.MOUSE_MOVED, 1, 1);
		assertSame(PlotGlassPane.NO_CONTENT, glass(f, "contentType"));
		f.setVisible(false);
		f = open(PlotType.LAT_VERT_TYPE, "v");
		java.awt.Rectangle db = f.getPlot().getDataBounds();
		mouse(f, MouseEvent.MOUSE_MOVED, db.x + 2, db.y + 2);
		// Top left is the southern-most latitude (missing) at the top level, 10 hPa.
		assertEquals("Lat: -75.0\nlev: 10.0 hPa\nValue: missing", glass(f, "text"));
		mouse(f, MouseEvent.MOUSE_EXITED, 0, 0);
		assertSame(PlotGlassPane.NO_CONTENT, glass(f, "contentType"));
		f.setVisible(false);
	}

	@Test
	public void droppedColorTableAndOverlayApplied() throws Exception {
		PlotFrame f = open(PlotType.LON_LAT_TYPE, "v");
		PlotDescription d = f.getPlot().getDescription();
		BufferedImage before = f.getPlot().getImage();
		// a file that fails to read is reported over the frame, and the next file still loads
		drop(f, DataFlavor.javaFileListFlavor, Arrays.asList(file("bad.gpl", "not a palette"), file("rb.gpl", "GIMP Palette\nName: rb\n255 0 0\n0 0 255\n")));
		List<String> shown = new ArrayList<String>();
		for (Window w : Window.getWindows())
			if (w.isVisible() && w instanceof JDialog) { shown.add("" + ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()); w.dispose(); }
		// Exactly one error dialog appears, for bad.gpl.
		assertEquals(1, shown.size());
		assertTrue(shown.get(0).startsWith("Could not open file \"bad.gpl\""));
		AbstractColorTable table = (AbstractColorTable) d.get("colorbar");
		assertEquals(2, table.getColorCount());
		assertSame(table, ColorTableList.getList().get(ColorTableList.getList().size() - 1));
		// Arguments are evaluated left to right, so the old image is compared before before is
		// updated for the overlay check that follows.
		assertFalse(same(before, before = f.getPlot().getImage()));
		drop(f, DataFlavor.javaFileListFlavor, Arrays.asList(file("line.ovl", "0,-60\n60,60\n")));
		AbstractOverlay o = (AbstractOverlay) d.get("llMapOverlay");
		assertSame(o, OverlayList.getList().get(OverlayList.getList().size() - 1));
		// The overlay combo box is the first overlay control, and it now shows the dropped
		// outline.
		assertSame(o, ((JComboBox) controls((Container) f.findComponent("lonlat-overlay-controls"), new ArrayList<Component>()).get(0)).getSelectedItem());
		assertFalse(same(before, f.getPlot().getImage()));
		f.setVisible(false);
	}

	@Test
	public void closedFrameIsReused() throws Exception {
		final PlotFrame f = open(PlotType.LON_LAT_TYPE, "v");
		// Frames are counted before the close so the count can be compared after the reopen.
		int n = PlotFrame.countFrames(false);
		edt(new Runnable() { public void run() {
			f.dispatchEvent(new java.awt.event.WindowEvent(f, java.awt.event.WindowEvent.WINDOW_CLOSING));
		} }, f);
		assertFalse(f.isVisible());
		PlotFrame g = open(PlotType.TIME_LAT_TYPE, "v");
		// The hidden frame is reused for the new plot, so the frame count does not grow.
		assertEquals(n, PlotFrame.countFrames(false));
		assertTrue(g.getPlot() instanceof TimelatPlot);
		assertEquals("[]", exercise(tabs(g).getComponentAt(2), g).toString());
		// The time format menu's first choice applies too, though the plot starts on the axis's own.
		for (final Component c : controls((Container) tabs(g).getComponentAt(3), new ArrayList<Component>()))
			if (c instanceof JComboBox && "yyyy".equals(((JComboBox) c).getItemAt(0)))
				edt(new Runnable() { public void run() { ((JComboBox) c).setSelectedIndex(0); } }, g);
		// The first pattern, yyyy, is stored in the description even though the plot did not start
		// on it.
		assertEquals("yyyy", g.getPlot().getDescription().getString("tl_xaxis_pattern"));
		g.setVisible(false);
	}
}
