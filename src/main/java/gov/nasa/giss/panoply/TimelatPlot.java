/*
 * Draws a time-latitude plot from the TimelatData it was built with. cellColor turns a pixel
 * offset inside the data rectangle into a data edge value on each axis, finds the cell holding it
 * and colours it by the scale. paintGrid draws evenly spaced time ticks and date labels along the
 * bottom, latitude lines at fixed steps, the frame and the axis captions, all read from the plot
 * description's tl_ keys. flush drops the data reference before the base class flushes.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcPlotTimeAxis;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/** A time-lat plot: time across, labelled in tl_xaxis_major_div divisions with the date pattern
 *  tl_xaxis_pattern, latitude up.
 */
public class TimelatPlot extends AbstractPlot {

	private static final int AXES_FHGT = 11;

	private TimelatData tldata;

	public TimelatPlot(TimelatData data, PlotDescription description) {
		super(data, description);
		tldata = data;
		parameterChanged("all");
	}

	protected Rectangle getDataBounds() { return getAxesBounds(); }

	protected Color cellColor(double x, double y) {
		Rectangle db = getDataBounds();
		double[] xe = tldata.getXEdges(), ye = tldata.getYEdges();
		// The pixel offset maps linearly onto the edge range: x = 50 in a width of 200 with edges
		// 0 to 40 gives 0 + 50/200 * 40 = 10, and findCell picks the cell that holds 10.
		int col = findCell(xe, xe[0] + x / db.width * (xe[xe.length-1] - xe[0]));
		// y grows downward and ye[0] is the top edge, so row 0 (the northern row) is drawn at the
		// top.
		int row = findCell(ye, ye[0] + y / db.height * (ye[ye.length-1] - ye[0]));
		if (col < 0 || row < 0) return null;
		return scale.getColor(tldata.getValue(col, row));
	}

	protected void paintGrid(Graphics2D g2, Rectangle db) {
		Color gridColor = description.getColor("tl_grid_color");
		int gridOpacity = description.getInt("tl_grid_opacity");
		g2.setFont(new Font(fontName, Font.PLAIN, AXES_FHGT));
		int bottom = db.y + db.height;

		NcPlotTimeAxis axis = (NcPlotTimeAxis) tldata.getXAxis();
		String pattern = description.getString("tl_xaxis_pattern");
		// Both counts are forced to at least 1, so the modulo and the division by divisions below
		// never divide by zero.
		int majorDiv = Math.max(1, description.getInt("tl_xaxis_major_div"));
		int minorDiv = Math.max(1, description.getInt("tl_xaxis_minor_div"));
		double[] xe = tldata.getXEdges();
		int divisions = majorDiv * minorDiv;
		// With 4 major and 3 minor divisions, k runs 0 to 12; k = 0, 3, 6, 9, 12 get a long tick,
		// a date label and a grid line, the others only a short tick.
		for (int k = 0; k <= divisions; k++) {
			int x = db.x + db.width * k / divisions;
			g2.setColor(getForeground());
			if (k % minorDiv != 0) {
				g2.drawLine(x, bottom, x, bottom + 2);
				continue;
			}
			g2.drawLine(x, bottom, x, bottom + 4);
			// The label time is interpolated between the first and last edge in the same
			// proportion as the tick's pixel position.
			drawCentered(g2, axis.format(xe[0] + (xe[xe.length-1] - xe[0]) * k / divisions, pattern), x, bottom + 5 + AXES_FHGT);
			setLineStyle(g2, gridColor, gridOpacity);
			g2.drawLine(x, db.y, x, bottom);
		}

		double[] ye = tldata.getYEdges();
		double lo = Math.min(ye[0], ye[ye.length-1]), hi = Math.max(ye[0], ye[ye.length-1]);
		// Lines fall every 30 degrees when the span exceeds 60, else every 10; a span of -90 to 90
		// gives -90, -60, ..., 90, starting at the first multiple of step not below lo.
		double step = (hi - lo > 60.) ? 30. : 10.;
		for (double lat = Math.ceil(lo/step)*step; lat <= hi; lat += step) {
			// ye[0] maps to the top and the last edge to the bottom whichever way the edges run,
			// so lat = ye[0] gives y = db.y.
			int y = db.y + (int) Math.round(db.height * (ye[0] - lat) / (ye[0] - ye[ye.length-1]));
			setLineStyle(g2, gridColor, gridOpacity);
			g2.drawLine(db.x, y, db.x + db.width, y);
			g2.setColor(getForeground());
			g2.drawLine(db.x - 3, y, db.x, y);
			String text = String.valueOf((int) lat);
			g2.drawString(text, db.x - 5 - g2.getFontMetrics().stringWidth(text), y + AXES_FHGT/2 - 1);
		}

		g2.setColor(getForeground());
		g2.drawRect(db.x, db.y, db.width, db.height);
		// The caption is the time axis's own long name unless tl_xaxis_label_default is off, in
		// which case the user text is shown.
		String caption = description.getBoolean("tl_xaxis_label_default") ? axis.getLongName()
			: description.getString("tl_xaxis_label_text");
		drawCentered(g2, caption, db.x + db.width/2, bottom + 7 + 2*AXES_FHGT);
		drawVertical(g2, "Latitude (\u00B0N)", db.x - 36, db.y + db.height/2);
	}

	public void flush() {
		tldata = null;
		super.flush();
	}
}
