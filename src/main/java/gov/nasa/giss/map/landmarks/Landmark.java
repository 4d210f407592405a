/*
 * Holds one named map location parsed from an XML element, with a required name, an optional code
 * and longitude/latitude in degrees. Landmarks order by case-insensitive name, then by code.
 */
package gov.nasa.giss.map.landmarks;

import org.jdom.Element;

/*
 * A named place, read from a <landmark name="" code="" lon="" lat=""/> element. Landmarks sort by
 * name, then by code.
 */

public class Landmark implements Comparable<Landmark>
{
private String name, code;
private double lon, lat;


	/**
	 * The name is required and lon/lat must be numbers; otherwise an exception is thrown.
	 */
	public Landmark (Element e)
	{
		name = e.getAttributeValue("name");
		if (name == null) { throw new IllegalArgumentException("Landmark has no name."); }
		code = e.getAttributeValue("code");
		// A missing lon or lat attribute makes parseDouble throw NullPointerException, and a
		// non-numeric one makes it throw NumberFormatException.
		lon = Double.parseDouble( e.getAttributeValue("lon") );
		lat = Double.parseDouble( e.getAttributeValue("lat") );
	}


	public String getName() { return name; }


	public String getCode() { return code; }


	public double getLongitude() { return lon; }


	public double getLatitude() { return lat; }


	public int compareTo (Landmark other)
	{
		int c = name.compareToIgnoreCase(other.name);
		// The code breaks a tie only when both codes are present; if either is null, equal names
		// compare as 0.
		if (c == 0 && code != null && other.code != null) { c = code.compareTo(other.code); }
		return c;
	}


}
