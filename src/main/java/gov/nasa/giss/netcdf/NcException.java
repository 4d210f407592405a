/*
 * Signals netCDF open or read failures without forcing callers to declare them.
 */
package gov.nasa.giss.netcdf;

/**
 * An unchecked exception for failures in opening or reading netCDF datasets and variables.
 */
public class NcException extends RuntimeException
{
	public NcException( String msg )
	{
		super( msg );
	}
}
