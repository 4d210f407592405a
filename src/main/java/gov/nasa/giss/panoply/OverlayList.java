/*
 * Holds the one shared list of the overlays loaded so far.
 */
package gov.nasa.giss.panoply;

/** The map overlays the user has loaded; empty at start. */
public class OverlayList extends AbstractSupportList {

	private static OverlayList list = null;

	private OverlayList() { }

	/**
	 * Synchronized, so only one instance is ever created, the first time it is needed.
	 */
	public static synchronized OverlayList getList() {
		if (list == null) list = new OverlayList();
		return list;
	}
}
