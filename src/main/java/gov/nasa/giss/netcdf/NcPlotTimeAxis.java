/*
 * Adds date formatting to a plot axis, choosing relative or absolute time from the form of its
 * units. At most one of the two formatters is set, and format falls back to the plain number when
 * neither is.
 */
package gov.nasa.giss.netcdf;

import ucar.nc2.dataset.CoordinateAxis;

/**
 * A time axis of a plot, whose values can be shown as dates when its units are relative
 * ("days since ...") or absolute ("day as %Y%m%d.%f") time.
 */
public class NcPlotTimeAxis extends NcPlotAxis
{
	private RelativeTime relTime;
	private AbsoluteTime absTime;

	public NcPlotTimeAxis( NcDataset dataset, CoordinateAxis axis ) throws NcException
	{
		super( dataset, axis );
		try
		{
			// " since " is tested first, and a match at position 0 does not count. If either
			// parser throws, both formatters stay null and values print as plain numbers.
			if( units != null && units.indexOf( " since " ) > 0 ) relTime = new RelativeTime( dataset, axis );
			else if( units != null && units.indexOf( " as " ) > 0 ) absTime = new AbsoluteTime( axis );
		}
		catch( Exception exc ) {}	// not formatted time
	}

	public boolean isFormattedTime() { return relTime != null || absTime != null; }

	public boolean isRelativeTime() { return relTime != null; }

	/**
	 * @return a value of the axis as text; for relative time in the given date pattern, or
	 * in the axis's own pattern if the given one is null or "".
	 */
	public String format( double value, String pattern )
	{
		if( absTime != null ) return absTime.format( value );
		if( relTime == null ) return String.valueOf( value );
		if( pattern == null || pattern.length() == 0 ) return relTime.format( value );
		// The axis's own pattern is restored after formatting, so a pattern passed in affects only
		// this call.
		String own = relTime.getPattern();
		relTime.applyPattern( pattern );
		String s = relTime.format( value );
		relTime.applyPattern( own );
		return s;
	}
}
