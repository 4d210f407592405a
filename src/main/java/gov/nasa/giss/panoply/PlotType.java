/*
 * Lists the three 2-D plot kinds, each pairing the numeric code passed to NcVariablePlottable2D
 * with a display name.
 */
package gov.nasa.giss.panoply;

/** The kinds of 2-D plot, each with its netCDF plot code. */
public enum PlotType {
	LON_LAT_TYPE(101, "Lon-Lat"),
	LAT_VERT_TYPE(102, "Lat-Vert"),
	TIME_LAT_TYPE(103, "Time-Lat");

	private final int code;
	private final String name;

	private PlotType(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() { return code; }

	public String getName() { return name; }

	/**
	 * Gives the display name, not the constant's name.
	 */
	public String toString() { return name; }
}
