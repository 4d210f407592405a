/*
 * Turns a cursor position on a lon-lat plot into read-out text. The plot inverts the point through
 * its current projection, the longitude is wrapped into the column range of the data, and both
 * coordinates are located among the cell edges before the cell value is formatted.
 */
package gov.nasa.giss.panoply;

import java.awt.Point;
import java.awt.geom.Point2D;

/** The read-out of a lon-lat map: the longitude and latitude under the cursor, through the
 *  plot's projection, and the value of the cell there. Nothing shows on a zonal plot.
 */
public class LonlatMouseListener extends PlotMouseListener {
	
	public LonlatMouseListener(PlotFrame frame, LonlatPlot plot, PlotGlassPane glass, DataPanel[] dataPanels) {
		super(frame, plot, glass, dataPanels);
	}
	
	protected String getText(Point p) {
		Point2D.Double ll = ((LonlatPlot) plot).getLonLat(p.x, p.y);
		if (ll == null) return null;
		LonlatData d = (LonlatData) plot.data;
		double[] xe = d.getXEdges();
		double lo = Math.min(xe[0], xe[xe.length - 1]);
		// The longitude is wrapped into the 360 degrees starting at the lowest edge. For example,
		// with edges from -180 to 180, a longitude of 200 gives ((380 % 360) + 360) % 360 = 20, so
		// the lookup uses -160.
		int col = AbstractPlot.findCell(xe, lo + ((ll.x - lo) % 360. + 360.) % 360.);
		int row = AbstractPlot.findCell(d.getYEdges(), ll.y);
		if (col < 0 || row < 0) return null;
		return "Lon: " + format(ll.x) + "\nLat: " + format(ll.y) + "\n" + valueText(d.getValue(col, row));
	}
}
