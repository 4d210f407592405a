/*
 * Wraps a one-dimensional coordinate axis for plotting and reads its values and cell edges once,
 * at construction, while holding the dataset's lock. The units come from the axis, and the
 * calendar from the axis or else the dataset. Labels are built on first request and cached,
 * falling back to plain numbers. isCompatible compares units through the UCAR parser, and equals
 * treats axes with the same units, calendar and values as equal.
 */
package gov.nasa.giss.netcdf;

import java.util.Arrays;

import ucar.nc2.Attribute;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.CoordinateAxis1D;
import ucar.units.Unit;

/**
 * A one-dimensional coordinate axis of a plot: its values, cell edges, units and labels.
 */
public class NcPlotAxis
{
	protected NcDataset dataset;
	protected CoordinateAxis axis;
	protected String units;
	protected String calendar;
	protected double[] values;
	protected double[] edges;
	private String[] labels;

	public NcPlotAxis( NcDataset dataset, CoordinateAxis axis ) throws NcException
	{
		if( axis == null ) throw new NcException( "Variable lacks the axis the plot needs." );
		if( ! ( axis instanceof CoordinateAxis1D ) )
			throw new NcException( "Axis " + axis.getShortName() + " is not one-dimensional." );
		this.dataset = dataset;
		this.axis = axis;
		units = axis.getUnitsString();
		Attribute cal = axis.findAttribute( "calendar" );
		// The axis's own calendar attribute takes precedence over a global one.
		if( cal == null ) cal = dataset.findGlobalAttribute( "calendar" );
		calendar = ( cal == null ) ? null : cal.getStringValue();
		// Locks on the dataset, the object on which NcDataset serializes its variable reads.
		synchronized( dataset )
		{
			values = ( (CoordinateAxis1D) axis ).getCoordValues();
			edges = ( (CoordinateAxis1D) axis ).getCoordEdges();
		}
	}

	public int getLength() { return values.length; }

	public double[] getValues() { return values; }

	/** @return the length + 1 cell edges. */
	public double[] getEdges() { return edges; }

	public String getUnits() { return units; }

	public String getLongName() { return NcVariable.longName( axis ); }

	/** @return the direction in which the values grow, "up" or "down", or null if not known. */
	public String getPositive() { return axis.getPositive(); }

	/** @return the values as text, with dates for time axes. */
	public String[] getLabels()
	{
		if( labels == null )
		{
			// Any exception while building labels falls back to String.valueOf of each value, and
			// that result is cached too.
			try { synchronized( dataset ) { labels = new NcDimensionVariable( dataset, axis ).getValueLabels(); } }
			catch( Exception exc )
			{
				labels = new String[values.length];
				for( int i = 0; i < values.length; i++ ) labels[i] = String.valueOf( values[i] );
			}
		}
		return labels;
	}

	/**
	 * @return whether the units of the two axes can be converted into each other; units that
	 * cannot be parsed must be equal.
	 */
	public boolean isCompatible( NcPlotAxis other )
	{
		Unit u1 = NcVariable.parseUnit( units );
		Unit u2 = NcVariable.parseUnit( other.units );
		// When both units parse, for example "m" and "km" are compatible while "m" and "s" are
		// not.
		if( u1 != null && u2 != null ) return u1.isCompatible( u2 );
		// If either unit fails to parse, only identical strings, or two nulls, count as
		// compatible.
		return ( units == null ) ? other.units == null : units.equals( other.units );
	}

	public boolean equals( Object o )
	{
		if( ! ( o instanceof NcPlotAxis ) ) return false;
		NcPlotAxis a = (NcPlotAxis) o;
		// The wrapped axis object is not compared, so axes of different variables with equal
		// units, calendar and values are equal.
		return eq( units, a.units ) && eq( calendar, a.calendar ) && Arrays.equals( values, a.values );
	}

	public int hashCode()
	{
		// The calendar is left out of the hash; this still agrees with equals, which checks more.
		return Arrays.hashCode( values ) ^ ( units == null ? 0 : units.hashCode() );
	}

	private static boolean eq( String a, String b )
	{
		return ( a == null ) ? b == null : a.equals( b );
	}
}
