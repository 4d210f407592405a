/*
 * Base for quad-symmetric projections whose map border is drawn as a closed Bezier curve. The
 * points of that curve are traced for one quadrant along the outer meridian and mirrored into the
 * other three.
 */
package gov.nasa.giss.map.proj;

import gov.nasa.giss.graphics.Bezier;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

public abstract class CurvePoleProjection extends QuadSymmetricProjection
{

	public CurvePoleProjection (int width, int height, int xmargin, int ymargin, double wf, double hf)
	{ super (width, height, xmargin, ymargin, wf, hf); }


	public void drawBorder (Graphics2D g2d)
	{
		// Nothing is drawn unless both a border stroke and a foreground color are set.
		if (borderStroke == null || foreground  == null) { return; } 
		g2d.setStroke( borderStroke );
		g2d.setColor( foreground  );
		
		makeBezier().paint(g2d);
	}


	private Bezier makeBezier()
	{
	double npfact, jj;
	int np;
	Point2D.Double points[], dot;


		np = 30;
		npfact = 90.0/np;
		points = new Point2D.Double[4*np + 1];

		double edgeLon = cop.x + 180 - 0.05;

		// trace one quadrant of the edge and mirror it into the other three
		for (int j=0; j<=np; j++)
		{
			jj = npfact * j; 
			dot = transformLL2XY(edgeLon, jj); 
			// Moves the point right of center, so its mirrored copies land in the other three
			// quadrants.
			if (dot.x < dstCenter.x)
			{
				dot.x += 2.0*(dstCenter.x - dot.x); 
			}

			points[j+0*np] = new Point2D.Double(dot.x, dot.y);
			points[2*np-j] = new Point2D.Double(2.0*dstCenter.x- dot.x, dot.y );
			points[2*np+j] = new Point2D.Double( 2.0*dstCenter.x - dot.x, 2.0*dstCenter.y - dot.y );
			points[4*np-j] = new Point2D.Double( dot.x, 2.0*dstCenter.y- dot.y);
		}

		return new Bezier( true, points);
	}
}
