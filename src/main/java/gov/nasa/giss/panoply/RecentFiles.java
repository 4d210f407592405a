package gov.nasa.giss.panoply;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/*
 * Utility class for managing/tracking the list of files viewed recently.
 */

public class RecentFiles {
	
	/**
	 * 50 is only the initial capacity; add never trims the list.
	 */
	private Vector files = new Vector(50);
	
	private static RecentFiles manager;
	
	/**
	 * The single instance is created on the first call.
	 */
	public static RecentFiles getManager() {
		if(manager==null) manager = new RecentFiles();
		return manager;
	}
	
	private RecentFiles() {}
	
	public void add(Object fileOrUrl) { add(fileOrUrl, false); }
	
	/**
	 * If not specified as "to the end", then
	 * add the specified File or URL to the top of this list of recently-viewed files.
	 * If the File or URL is already in the list, it is removed and added
	 * to the top of the list.
	 */
	public void add(Object fileOrUrl, boolean toEnd) {
		// Only a File or URL is accepted, so the compare string always has a typed source.
		if(fileOrUrl==null) throw new IllegalArgumentException("File is null.");
		if(!(fileOrUrl instanceof File || fileOrUrl instanceof URL)) throw new IllegalArgumentException("Object is not a File or URL.");
		
		// Entries match by compare string, not equals. For a duplicate, toEnd leaves the old entry
		// where it is; otherwise the entry moves to the front.
		for(int i=0; i<files.size(); i++) {
			Object fu = files.elementAt(i);
			if(getFileCompareString(fileOrUrl).equals(getFileCompareString(fu)))  {
				if(toEnd) return; // already in list
				files.removeElementAt(i);
				break;
			}
		}
		if(toEnd) files.add(fileOrUrl);
		else files.add(0, fileOrUrl);
	}
	
	/*
	 * Returns an array of the specified number of "most recent" Files and URLs viewed,
	 * sorted if requested.
	 */
	public Object[] getArray(boolean sorted, int num) {
		// num must not be negative, because new Vector throws for a negative capacity.
		int n = Math.min(files.size(), num);
		Vector vec = new Vector(n);
		for(int i=0; i<n;i++) vec.add(files.elementAt(i));
		// Only the num most recent entries are sorted, not the whole list.
		if(sorted) Collections.sort(vec, FILE_COMPARE);
		return vec.toArray();
	}
	

	
	private static Comparator FILE_COMPARE = new Comparator() {
		public int compare(Object a, Object b) {
			String as = getFileCompareString(a);
			String bs = getFileCompareString(b);
			return as.compareTo(bs);
		}
	};
	
	/**
	 * Canonical paths make different spellings of one file match. file: URLs compare by path
	 * alone, other URLs by full text. On error or any other type, "z" is returned so comparisons
	 * never get null.
	 */
	private static String getFileCompareString(Object o) {
		try {
			if(o instanceof File) return ((File)o).getCanonicalPath();
			if(o instanceof URL) {
				URL url = (URL)o;
				if(url.getProtocol().equals("file")) return url.getPath();
				else return url.toString();
			}
		}
		catch(Exception e) {
			System.out.println("getFileCompareString error");
			e.printStackTrace();
		}
		return "z";
	}
}
