/*
 * Stores an overlay's identifier and derives a display name from it; getName returns null until a
 * subclass calls makeName.
 */
package gov.nasa.giss.map.overlay;

/*
 * Base of the map overlays: an identifier (the source location or id) and a display name taken
 * from it.
 */

public abstract class AbstractOverlay
{
protected String identifier;
private String name;


	/**
	 * Sets the identifier and the name: the last path segment without its extension.
	 */
	protected void makeName (String id)
	{
		identifier = id;
		// Example: "maps/coast.shp" gives "coast.shp" here and "coast" below; a name like ".cfg"
		// keeps its leading dot because the test is > 0.
		name = id.substring( Math.max( id.lastIndexOf('/'), id.lastIndexOf('\\') ) + 1 );
		if (name.lastIndexOf('.') > 0) { name = name.substring( 0, name.lastIndexOf('.') ); }
	}


	public String getName() { return name; }


}
