/*
 * Strokes a smooth curve through points, open or closed, making one cubic segment per neighbouring
 * pair with control points taken from the points around it.
 */
package gov.nasa.giss.graphics;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/** A smooth curve through a list of points (Catmull-Rom spline drawn as cubic Bezier segments).
 *  A closed ring that repeats its first point at the end is taken without the repeat.
 */
public class Bezier {

	private boolean closed;
	private Point2D.Double points[];

	public Bezier (boolean closed, Point2D.Double[] points) {
		this.closed = closed;
		this.points = (closed && points.length > 2 && points[points.length - 1].distance(points[0]) < 1e-6)
			? java.util.Arrays.copyOf(points, points.length - 1) : points;
	}

	private Point2D.Double at (int i) {
		int n = points.length;
		// Closed indices wrap (with n = 4, at(-1) is point 3); open ones clamp to the end points.
		if (closed) { return points[(i % n + n) % n]; }
		return points[Math.max(0, Math.min(n - 1, i))];
	}

	/** Strokes the curve with the current stroke and paint; it does not fill. */
	public void paint (Graphics2D g) {
		int n = points.length;
		if (n < 2) { return; }
		GeneralPath path = new GeneralPath();
		path.moveTo(points[0].x, points[0].y);
		int segments = closed ? n : n - 1;
		for (int i = 0; i < segments; i++) {
			Point2D.Double p0 = at(i - 1), p1 = at(i), p2 = at(i + 1), p3 = at(i + 2);
			// Controls are p1 + (p2-p0)/6 and p2 - (p3-p1)/6; open points (0,0),(1,0),(2,0) give
			// first-segment x controls 1/6 and 2/3, since at(-1) clamps to point 0.
			path.curveTo(p1.x + (p2.x - p0.x) / 6, p1.y + (p2.y - p0.y) / 6,
				p2.x - (p3.x - p1.x) / 6, p2.y - (p3.y - p1.y) / 6, p2.x, p2.y);
		}
		if (closed) { path.closePath(); }
		g.draw(path);
	}
}
