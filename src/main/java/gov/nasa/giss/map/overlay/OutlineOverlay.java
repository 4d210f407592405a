/*
 * Reads an outline from text lines of the form x,y, taken from a file, a URL or a byte array, and
 * keeps it in two forms: an array of points and a GeneralPath for drawing. A line without a comma
 * marks a break. The array gets a BAD_POINT pair, and the next real point starts a new subpath
 * with moveTo instead of lineTo. All three sources are wrapped in an InputStreamReader and parsed
 * by the same readPath, which closes the reader when it is done.
 */
package gov.nasa.giss.map.overlay;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class OutlineOverlay extends AbstractOverlay
{
/**
 * This sentinel fills both coordinates of a break entry in points, and as lastX it means the
 * current segment has no point yet. A real point whose x is -99999.0 therefore also makes the next
 * point start a new segment.
 */
public static final double BAD_POINT = -99999.0;
/**
 * Holds one entry per input line, break lines included, in file order.
 */
private Point2D.Double points[];
/**
 * Holds only the real points; a break shows up as a new moveTo, not as an entry.
 */
private GeneralPath path;



	public OutlineOverlay (File f) 
		throws IOException, FileNotFoundException
	{
		if (f == null)
		{
			throw new FileNotFoundException("Cannot open nullfile");
		}
		if (!f.exists())
		{
			throw new FileNotFoundException("File does not exist.");
		}

		makeName( f.toURL().toString() );
		readPath( f );
	}


	public OutlineOverlay (URL url) 
		throws IOException, FileNotFoundException
	{
		if (url == null)
		{
			throw new FileNotFoundException("Cannot open null file");
		}

		makeName( url.toString() );
		readPath( url );
	}


	public OutlineOverlay (byte[] bytes, String identifier)
		throws IOException
	{
		makeName( identifier );
		readPath( bytes );
	}
	
	
	private void readPath (File f)
		throws FileNotFoundException, IOException
	{ readPath( new InputStreamReader(new FileInputStream(f)) ); }


	private void readPath (URL url)
		throws IOException
	{ readPath( new InputStreamReader(url.openStream()) ); }


	private void readPath (byte[] bytes)
		throws IOException
	{ readPath( new InputStreamReader(new ByteArrayInputStream(bytes)) ); }


	private void readPath (InputStreamReader reader)
		throws IOException
	{
	BufferedReader buffy;
	int capacity, position, lineNo;
	double x, y, lastX;
	String line;
	ArrayList temporary;


		// The 5000 passed here is only the initial storage size; the path grows as needed.
		path = new GeneralPath( GeneralPath.WIND_NON_ZERO, 5000 );
		lastX = BAD_POINT;
		capacity = 5000; 

		// set up our input file buffer and associated objects

		temporary = new ArrayList();

		// parsing loop

		lineNo = 0;

		try
		{
			buffy = new BufferedReader( reader );
			line = "";

			while ( (line=buffy.readLine()) != null)
			{
				// check if we will need to grow our temp data
				if (lineNo >= capacity -100)
				{ temporary.ensureCapacity( capacity+=1000 ); }

				// The line is split at its first comma, so "1.5,2.5" gives x=1.5 and y=2.5. A
				// second comma ends up in the y text and makes parseDouble fail. Blank lines and
				// lines without a comma become breaks.
				position = line.indexOf(",");
				if (position > -1)
				{
					x = Double.parseDouble(line.substring(0,position));
					y = Double.parseDouble(line.substring(position+1));
					temporary.add( new Point2D.Double(x,y) );

					// start a new segment after a break
					if (lastX == BAD_POINT)
					{
						// A GeneralPath must start with moveTo, or lineTo throws
						// IllegalPathStateException; the same call starts each new segment after a
						// break.
						path.moveTo( (float)x, (float)y );
					}
					else { path.lineTo( (float)x, (float)y ); }
					lastX = x;
				}
				else
				{
					temporary.add( new Point2D.Double(BAD_POINT, BAD_POINT) );
					lastX = BAD_POINT;
				}

				lineNo++;

				if (lineNo >= capacity) { break; }
			}
		}
		catch (Exception exc)
		{ throw new IOException("Bad outline point at line " + ++lineNo); }
		finally { reader.close(); }

		// A file that holds only break lines still passes this check, because break entries are
		// added to temporary too.
		if (temporary.size() == 0) { throw new IOException("No points in file"); }

		points = (Point2D.Double[])temporary.toArray( new Point2D.Double[temporary.size()] );
	}


	/* *********************************************************************************
	 * *                                 BASIC INFO                                  
	 * ********************************************************************************* */

	public String getName()
	{ return super.getName() + " outline"; }

	public String toString() { return getName(); }


	/**
	 * Returns the internal array itself, so any change a caller makes to it alters this overlay.
	 */
	public Point2D.Double[] getPoints() { return points; }


	public GeneralPath getPath() { return path; }


}
