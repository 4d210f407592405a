package gov.nasa.giss.graphics.colortable;

import gov.nasa.giss.graphics.ColorTableFactory;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A file name filter object to be passed into FileDialogs for choosing
 * limiting their views to just color table files.
 */
public class ColorTableFilenameFilter implements FilenameFilter {
	
	public static final String[] EXTENSIONS = ColorTableFactory.getValidExtensions();

	@Override
    public boolean accept(File dir, String name) {
		// Directories are accepted so a dialog can still navigate into them.
		if (isColorTableName(name))
			return true;
		File f = new File(dir, name);
		return (f.isDirectory());
	}	// end accept()
	
	public static boolean isColorTableName(File f) {
		if (f == null)
			throw(new IllegalArgumentException("File is null."));
		return	(isColorTableName(f.getName()));
	}	// end isColorTableName()

	public static boolean isColorTableName(String fname) {
		if (fname == null)
			throw(new IllegalArgumentException("File name is null."));
        // Only the name is lower-cased, so EXTENSIONS must hold lower-case suffixes to match.
        String lcname = fname.toLowerCase();
		for (int i=0; i<EXTENSIONS.length; i++) {
			if (lcname.endsWith(EXTENSIONS[i]))
				return true;
		}
		return false;
	}

}	// end class ColorTableFilenameFilter
