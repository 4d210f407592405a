/*
 * Parses an absolute-time "units" attribute once into a label and the ordered field codes of its
 * format, then turns numeric values into date strings. The constructor rejects any format it
 * cannot split into two-character % codes. format peels two digits per code off the integer part,
 * starting from the right, and converts any fraction into hours, minutes and seconds.
 */
package gov.nasa.giss.netcdf;

import ucar.nc2.Variable;

/**
 * Formats absolute time values whose "units" attribute has the form "&lt;label&gt; as &lt;format&gt;",
 * e.g. "day as %Y%m%d.%f": the digits of the integer part hold the fields %Y (year, all
 * leading digits), %m, %d, %H, %M, %S (two digits each); %f after the point is the fraction
 * of a day. Dates are given as "yyyy", "yyyy-MM", "yyyy-MM-dd", or with " HH:mm[:ss]" added
 * when the format has time fields.
 */
public class AbsoluteTime
{
	private static final String CODES = "YmdHMS";

	private String units;
	private String intCodes;	// field letters of the integer part, in order
	private boolean hasFraction;

	public AbsoluteTime( Variable var )
	{
		String u = var.findAttribute( "units" ).getStringValue();
		int as = u.indexOf( " as " );
		// as < 1 also rejects units that begin with " as ", since that would leave an empty label.
		if( as < 1 ) throw new IllegalArgumentException( "Not absolute time units: " + u );
		units = u.substring( 0, as ).trim();
		String fmt = u.substring( as + 4 ).trim();
		int point = fmt.indexOf( '.' );
		if( point > -1 )
		{
			if( ! fmt.substring( point + 1 ).equals( "%f" ) )
				throw new IllegalArgumentException( "Unsupported fraction format: " + fmt );
			hasFraction = true;
			fmt = fmt.substring( 0, point );
		}
		StringBuffer codes = new StringBuffer();
		for( int i = 0; i < fmt.length(); i += 2 )
		{
			char c = ( i + 1 < fmt.length() ) ? fmt.charAt( i + 1 ) : ' ';
			// Each pair must be '%' followed by a known letter; %Y is allowed only first because
			// it takes all the remaining leading digits.
			if( fmt.charAt( i ) != '%' || CODES.indexOf( c ) < 0 || ( c == 'Y' && i > 0 ) )
				throw new IllegalArgumentException( "Unsupported absolute time format: " + fmt );
			codes.append( c );
		}
		if( codes.length() == 0 ) throw new IllegalArgumentException( "Empty absolute time format." );
		intCodes = codes.toString();
	}

	/** @return the label before " as ", e.g. "day". */
	public String getUnits()
	{
		return units;
	}

	public String format( int value )
	{
		return format( (double) value );
	}

	public String format( double value )
	{
		long n = (long) Math.floor( value );
		// Fields absent from the format default to month 1, day 1 and midnight.
		long[] f = { 0, 1, 1, 0, 0, 0 };	// Y m d H M S
		for( int i = intCodes.length() - 1; i >= 0; i-- )
		{
			int k = CODES.indexOf( intCodes.charAt( i ) );
			// Example with %Y%m%d and the value 1234567: d = 67, m = 45, and Y takes the rest,
			// 123.
			f[k] = ( k == 0 ) ? n : n % 100;
			n /= 100;
		}
		// A fraction or an %H or %M field selects the date-and-time form.
		boolean time = hasFraction || intCodes.indexOf( 'H' ) > -1 || intCodes.indexOf( 'M' ) > -1;
		if( hasFraction )
		{
			// The fraction of a day is added to any H/M/S already set; a fraction of .5 adds 43200
			// seconds, giving 12:00:00.
			long secs = f[3] * 3600 + f[4] * 60 + f[5] + Math.round( ( value - Math.floor( value ) ) * 86400 );
			// Capped at 86399 so that rounding or added fields stay within the same day; the day
			// itself is never advanced.
			secs = Math.min( secs, 86399 );
			f[3] = secs / 3600;
			f[4] = secs / 60 % 60;
			f[5] = secs % 60;
		}
		boolean secs = intCodes.indexOf( 'S' ) > -1;
		// Without time fields, the date has only as many parts as the format: a year, a year and
		// month, or a full date.
		if( ! time && ! secs )
		{
			if( intCodes.equals( "Y" ) ) return String.format( "%04d", f[0] );
			if( intCodes.equals( "Ym" ) ) return String.format( "%04d-%02d", f[0], f[1] );
			return String.format( "%04d-%02d-%02d", f[0], f[1], f[2] );
		}
		String s = String.format( "%04d-%02d-%02d %02d:%02d", f[0], f[1], f[2], f[3], f[4] );
		// Seconds are printed only when the format itself has %S.
		return secs ? s + String.format( ":%02d", f[5] ) : s;
	}
}
