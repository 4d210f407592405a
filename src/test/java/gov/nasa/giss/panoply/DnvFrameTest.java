/*
 * Drives the single datasets window returned by DnvFrame.findFrame. It adds files to the window,
 * selects variables in its tree and plots them, and exports a variable by drag. It also uses the
 * Window, File and Edit menus and the recent-files menu. writeNc makes the small input files,
 * onEdt runs a step on the event thread and returns its result, and approveChooser answers the
 * modal file dialog from the test thread. The frame is shared by both tests, so dataset counts are
 * always measured relative to the count at the start.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.map.overlay.OutlineOverlay;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.netcdf.TransferableNcVariable;

import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

/** The datasets window, its menus and plotting from it. */
public class DnvFrameTest {
	static File dir;
	static DnvFrame dnv;

	/**
	 * The home directory is set before findFrame, so the frame is created with the temporary home
	 * in place.
	 */
	@BeforeClass public static void setUp() throws Exception {
		dir = Files.createTempDirectory("dnv").toFile();
		System.setProperty("user.home", dir.getPath());
		dnv = DnvFrame.findFrame();
	}

	/** A file with temp(time,lat,lon) and zon(lev,lat). */
	static File writeNc(File dir, String name) throws Exception {
		File f = new File(dir, name);
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(f.getPath(), false);
		// The dimensions are time 2, lat 4, lon 8 and lev 3. temp uses the first three; zon uses
		// lev and lat.
		Dimension t = w.addDimension("time", 2), y = w.addDimension("lat", 4), x = w.addDimension("lon", 8), z = w.addDimension("lev", 3);
		String[][] axes = {{"time", "days since 2000-01-01"}, {"lat", "degrees_north"}, {"lon", "degrees_east"}, {"lev", "hPa"}};
		Dimension[] dims = {t, y, x, z};
		for (int i = 0; i < 4; i++) {
			w.addVariable(axes[i][0], DataType.FLOAT, new Dimension[] {dims[i]});
			w.addVariableAttribute(axes[i][0], "units", axes[i][1]);
		}
		w.addVariableAttribute("lev", "positive", "down");
		w.addVariable("temp", DataType.FLOAT, new Dimension[] {t, y, x});
		w.addVariableAttribute("temp", "units", "K");
		w.addVariable("zon", DataType.FLOAT, new Dimension[] {z, y});
		w.addVariableAttribute("zon", "units", "K");
		w.create();
		w.write("time", Array.factory(new float[] {0, 1}));
		w.write("lat", Array.factory(new float[] {-67.5f, -22.5f, 22.5f, 67.5f}));
		float[] lon = new float[8];
		// Longitudes are cell centres 22.5, 67.5, …, 337.5.
		for (int i = 0; i < 8; i++) lon[i] = 22.5f + 45 * i;
		w.write("lon", Array.factory(lon));
		w.write("lev", Array.factory(new float[] {1000, 500, 100}));
		float[][][] v = new float[2][4][8];
		// i splits as time i/32, lat i/8%4 and lon i%8. For example, i=41 is time 1, lat 1, lon 1
		// and holds 291.
		for (int i = 0; i < 64; i++) v[i / 32][i / 8 % 4][i % 8] = 250 + i;
		w.write("temp", Array.factory(v));
		w.write("zon", Array.factory(new float[][] {{1, 2, 3, 4}, {5, 6, 7, 8}, {9, 10, 11, 12}}));
		w.close();
		return f;
	}

