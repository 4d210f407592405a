/*
 * A mutable holder for a projection's settings: the center of projection, zoom, background and
 * foreground colors, grid color and stroke, whether the grid is labeled, the path points with
 * their color and stroke, and the border stroke. A new instance is centered at longitude 0,
 * latitude 0 with zoom 1, and every other field stays null or false until set. The values are not
 * checked, so a null color or stroke is stored as given.
 */
package gov.nasa.giss.map.proj;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Point2D;

/*
 * Holds the settings that describe a map projection: center, zoom, colors, strokes and
 * path points.
 */

public class ProjectionDescription
{
/**
 * x holds longitude and y latitude, as getCenterLon, getCenterLat and setCenter use them. The
 * field is protected, so subclasses read it directly.
 */
protected Point2D.Double cop;
private String name;
private double zoom;

private Color background;
private Color foreground;

private Color gridColor;
private BasicStroke gridStroke;
private boolean gridLabeled;

private Color outlineColor;
private BasicStroke outlineStroke;

private BasicStroke borderStroke;

private Point2D.Double pathPoints[];


	public ProjectionDescription (String name)
	{
		this.name = name;
		cop = new Point2D.Double(0.0, 0.0); 
		zoom = 1.0;
	}


	public double getCenterLon()
	{ return cop.x; }


	public double getCenterLat()
	{ return cop.y; }


	/**
	 * Updates the existing point in place instead of replacing it.
	 */
	public void setCenter (double lon, double lat)
	{
		cop.x = lon;
		cop.y = lat;
	}


	public double getZoom() { return zoom; }


	public void setZoom (double zoom) { this.zoom = zoom; }


	public Color getBackground() { return background; }


	public void setBackground (Color background) { this.background = background; }


	public Color getForeground() { return foreground; }


	public void setForeground (Color foreground) { this.foreground = foreground; }


	public Color getGridColor() { return gridColor; }


	public void setGridColor (Color gridColor) { this.gridColor = gridColor; }


	public BasicStroke getGridStroke() { return gridStroke; }


	public void setGridStroke (BasicStroke gridStroke) { this.gridStroke = gridStroke; }


	public boolean getGridLabeled() { return gridLabeled; }


	public void setGridLabeled (boolean gridLabeled) { this.gridLabeled = gridLabeled; }


	public Point2D.Double[] getPathPoints() { return pathPoints; }


	/**
	 * Keeps the caller's array rather than a copy, so later changes to it show through
	 * getPathPoints.
	 */
	public void setPathPoints (Point2D.Double[] pathPoints) { this.pathPoints = pathPoints; }


	/**
	 * The path color and stroke accessors are backed by the outline fields; no separate path
	 * fields exist.
	 */
	public Color getPathColor() { return outlineColor; }


	public void setPathColor (Color outlineColor) { this.outlineColor = outlineColor; }


	public BasicStroke getPathStroke() { return outlineStroke; }


	public void setPathStroke (BasicStroke outlineStroke) { this.outlineStroke = outlineStroke; }


	public BasicStroke getBorderStroke() { return borderStroke; }


	public void setBorderStroke (BasicStroke borderStroke) { this.borderStroke = borderStroke; }


}
