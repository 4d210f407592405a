/*
 * Recognises overlay files by extension, ignoring case. It is used both as a dialog filter, which
 * also lets directories through, and through the static isOverlayName checks that decide how a
 * chosen file is loaded.
 */
package gov.nasa.giss.panoply;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A file name filter for file dialogs that shows only map overlay files: outlines (.ovl) and
 * masks (.gif, .png).
 */
public class OverlayFilenameFilter implements FilenameFilter {

	public static final String[] EXTENSIONS = { ".ovl", ".gif", ".png" };

	public boolean accept(File dir, String name) {
		// Directories are accepted so a dialog can still navigate into them.
		if (isOverlayName(name)) return true;
		return new File(dir, name).isDirectory();
	}

	public static boolean isOverlayName(File f) {
		// A null file is rejected with an exception, not treated as a non-match.
		if (f == null) throw new IllegalArgumentException("File is null.");
		return isOverlayName(f.getName());
	}

	public static boolean isOverlayName(String fname) {
		if (fname == null) throw new IllegalArgumentException("File name is null.");
		// Matching ignores case, so "Coast.PNG" counts as an overlay name.
		String lcname = fname.toLowerCase();
		for (int i = 0; i < EXTENSIONS.length; i++) {
			if (lcname.endsWith(EXTENSIONS[i])) return true;
		}
		return false;
	}
}
