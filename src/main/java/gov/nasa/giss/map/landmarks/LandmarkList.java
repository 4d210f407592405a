/*
 * Holds Landmark objects in a list, filled either one at a time by add or by parsing a landmark
 * XML document read from a file, a URL or a stream. Each source-taking constructor ends in
 * buildFromStream, which parses the document, requires a root element named landmarklist, builds a
 * Landmark from each landmark child and then sorts the list with Landmark.compareTo. Both finders
 * scan in index order, so after a parse the first match in sort order wins, while entries added
 * later are appended unsorted.
 */
package gov.nasa.giss.map.landmarks;

import gov.nasa.giss.xml.EasyParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/*
 * A list of Landmark objects. Parses/loads itself from a landmark XML document.
 */

public class LandmarkList 
{
/**
 * Only Landmark objects are ever inserted, by add and buildFromStream, which is what lets get and
 * the finders cast without checks.
 */
private ArrayList data;


	public LandmarkList ()
	{
		data = new ArrayList(10);
	}


	/*
	 * Constructor creates a list of landmarks from the landmark xml file specified.
	 */

	public LandmarkList (File file)
		throws FileNotFoundException, IOException, JDOMException
	{ this( new FileInputStream(file) ); }


	/**
	 * fname is resolved as a relative URL against urlBase, so it lands inside urlBase only when
	 * that base ends with a slash.
	 */
	public LandmarkList (URL urlBase, String fname)
		throws IOException, JDOMException, MalformedURLException
	{ this( new URL(urlBase, fname) ); }


	public LandmarkList (URL url)
		throws IOException, JDOMException
	{ this( url.openStream() ); }


	public LandmarkList (InputStream stream)
		throws IOException, JDOMException
	{ buildFromStream(stream); }


	private void buildFromStream (InputStream stream)
		throws IOException, JDOMException
	{
	Element root, landmark;
	Iterator iter;
	Document xdoc;
	String childName;


		data = new ArrayList(10);

// Read document, look at root node

		xdoc = EasyParser.parseDocument(stream);
		root = xdoc.getRootElement();
		// A wrong root aborts the whole load, unlike bad children, which are only warned about.
		if (! root.getName().equals("landmarklist"))
		{ throw new IllegalArgumentException("File root element is not 'landmarklist'."); }

// Sequence through all kid nodes & parse/build the landmarks

		iter = root.getChildren().iterator();
		while (iter.hasNext())
		{
			landmark = (Element)iter.next();
			childName = landmark.getName();

			if ( childName.equals("landmark") )
			{
				// A landmark that fails to build is reported on stderr and skipped, so the list
				// can be shorter than the number of landmark elements.
				try { data.add(new Landmark(landmark)); }
				catch (Exception exc)
				{ System.err.println("WARNING: Landmark error : " + exc.toString()); }
			}
			else
			{ System.err.println("WARNING: Not a landmark node : " + childName); }
		} 

// Sort results

		Comparator compare = 
			new Comparator()
		{
			public int compare(Object o1, Object o2)
			{ return ((Landmark)o1).compareTo((Landmark)o2); }
		};

		Collections.sort( data, compare);
	}


	public int count()
	{ return data.size(); }


	public void add (Landmark landmark)
	{ data.add(landmark); }


	public Landmark get (int index)
	{ return (Landmark)data.get(index); }


	public Landmark findByName (String lname)
	{
		// returns the first landmark whose name occurs within lname
		for (int i=0; i<count(); i++)
		{
			Landmark l = (Landmark)data.get(i);
			// This is a substring match: a landmark named X matches any lname that contains X, so
			// a short name can match before a longer one. A null lname throws
			// NullPointerException.
			if (lname.indexOf(l.getName()) > -1) { return l; } 
		}

		return null;
	}


	public Landmark findByCode (String lcode)
	{
		for (int i=0; i<count(); i++)
		{
			Landmark l = (Landmark)data.get(i);
			// Because equals is called on lcode, a null lcode throws, while a landmark whose code
			// is null never matches.
			if ((lcode).equals(l.getCode())) { return l; } 
		}

		return null;
	}


}
