/*
 * Draws the border of projections whose poles are single points by tracing both sides of the
 * meridian opposite the center, pole to pole, as one closed path.
 */
package gov.nasa.giss.map.proj;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/*
 * A quad-symmetric projection whose poles are points, so its border is the traced meridian
 * opposite the center.
 */

public abstract class PointPoleProjection extends QuadSymmetricProjection
{

	public PointPoleProjection (int width, int height, int xmargin, int ymargin, double wf, double hf)
	{ super (width, height, xmargin, ymargin, wf, hf); }


	public void drawBorder (Graphics2D g2d)
	{
		if (borderStroke == null || foreground == null) { return; }

		// east edge from the south pole up, then west edge from the north pole down
		GeneralPath path = new GeneralPath();
		for (int i=0; i<=360; i++)
		{
			// For i from 0 to 180 the latitude runs from -90 to 90 on the east side; for i from
			// 181 to 360 it runs from 89 back to -90 on the west side.
			Point2D.Double p = (i <= 180) ? transformLL2XY( cop.x + 179.999, i - 90 )
				: transformLL2XY( cop.x - 179.999, 270 - i );
			if (i == 0) { path.moveTo( p.x, p.y ); }
			else { path.lineTo( p.x, p.y ); }
		}
		path.closePath();

		g2d.setStroke( borderStroke );
		g2d.setColor( foreground );
		g2d.draw( path );
	}


}
