/*
 * Runs the file dialogs and routes each chosen file by its name. showOpenFileDialog passes netCDF
 * files to the datasets window. showLoadFileDialog and openLocalFile read colour tables and
 * overlays into their shared lists. All dialogs go through choose, which starts in lastDir and
 * updates it only when the user approves.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.ColorTableFactory;
import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.colortable.ColorTableFilenameFilter;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.overlay.OutlineOverlay;
import gov.nasa.giss.netcdf.NcFilenameFilter;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * The dialogs that open netCDF datasets and load colour tables and map overlays.
 */

public class PanFileUtilities {

	/** The folder the last dialog ended in; the next one starts there. */
	private static File lastDir = new File(System.getProperty("user.dir"));

	/**
	 * Only static methods, so no instances are made.
	 */
	private PanFileUtilities() { }

	/**
	 * Asks for netCDF files and opens each in the datasets window. The dialog at launch is
	 * centred on the screen, since the datasets window is not shown yet. Called at launch from the
	 * main thread, it shows the dialog on the event thread and waits there.
	 */
	public static void showOpenFileDialog(Frame parent, boolean atLaunch) {
		// When called off the event thread, the method runs itself again on that thread and waits.
		// The return stops it from showing a second dialog. Failures of that run are only printed.
		if (!SwingUtilities.isEventDispatchThread()) {
			try { SwingUtilities.invokeAndWait(() -> showOpenFileDialog(parent, atLaunch)); }
			catch (Exception e) { e.printStackTrace(); }
			return;
		}
		// A null parent centres the dialog on the screen.
		File[] files = choose(atLaunch ? null : parent, "Open Dataset", "Open",
							  new Filter(new NcFilenameFilter(), "netCDF files (*.nc)"));
		// A cancelled dialog gives null and nothing is opened.
		if (files == null) return;
		DnvFrame dnv = DnvFrame.findFrame();
		for (int i = 0; i < files.length; i++) {
			// Each file is opened on its own, so one failure is reported and the rest are still
			// tried.
			try { dnv.addDataset(files[i], true); }
			catch (Exception e) {
				// The error box is placed over the datasets window only when that window is
				// showing.
				JOptionPane.showMessageDialog(dnv.isVisible() ? dnv : null, "Could not open " + files[i].getName()
											  + ".\n" + e.toString(), "Open Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		// At launch the datasets window is left hidden here.
		if (!atLaunch) {
			dnv.setVisible(true);
			dnv.toFront();
		}
	}

	/** Asks for colour table and overlay files and loads each into its list. */
	public static void showLoadFileDialog(Frame parent) {
		final FilenameFilter tables = new ColorTableFilenameFilter();
		final FilenameFilter overlays = new OverlayFilenameFilter();
		File[] files = choose(parent, "Load Color Table or Overlay", "Load", new Filter(
			(dir, name) -> tables.accept(dir, name) || overlays.accept(dir, name), "Color tables and map overlays"));
		if (files == null) return;
		for (int i = 0; i < files.length; i++) {
			// Each selection is checked again by name before loading. Names that match neither
			// kind are reported as errors.
			if (ColorTableFilenameFilter.isColorTableName(files[i]) || OverlayFilenameFilter.isOverlayName(files[i]))
				openLocalFile(parent, files[i]);
			else GuiUtilities.showFileError(parent, files[i].getName(), "Not a color table or overlay file.");
		}
	}

	/**
	 * Opens a file by its kind: a colour table or an overlay is read, added to its list and
	 * returned; a netCDF file goes to the datasets window and gives null; any other name gives null.
	 * A file that fails to read is reported to the user over parent and gives null.
	 */
	public static Object openLocalFile(Component parent, File f) {
		try {
			// The colour-table check runs first, so a name that matches both kinds is loaded as a
			// colour table.
			if (ColorTableFilenameFilter.isColorTableName(f)) {
				AbstractColorTable ct = ColorTableFactory.createColorTable(f);
				ColorTableList.getList().add(ct);
				return ct;
			}
			if (OverlayFilenameFilter.isOverlayName(f)) {
				// ".ovl" files become outlines. The other overlay names, ".gif" and ".png", become
				// masks.
				AbstractOverlay ov = f.getName().toLowerCase().endsWith(".ovl") ? new OutlineOverlay(f) : new MaskOverlay(f);
				OverlayList.getList().add(ov);
				return ov;
			}
			if (NcFilenameFilter.isNetcdfName(f)) DnvFrame.findFrame().addDataset(f, true);
		}
		catch (Exception e) { GuiUtilities.showFileError(parent, f.getName(), e.toString()); }
		return null;
	}

	private static File[] choose(Component parent, String title, String button, Filter filter) {
		JFileChooser fc = new JFileChooser(lastDir);
		fc.setDialogTitle(title);
		fc.setMultiSelectionEnabled(true);
		// There is no "All files" choice, so only the given filter is offered.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileFilter(filter);
		if (fc.showDialog(parent, button) != JFileChooser.APPROVE_OPTION) return null;
		// The folder is remembered only when the user approves the dialog.
		lastDir = fc.getCurrentDirectory();
		return fc.getSelectedFiles();
	}

	/** A file chooser filter made from one of the program's file name filters. */
	private static class Filter extends FileFilter {
		private FilenameFilter filter;
		private String description;

		Filter(FilenameFilter filter, String description) {
			this.filter = filter;
			this.description = description;
		}

		/**
		 * Passes the file's folder and name to the wrapped FilenameFilter, which may look at the
		 * folder, for example to let directories through.
		 */
		public boolean accept(File f) { return filter.accept(f.getParentFile(), f.getName()); }

		public String getDescription() { return description; }
	}
}
