/*
 * Converts longitude and latitude in degrees to pixel positions and back for the Putniņš P5
 * projection, using the rS scale and the dstCenter point it inherits. The forward and inverse
 * transforms share TERMA and TERMB: y is proportional to latitude, and x is proportional to
 * longitude times (2 - sqrt(1 + TERMB*phi²)). calculateInverseArray precomputes longitude and
 * latitude for pixel offsets on one side of the center and hands each result to
 * setQSymmetricPoints.
 */
package gov.nasa.giss.map.proj;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/*
 * Project long/lat coordinates on a Putniņš P5 projection, for mapping purposes.
 */

 
public class PutninsP5 extends PointPoleProjection
{
public static final String PROJECTION_NAME = "Putni\u0146\u0161 P5";
public static final boolean IS_OBLIQUE = false;

private static final double TERMA = 1.013456;
private static final double TERMB = 1.2158542037080533;
/**
 * Passed to the superclass together with HEIGHT_FACTOR; their ratio is exactly 2, which matches
 * ASPECT_RATIO.
 */
private static final double WIDTH_FACTOR = 3.183865924336497;
private static final double HEIGHT_FACTOR = 1.5919329621682485;
private static final double ASPECT_RATIO = 2.0;

private double oneOverRSA;



	public PutninsP5 (int width, int height)
	{ this( width, height, 0, 0 ); }


	public PutninsP5 (Dimension dMax, Dimension dMargin)
	{ this( dMax.width, dMax.height, dMargin.width, dMargin.height ); }


	public PutninsP5 (int dMaxX, int dMaxY, int marginX, int marginY)
	{
		super( dMaxX, dMaxY, marginX, marginY, 
			WIDTH_FACTOR, HEIGHT_FACTOR  ); 

		// A pixel offset times oneOverRSA gives radians, in both transformXY2LL and
		// calculateInverseArray.
		oneOverRSA = oneOverRS/TERMA;
	}


	/* *********************************************************************************
	 * *                                 BASIC DETAILS                                   
	 * ********************************************************************************* */

	public String getName() { return PROJECTION_NAME; }


	public boolean isOblique() { return IS_OBLIQUE; }


	public double getAspectRatio() { return ASPECT_RATIO; }


	/* ********************************************************************************
	 * 	                          TRANSFORM COORDINATES                                  
	 * ******************************************************************************** */

	/*
	 * "Forward" transform. Lat/lon values (lambda & phi) must be presented in degrees and they
	 * will be transformed to screen coordinates.
	 */
	
	public Point2D.Double transformLL2XY (double lambda, double phi)
	{
	double phiRad;


		// Latitudes beyond ±90 have no position and return null; longitude goes through
		// lon2LambdaRad without a range check here.
		if (Math.abs( phi ) > 90.0) { return null; }
		phiRad = phi*0.017453292519943295;

		// At the equator the factor is 2 - 1 = 1, so x = cx + TERMA*lambda*rS. At a pole,
		// TERMB*(π/2)² is about 3.0, the square root is 2 and the factor is 0, so the whole pole
		// maps to the single point x = cx. y is subtracted because screen y grows downward.
		return new Point2D.Double( 
			dstCenter.x + TERMA * lon2LambdaRad(lambda) 
				* ( 2 - Math.sqrt( 1 + TERMB*phiRad*phiRad) ) * rS, 
			dstCenter.y - TERMA * phiRad * rS ); 
	}


	/*
	 * Inverse transform. Screen coordinate parameters are expected to be in pixel units.
	 * Return values will be in degrees.
	 */

	public Point2D.Double transformXY2LL (double x0, double y0)
	{ 
	double phiRad, lambdaRad, x, y;


		x = x0 - dstCenter.x; 
		// Flips y so that north is positive, matching the minus sign in the forward transform.
		y = dstCenter.y - y0; 

		phiRad = y * oneOverRSA;
		if (Math.abs( phiRad ) > Math.PI/2 ) { return null; }

		lambdaRad = ( x* oneOverRSA )/( 2 - Math.sqrt( 1 + TERMB*phiRad*phiRad ) );
		// Points outside the outline give |lambda| above π and return null. Near the poles the
		// denominator shrinks toward 0, so only x close to the center passes.
		if (Math.abs( lambdaRad ) > Math.PI ) { return null; }

		// The center longitude is added back and wrapped by limitLongitude180; 57.29577951308232
		// is 180/π.
		return new Point2D.Double(  
			limitLongitude180( cop.x + lambdaRad * 57.29577951308232), phiRad * 57.29577951308232 );
	}



	/* ********************************************************************************
	 * *                      SUPPORT FOR VALUES CALCULATED ONE TIME                                   
	 * ******************************************************************************** */

	protected synchronized void calculateInverseArray()
	{
	double lambda0, phiRad0, phi0, lambda1, x, y;
	int phi, lambda;


		clearInverseArray();

		// Rows and columns are offsets from the center, sampled at pixel middles (+0.5), the same
		// offsets the inverse transform uses.
		for (phi=0; phi<dmax.height; phi++)
		{

			y = phi+0.5;
			phiRad0 = y * oneOverRSA;
			// Latitude grows with the row, so once one row passes the pole every later row would
			// too.
			if ( phiRad0 > Math.PI/2) { break; }
			phi0 = phiRad0*57.29577951308232;

			// With the latitude fixed for the row, each column's longitude is just x times this
			// factor.
			lambda1 = oneOverRSA / ( 2 - Math.sqrt( 1 + TERMB*phiRad0*phiRad0 ) );

			for (lambda=0; lambda<dmax.width; lambda++)
			{ 
				x = lambda + 0.5;
				lambda0 = x * lambda1; 
				// Longitude grows across the row, so the first column beyond π ends it.
				if ( lambda0 > Math.PI) { break; }

				lambda0 *= 57.29577951308232;
				setQSymmetricPoints( lambda, phi, lambda0 , phi0 );
			}
		}

		// The method is synchronized, so two threads can't rebuild the table for the same instance
		// at once; the flag then marks it as current.
		needsUpdate = false;
	}


}
