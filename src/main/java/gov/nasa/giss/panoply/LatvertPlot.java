/*
 * Draws a lat-vert plot by colouring each pixel of the data area from the cell it falls in, then
 * overlays the latitude and level grid lines and labels. Both mappings use the data container's
 * edges: columns run linearly in latitude, and rows run linearly on the row-edge scale, so a Log
 * scheme spaces the rows by log10 of the level. parameterChanged copies the direction and pushes
 * the vertical scheme into the data.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcPlotAxis;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/** A lat-vert plot: latitude across (in the direction lvZonalDirection gives), the vertical
 *  levels down, spaced linearly or logarithmically as lvVertScheme says.
 */
public class LatvertPlot extends AbstractPlot {

	private static final int AXES_FHGT = 11;

	private LatvertData lvdata;
	private int direction;

	public LatvertPlot(LatvertData data, PlotDescription description) {
		super(data, description);
		lvdata = data;
		// Called after lvdata is set, because the lvVertScheme branch uses it.
		parameterChanged("all");
	}

	protected void parameterChanged(String message) {
		super.parameterChanged(message);
		// A null message counts as all.
		if (message == null) message = "all";
		if (message.equals("lvZonalDirection") || message.equals("all")) {
			direction = description.getInt("lvZonalDirection");
		}
		if (message.equals("lvVertScheme") || message.equals("all")) {
			lvdata.setVertAxisScheme(description.getString("lvVertScheme"));
		}
	}

	protected Rectangle getDataBounds() { return getAxesBounds(); }

	/** Latitude at a fraction of the width, south on the left for direction 0. */
	private double latAt(double f) {
		double[] e = lvdata.getXEdges();
		double a = Math.min(e[0], e[e.length-1]), b = Math.max(e[0], e[e.length-1]);
		// With edges -90 and 90 and f = 0.25, direction 0 gives -45 and any other direction gives
		// 45.
		return (direction == 0) ? a + f*(b - a) : b - f*(b - a);
	}

	protected Color cellColor(double x, double y) {
		Rectangle db = getDataBounds();
		double[] ye = lvdata.getYEdges();
		int col = findCell(lvdata.getXEdges(), latAt(x / db.width));
		// y is spread linearly from the first to the last row edge, so it follows the edge scale.
		int row = findCell(ye, ye[0] + y / db.height * (ye[ye.length-1] - ye[0]));
		// A negative index from findCell gives no colour.
		if (col < 0 || row < 0) return null;
		return scale.getColor(lvdata.getValue(col, row));
	}

	protected void paintGrid(Graphics2D g2, Rectangle db) {
		Color gridColor = description.getColor("lvGridColor");
		int gridOpacity = description.getInt("lvGridOpacity");
		g2.setFont(new Font(fontName, Font.PLAIN, AXES_FHGT));
		int bottom = db.y + db.height;

		double[] xe = lvdata.getXEdges();
		double lo = Math.min(xe[0], xe[xe.length-1]), hi = Math.max(xe[0], xe[xe.length-1]);
		double step = (hi - lo > 60.) ? 30. : 10.;
		// Ticks start at the first multiple of step at or above the lowest edge. Edges -87.5 to
		// 87.5 span more than 60, so step is 30 and the ticks run from -60 to 60.
		for (double lat = Math.ceil(lo/step)*step; lat <= hi; lat += step) {
			double f = (lat - lo) / (hi - lo);
			int x = db.x + (int) Math.round(db.width * ((direction == 0) ? f : 1. - f));
			setLineStyle(g2, gridColor, gridOpacity);
			g2.drawLine(x, db.y, x, bottom);
			g2.setColor(getForeground());
			g2.drawLine(x, bottom, x, bottom + 3);
			drawCentered(g2, String.valueOf((int) lat), x, bottom + 4 + AXES_FHGT);
		}

		// Levels are labelled at the centres of their rows, skipping those too close to the last.
		PrintfFormat format = new PrintfFormat(description.getString("lvVertFormat"));
		double[] ye = lvdata.getYEdges(), levels = lvdata.getYValues();
		int lastY = Integer.MIN_VALUE;
		for (int i = 0; i < levels.length; i++) {
			double f = (0.5*(ye[i] + ye[i+1]) - ye[0]) / (ye[ye.length-1] - ye[0]);
			int y = db.y + (int) Math.round(db.height * f);
			// With the 11-point axes font, a level within 13 pixels of the last drawn one loses
			// both its label and its grid line.
			if (Math.abs(y - lastY) < AXES_FHGT + 2) continue;
			lastY = y;
			setLineStyle(g2, gridColor, gridOpacity);
			g2.drawLine(db.x, y, db.x + db.width, y);
			g2.setColor(getForeground());
			g2.drawLine(db.x - 3, y, db.x, y);
			String text = format.sprintf(levels[i]);
			// Right-aligned 5 pixels left of the frame, and lowered 4 pixels to centre the text on
			// its line.
			g2.drawString(text, db.x - 5 - g2.getFontMetrics().stringWidth(text), y + AXES_FHGT/2 - 1);
		}

		g2.setColor(getForeground());
		g2.drawRect(db.x, db.y, db.width, db.height);
		drawCentered(g2, "Latitude (\u00B0N)", db.x + db.width/2, bottom + 6 + 2*AXES_FHGT);
		NcPlotAxis axis = lvdata.getYAxis();
		String caption = axis.getLongName();
		if (axis.getUnits() != null) caption += " (" + axis.getUnits() + ")";
		drawVertical(g2, caption, db.x - 52, db.y + db.height/2);
	}

	public void flush() {
		lvdata = null;
		super.flush();
	}
}