	/**
	 * The one-slot array carries the result out of the lambda. Checked exceptions are rethrown
	 * wrapped in RuntimeException, and the result is cast unchecked to T.
	 */
	static <T> T onEdt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		SwingUtilities.invokeAndWait(() -> { try { r[0] = c.call(); } catch (Exception e) { throw new RuntimeException(e); } });
		return (T) r[0];
	}

	/** Waits for the file dialog and approves these files in it. */
	static void approveChooser(File... files) throws Exception {
		// Polls up to 100 times, sleeping 100 ms after each miss, about 10 s in all. Each search
		// of the open windows runs on the event thread.
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			JFileChooser fc = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isVisible())
						for (java.awt.Component c : ((JDialog) w).getContentPane().getComponents())
							if (c instanceof JFileChooser) return (JFileChooser) c;
				return null;
			});
			if (fc != null) {
				// Selection and approval happen on the event thread once the chooser is found.
				onEdt(() -> { fc.setSelectedFiles(files); fc.approveSelection(); return null; });
				return;
			}
		}
		fail("no file dialog");
	}

	/**
	 * Finds the dataset node by name, then the variable within it. The variable's tree path is
	 * selected as a side effect, which later plot calls act on; the method returns null if there
	 * is no match.
	 */
	static NcVariable variable(String file, String var) throws Exception {
		return onEdt(() -> {
			Object root = dnv.model.getRoot();
			for (int i = 0; i < dnv.model.getChildCount(root); i++) {
				NcDataset ds = (NcDataset) dnv.model.getChild(root, i);
				if (!ds.getName().equals(file)) continue;
				for (Object v : ds.getChildren())
					if (((NcVariable) v).getName().equals(var)) {
						dnv.table.getTree().setSelectionPath(new TreePath(new Object[] {root, ds, v}));
						return (NcVariable) v;
					}
			}
			return null;
		});
	}

	@Test public void listsDatasetsAndPlots() throws Exception {
		// Measured first because the shared frame may already hold datasets from the other test.
		int n = dnv.getDatasetCount();
		dnv.addDataset(writeNc(dir, "a.nc"), false);
		dnv.addDataset(writeNc(dir, "b.nc"), true);
		assertEquals(n + 2, dnv.getDatasetCount());
		// After b.nc is added with true, it is the selected node.
		assertEquals("b.nc", dnv.getSelectedNode().getName());
		// Adding a file that is already open must throw.
		try { dnv.addDataset(new File(dir, "a.nc"), false); fail("opened twice"); } catch (Exception e) { }
		assertNotNull(variable("a.nc", "zon"));
		assertNotNull(variable("b.nc", "temp"));
		// temp has time, lat and lon: lon-lat and time-lat, not lat-vert
		assertEquals(11, ((NcVariable) dnv.getSelectedNode()).getVarType());
		assertFalse(dnv.plotButtons[PlotType.LAT_VERT_TYPE.ordinal()].isEnabled());
		assertTrue(dnv.plotButtons[PlotType.TIME_LAT_TYPE.ordinal()].isEnabled());
		// Plots the currently selected variable, temp in b.nc.
		PlotFrame pf = onEdt(() -> dnv.plot(PlotType.LON_LAT_TYPE));
		assertTrue(pf.isVisible());
		assertEquals("temp in b", pf.getTitle());
		// Selects zon, which has lev and lat, for the lat-vert plot.
		variable("a.nc", "zon");
		assertNotNull(onEdt(() -> dnv.plot(PlotType.LAT_VERT_TYPE)));

		// drag temp of a.nc out of the table and drop it on the lon-lat plot as its second array
		NcVariable v = variable("a.nc", "temp");
		Clipboard cb = new Clipboard("drag");
		// Exporting the table's selection puts the same NcVariable object on the clipboard.
		onEdt(() -> { dnv.table.getTransferHandler().exportToClipboard(dnv.table, cb, TransferHandler.COPY); return null; });
		assertSame(v, cb.getContents(null).getTransferData(TransferableNcVariable.ncVariableFlavor));
		onEdt(() -> { pf.addVariable(PanNetcdfUtilities.createVariablePlottable(pf.getPlotType(), v, pf)); return null; });
		// Polls up to about 5 s for the second array to be attached.
		for (int i = 0; i < 50 && pf.getData().getVariable(1) == null; i++) Thread.sleep(100);
		assertEquals("temp", pf.getData().getVariable(1).getName());

		// the Window menu lists the plot windows and brings the chosen one to front
		WindowMenu wm = (WindowMenu) ((PanMenuBar) dnv.getJMenuBar()).getMenuByName("window-menu");
		// Refresh rebuilds the menu items before they are looked up by text.
		onEdt(() -> { wm.refresh(); return null; });
		assertNotNull(wm.getItemByText("Datasets"));
		assertNotNull(wm.getItemByText("Map Overlays"));
		assertNotNull(wm.getItemByText("temp in b"));
		// The window is hidden first, so only the menu item can make it visible again.
		onEdt(() -> { dnv.setVisible(false); wm.getItemByText("Datasets").doClick(); return null; });
		assertTrue(dnv.isVisible());
		onEdt(() -> { wm.getItemByText("About…").doClick(); return null; });
		assertTrue(PanAboutFrame.find().isVisible());
	}

	@Test public void fileAndEditMenus() throws Exception {
		File c = writeNc(dir, "c.nc");
		int n = dnv.getDatasetCount();
		PanMenuBar bar = (PanMenuBar) dnv.getJMenuBar();
		// Queued with invokeLater because the file dialog is modal and would block this thread;
		// approveChooser answers it from here.
		SwingUtilities.invokeLater(() -> bar.getItemByName("file-menu", "open").doClick());
		approveChooser(c);
		// The dataset opens asynchronously, so the test polls up to about 5 s.
		for (int i = 0; i < 50 && dnv.getDatasetCount() == n; i++) Thread.sleep(100);
		assertEquals(n + 1, dnv.getDatasetCount());
		assertEquals("c.nc", dnv.getSelectedNode().getName());

		onEdt(() -> { bar.getItemByName("edit-menu", "clear").doClick(); return null; });
		// The count returns to n, and the clear item turns off.
		assertEquals(n, dnv.getDatasetCount());
		assertFalse(bar.getItemByName("edit-menu", "clear").isEnabled());

		// A fresh menu, refreshed on the event thread, lists c.nc first; clicking that item opens
		// it again.
		RecentFilesMenu recent = onEdt(() -> { RecentFilesMenu m = new RecentFilesMenu(); m.refresh(); return m; });
		JMenuItem first = recent.getItem(0);
		assertEquals("c.nc", first.getText());
		onEdt(() -> { first.doClick(); return null; });
		assertEquals(n + 1, dnv.getDatasetCount());

		File ovl = new File(dir, "box.ovl");
		try (FileWriter w = new FileWriter(ovl)) { w.write("0,0\n10,0\n10,10\n0,0\n"); }
		int no = OverlayList.getList().size();
		SwingUtilities.invokeLater(() -> bar.getItemByName("file-menu", "load").doClick());
		approveChooser(ovl);
		// The overlay is added asynchronously; the new entry lands at index no.
		for (int i = 0; i < 50 && OverlayList.getList().size() == no; i++) Thread.sleep(100);
		assertTrue(OverlayList.getList().get(no) instanceof OutlineOverlay);
		File gpl = new File(dir, "two.gpl");
		try (FileWriter w = new FileWriter(gpl)) { w.write("GIMP Palette\nName: two\n#\n0 0 255 blue\n255 0 0 red\n"); }
		Object ct = PanFileUtilities.openLocalFile(dnv, gpl);
		assertSame(ct, ColorTableList.getList().get(ColorTableList.getList().size() - 1));
		// A file the application does not recognise yields null.
		assertNull(PanFileUtilities.openLocalFile(dnv, new File(dir, "notes.txt")));
	}
}
