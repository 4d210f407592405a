/*
 * Draws the row averages of a LonlatData as one line graph against latitude, with a value axis and
 * its caption on the left and a latitude axis below. The constructor registers with the
 * PlotDescription and loads every setting through parameterChanged("all"); plotChanged then
 * re-applies only the named setting and repaints. setBounds stores the plot rectangle that
 * paintComponent draws into, so painting before it is called uses zero sizes. The value range
 * comes from the data extrema, or from "scale_extrema" when auto-fit is off.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.GraphicUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import javax.swing.JComponent;

/** A zonal mean plotted as a continuous xy plot.
*/

public class ZonalPlot extends JComponent implements PanConstants, PropertyNames, 
	DataListener, PlotListener
{
	private static final BasicStroke HEAVY_STROKE = new BasicStroke(1.5f);

	/**
	 * Sentinel for a row with no usable average; while a row holds it, the data line is broken at
	 * that row.
	 */
	private static final double BAD_POINT = -9999.;
	private static final short AXES_FHGT = 12;
	
	private LonlatData    data;
	private PlotDescription description;
	private PlotScale     scale;
	
	private int xLeft, yTop, yBottom, pwidth, pheight;
	private int zonalDirection;

	private Color  strokeColor;
	private int gridOpacity = 100;
	
	protected int majorDiv = 4;
	protected int minorDiv = 2;

	/** Constructs a new zonal plot and registers it as a listener of the plot description.
	*/
 	public ZonalPlot(LonlatData data, PlotDescription description, PlotScale scale)
	{
		this.data = data;
		this.description = description;
		this.scale = scale;

		description.addPlotListener(this);

		parameterChanged("all");
	}

	public void setBounds(int x, int y, int width, int height) {
		// The plot area is 80% of each dimension, with 15% of the width as left margin for value
		// labels and 10% of the height as top margin; for example, 500x400 gives xLeft 75, pwidth
		// 400, yTop 40, pheight 320 and yBottom 360.
		xLeft = (int) (0.15 * width);
		yTop = (int) (0.1 * height);
		pwidth = (int) (0.8 * width);
		pheight = (int) (0.8 * height);

		yBottom = yTop + pheight;
		
		// Preferred, minimum and maximum sizes are all pinned to the bounds, so a layout manager
		// keeps this size.
		setPreferredSize(new Dimension(width, height));
		setMinimumSize(getPreferredSize());
		setMaximumSize(getPreferredSize());

		super.setBounds(x, y, width, height);
	}

	public void paintComponent(Graphics graphics) {
		int k, xPos, yPos;
		String text;
		double x;
		FontMetrics fontMetrics;
		
		if (!isVisible()) return;

		Graphics2D g2 = (Graphics2D) graphics.create();
		GraphicUtilities.antialias(g2);
		// The grid uses the foreground colour with alpha taken from gridOpacity as a percentage;
		// 50 gives alpha 127.
		Color gridColor = new Color(getForeground().getRed(), getForeground().getGreen(), getForeground().getBlue(), gridOpacity*255/100);
		
		g2.setColor(getBackground());
		GraphicUtilities.fillRect(g2, 0.0f, 0.0f, getWidth(), getHeight());

		// Each data row gets an equal horizontal slot, and its point is drawn at the slot centre.
		double xStep = (double) pwidth / data.getHeight();

		double minimum;
		double maximum;
		if (description.getBoolean("autoFitScale")) {
			minimum = data.getMinimum();
			maximum = data.getMaximum();
		}
		else {
			minimum = description.getPoint2D("scale_extrema").x;
			maximum = description.getPoint2D("scale_extrema").y;
		}	
	
		// Pixels per data unit; for minimum 0, maximum 40 and pheight 320 this is 8. With a zero
		// range it is 0, so every point sits on the bottom edge.
		double scaleFactor = (maximum == minimum) ? 0. : 1. / ((maximum - minimum) / pheight);
	
		int divisions = minorDiv * majorDiv;			// number of total axis divisions
		
		double stepValue = 1.e-25;			// increment for the value axis in data units
										// start at very small value!
		if ((maximum - minimum) != 0.0) stepValue = (maximum - minimum) / divisions;

		// draw vertical axis lines:
		int maxLabelWidth = 0;	

		g2.setColor(getForeground());
		g2.drawLine(xLeft-8, yBottom-pheight, xLeft-8, yBottom);
		g2.setFont(getFont());
		fontMetrics = g2.getFontMetrics();
		
		// A tick is drawn at every division, but a label and a grid line only at every minorDiv-th
		// one; majorDiv 4 and minorDiv 2 give 9 ticks, 5 of them labelled.
		for (k=0; k <= divisions; k++) {
			x = minimum + stepValue * k;
			text = scale.getFormatter().sprintf(x);
			yPos = (int) ((x - minimum) * scaleFactor);
			if (k % minorDiv == 0) {
				GraphicUtilities.drawString(g2, text, xLeft-8-2-1-fontMetrics.stringWidth(text), yBottom-yPos+AXES_FHGT/2);
				maxLabelWidth = Math.max(maxLabelWidth, fontMetrics.stringWidth(text));
				g2.setColor(gridColor);
				g2.drawLine(xLeft, yBottom-yPos, xLeft+pwidth, yBottom-yPos);
			}
			g2.setColor(getForeground());
			g2.drawLine(xLeft-8-2, yBottom-yPos, xLeft-8+2, yBottom-yPos);
		}

		// draw vertical scale label:
		String caption = scale.getCaption();
		g2.setColor(getForeground());
		g2.setFont(getFont());
		fontMetrics = g2.getFontMetrics();		
		// Moves left of the widest value label and rotates so the caption reads upward, centred on
		// the plot height; the inverse rotate and translate below restore the transform for the
		// drawing that follows.
		g2.translate(xLeft-8-2-maxLabelWidth-10, yBottom-(pheight-fontMetrics.stringWidth(caption))/2);
		g2.rotate(-Math.PI/2.);
		GraphicUtilities.drawString(g2, caption, 0, 0);
		g2.rotate(Math.PI/2.);
		g2.translate(-(xLeft-8-2-maxLabelWidth-10), -(yBottom-(pheight-fontMetrics.stringWidth(caption))/2));

		// horizontal axis labels:				
		int nDiv = 12;
		double startLat = -90.;
		double endLat = 90.;
		// Direction 1 runs the axis from 90 to -90; any other value runs it from -90 to 90. Either
		// way there are ticks every 15 degrees and labels every 30.
		if (zonalDirection == 1) {
			startLat = 90.;
			endLat = -90.;
		}
		double lStep = (endLat-startLat) / nDiv;

		g2.setColor(getForeground());		
		g2.drawLine(xLeft, yBottom+8, xLeft+pwidth, yBottom+8);
		g2.setFont(getFont());
		fontMetrics = g2.getFontMetrics();
		for (k=0; k <= nDiv; k++) {
			text = (int)(startLat + k*lStep) + "";
			xPos = (int) ((double)pwidth * k/nDiv);
			if (k % 2 == 0) {
				GraphicUtilities.drawString(g2, text, xLeft+xPos-fontMetrics.stringWidth(text)/2, yBottom+8+2+AXES_FHGT);
				g2.setColor(gridColor);
				g2.drawLine(xLeft+xPos, yBottom-pheight, xLeft+xPos, yBottom);
			}
			g2.setColor(getForeground());
			g2.drawLine(xLeft+xPos, yBottom+8-2, xLeft+xPos, yBottom+8+2);
		}		

		// draw horizontal scale label:
		String xLabel;
		xLabel = "Latitude (\u00B0N)";
		g2.setColor(getForeground());
		g2.setFont(getFont());
		fontMetrics = g2.getFontMetrics();
		GraphicUtilities.drawString(g2, xLabel, xLeft+(pwidth-fontMetrics.stringWidth(xLabel))/2, yBottom+8+AXES_FHGT+4+AXES_FHGT);
		
		// plot data:
		g2.setColor(strokeColor);
		g2.setStroke(HEAVY_STROKE);
		
		double prevValue = BAD_POINT;

		double value;
		int rows = data.getHeight();
		GeneralPath path = new GeneralPath();
		for (k = 0; k < rows; k++) {
			value = BAD_POINT;
			double a;
			// Direction 0 takes the rows in reverse order and direction 1 in stored order, to
			// match the latitude labels chosen above.
			if (zonalDirection == 0) {
				a = data.getRowAverage(rows - 1 - k);
			}
			else {
				a = data.getRowAverage(k);
			}
			// A NaN average leaves value at BAD_POINT.
			if (!Double.isNaN(a)) value = (a - minimum) * scaleFactor;
			
			if (value == BAD_POINT) {
				prevValue = BAD_POINT;
			}
			else {
				x = xLeft + xStep*(k + 0.5);
				// Starting a new subpath after a gap keeps NaN rows from being bridged by a line.
				if (prevValue == BAD_POINT) {
					path.moveTo((float)x, (float)(yBottom - value));
				}
				else {
					path.lineTo((float)x, (float)(yBottom - value));
				}
				prevValue = value;
			}
		}
		
		g2.draw(path);

		g2.dispose();
   	}

	/** Deletes any objects referred and breaks all application-specific connections.
	*/
	public void flush() {
		// The listener is removed before description is nulled; after flush, data is null, so the
		// plot must not be painted again.
		if (description != null) description.removePlotListener(this);
		data = null;
		scale = null;
		description = null;
	}

	/** Implementation of the DataListener interface. Repaints the plot.
	*/
	public void dataChanged(DataEvent event) {
		if (event == null) return;
		repaint();
	}

	/** Implementation of the PlotListener interface. The event message
	names the parameter that changed.
	*/
	public void plotChanged(PlotEvent event) {
		if (event == null) return;
		parameterChanged(event.getMessage());
		repaint();
	}

	/** Applies the named plot parameter, or all of them for "all" or null.
	*/ 
	protected void parameterChanged (String message) {
		// A null message reloads every setting, the same as "all".
		if (message == null) message = "all";
	
		if (message.equals("background") || message.equals("all")) {
			setBackground(description.getColor("background"));
		}
		if (message.equals("llZonalStrokeColor") || message.equals("all")) {
			strokeColor = description.getColor("llZonalStrokeColor");
		}
		if (message.equals("llZonalGridOpacity") || message.equals("all")) {
			gridOpacity = description.getInt("llZonalGridOpacity");
		}
		if (message.equals("scaleDivisions") || message.equals("all")) {
			int value = description.getInt("scaleDivisions");
			// A value outside 1 to 10 is ignored and the previous division count stays in use.
			if (value > 0 && value < 11) majorDiv = value;
		}
		if (message.equals("scaleSubdivisions") || message.equals("all")) {
			int value = description.getInt("scaleSubdivisions");
			if (value > 0 && value < 11) minorDiv = value;
		}
		if (message.equals("font_master") || message.equals("all")) {
			String fontName = description.getString("font_master");
			try {
				// The font is always AXES_FHGT points; if the Font constructor throws, SansSerif
				// is used instead.
				setFont(new Font(fontName, Font.PLAIN, AXES_FHGT));
			}
			catch (Exception e) {
				setFont(new Font("SansSerif", Font.PLAIN, AXES_FHGT));
				e.printStackTrace();
			}
		}
		if (message.equals("llZonalDirection") || message.equals("all")) {
			zonalDirection = description.getInt("llZonalDirection");
		}
	}
	
	public void setBackground(Color color) {
		super.setBackground(color);
		// The foreground is the RGB complement of the background, and the XOR leaves alpha
		// unchanged; white gives black.
		setForeground(new Color(color.getRGB() ^ 0x00FFFFFF));
	}

}
