/*
 * Accepts names ending in ".nc", plus any directory so that a dialog can still navigate.
 */
package gov.nasa.giss.netcdf;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A file name filter for file dialogs that limits their views to netCDF files.
 */
public class NcFilenameFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		// Directories are accepted so a dialog can still navigate into them.
		return isNetcdfName(name) || new File(dir, name).isDirectory();
	}

	public static boolean isNetcdfName(File f) {
		return isNetcdfName(f.getName());
	}

	public static boolean isNetcdfName(String fname) {
		// The match ignores case, so "DATA.NC" is accepted; no other extension is.
		return fname.toLowerCase().endsWith(".nc");
	}

}
