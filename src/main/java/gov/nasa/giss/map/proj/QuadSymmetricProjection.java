/*
 * Lets symmetric projections compute their inverse array for one quadrant only;
 * setQSymmetricPoints writes each result to the four mirrored pixels, flipping the sign of the
 * longitude offset and of the latitude.
 */
package gov.nasa.giss.map.proj;

/*
 * A projection symmetric about its central meridian and its equator, so the inverse array is
 * computed for one quadrant and mirrored into the other three. Not for oblique projections.
 */

public abstract class QuadSymmetricProjection extends AbstractProjection
{

	public QuadSymmetricProjection (int width, int height, int xmargin, int ymargin, double wf, double hf)
	{ super (width, height, xmargin, ymargin, wf, hf); }


	/**
	 * dx and dy are the column offset east and the row offset north of dstCenter; dLonDeg is the
	 * longitude relative to the center and latDeg >= 0 the latitude of that pixel.
	 */
	protected void setQSymmetricPoints (int dx, int dy, double dLonDeg, double latDeg)
	{
		int cx = (int)dstCenter.x, cy = (int)dstCenter.y;

		// Offsets count outward from dstCenter's pixel corner: northern rows are cy-1-dy and
		// western columns cx-1-dx, so dx = dy = 0 fills the four pixels that touch the center.
		setInverse( cx+dx, cy-1-dy, limitLongitude180(cop.x + dLonDeg), latDeg );
		setInverse( cx-1-dx, cy-1-dy, limitLongitude180(cop.x - dLonDeg), latDeg );
		setInverse( cx+dx, cy+dy, limitLongitude180(cop.x + dLonDeg), -latDeg );
		setInverse( cx-1-dx, cy+dy, limitLongitude180(cop.x - dLonDeg), -latDeg );
	}


}
