/*
 * Turns the mouse position over a plot into a text read-out drawn on the glass pane. Moving or
 * dragging calls getText, which maps the point to a data cell and builds lines for the coordinates
 * and the value. A null result, or leaving the plot, clears the pane. The data is read as lat-vert
 * when it is LatvertData and as time-lat otherwise.
 */
package gov.nasa.giss.panoply;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/** Shows the value and coordinates under the cursor in a text box on the frame's glass pane,
 *  for lat-vert and time-lat plots.
 */
public class PlotMouseListener extends MouseInputAdapter implements KeyListener {
	
	protected AbstractPlot plot;
	protected PlotGlassPane glass;
	
	public PlotMouseListener(PlotFrame frame, AbstractPlot plot, PlotGlassPane glass, DataPanel[] dataPanels) {
		this.plot = plot;
		this.glass = glass;
	}
	
	public void mouseMoved(MouseEvent e) {
		String text = getText(e.getPoint());
		if (text == null) {
			clear();
			return;
		}
		glass.setContentType(PlotGlassPane.TEXT_BOX);
		// The glass pane has its own coordinates, so the point is converted from the plot's.
		glass.setPoint(SwingUtilities.convertPoint(plot, e.getPoint(), glass));
		glass.setText(text);
		glass.repaint();
	}
	
	public void mouseDragged(MouseEvent e) { mouseMoved(e); }
	
	public void mouseExited(MouseEvent e) { clear(); }
	
	/**
	 * Takes the keyboard focus so this listener's key methods can receive keys; those methods are
	 * empty here.
	 */
	public void mousePressed(MouseEvent e) { plot.requestFocusInWindow(); }
	
	public void keyPressed(KeyEvent e) { }
	public void keyReleased(KeyEvent e) { }
	public void keyTyped(KeyEvent e) { }
	
	protected void clear() {
		glass.setContentType(PlotGlassPane.NO_CONTENT);
		glass.repaint();
	}
	
	/** The read-out at a point of the plot, or null off the data. The cell is found the way
	 *  the plots draw it: linear in the edges across and down the data bounds.
	 */
	protected String getText(Point p) {
		Rectangle db = plot.getDataBounds();
		if (!db.contains(p)) return null;
		// The half pixel samples the pixel's centre. Example: bounds at x 10, 200 wide, and p.x
		// 109 give (99 + 0.5) / 200 = 0.4975.
		double fx = (p.x - db.x + 0.5) / db.width;
		double fy = (p.y - db.y + 0.5) / db.height;
		if (plot.data instanceof LatvertData) {
			LatvertData d = (LatvertData) plot.data;
			double[] xe = d.getXEdges(), ye = d.getYEdges();
			double a = Math.min(xe[0], xe[xe.length-1]), b = Math.max(xe[0], xe[xe.length-1]);
			// Direction 0 runs latitude low to high across the plot; any other direction runs high
			// to low. Example: edges -90 to 90 and fx 0.25 give -45 for direction 0 and 45
			// otherwise.
			double lat = (plot.getDescription().getInt("lvZonalDirection") == 0) ? a + fx*(b - a) : b - fx*(b - a);
			int col = AbstractPlot.findCell(xe, lat);
			// Rows follow the stored edge order, with the first edge at the top of the bounds.
			int row = AbstractPlot.findCell(ye, ye[0] + fy*(ye[ye.length-1] - ye[0]));
			// A negative index is treated as off the data, so no read-out is shown.
			if (col < 0 || row < 0) return null;
			return "Lat: " + format(d.getXValues()[col]) + "\n" + axisText(d.getYAxis().getLongName(),
				d.getYValues()[row], d.getYAxis().getUnits()) + "\n" + valueText(d.getValue(col, row));
		}
		// Data that is not LatvertData must be TimelatData, or this cast fails.
		TimelatData d = (TimelatData) plot.data;
		double[] xe = d.getXEdges(), ye = d.getYEdges();
		int col = AbstractPlot.findCell(xe, xe[0] + fx*(xe[xe.length-1] - xe[0]));
		int row = AbstractPlot.findCell(ye, ye[0] + fy*(ye[ye.length-1] - ye[0]));
		if (col < 0 || row < 0) return null;
		// Time is shown as the axis label of the column, not as a number.
		return "Time: " + d.getXAxis().getLabels()[col] + "\nLat: " + format(d.getYValues()[row])
			+ "\n" + valueText(d.getValue(col, row));
	}
	
	protected String axisText(String name, double value, String units) {
		return name + ": " + format(value) + ((units == null) ? "" : " " + units);
	}
	
	/** The value as the scale formats it, with the data's units. */
	protected String valueText(double value) {
		// NaN, the missing value, is named rather than formatted.
		if (Double.isNaN(value)) return "Value: missing";
		String units = plot.data.getUnits();
		return "Value: " + plot.getScale().getFormatter().sprintf(value) + ((units == null) ? "" : " " + units);
	}
	
	protected static String format(double v) {
		// Rounds to three decimals: 12.34567 gives 12.346.
		return String.valueOf(Math.round(v * 1000.) / 1000.);
	}
}
