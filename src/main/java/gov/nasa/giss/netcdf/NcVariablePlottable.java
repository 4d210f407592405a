/*
 * Base of variables prepared for a plot: it records the plot type, the shape and the slice index
 * of each dimension. sliceMade and needAveraging track whether the cached slice and averages are
 * still current. setSliceIndex checks an index and marks the slice stale; minimumValue and
 * maximumValue call the subclass's doSlice when needed, then return the extrema it left.
 * Subclasses also supply the slice choosers and the x axis.
 */
package gov.nasa.giss.netcdf;

import gov.nasa.giss.netcdf.gui.NcSliceChooser;

import ucar.ma2.Array;
import ucar.nc2.Variable;
import ucar.nc2.dataset.VariableDS;
import ucar.units.Unit;

/**
 * A variable prepared for plotting: it holds the slice chosen on the dimensions that are not
 * plotted, and the dimension (if any) that is averaged. A slice index equal to the length of
 * the averaged dimension means "average".
 */
public abstract class NcVariablePlottable extends NcVariable
{
	protected int plotType;
	protected int rank;
	protected int[] shape;
	protected int[] sIndex;
	/**
	 * -1 means no dimension is averaged, so no index may then equal a dimension's length.
	 */
	protected int aveDim = -1;
	protected int numAves = 0;
	protected Array slice;
	protected boolean sliceMade = false;
	/**
	 * Set again whenever the index of a dimension other than aveDim changes.
	 */
	protected boolean needAveraging = true;
	protected boolean hasBad;
	protected double minimum = Double.NaN;
	protected double maximum = Double.NaN;
	protected NcSliceChooser[] sliceChoosers;

	public NcVariablePlottable( int type, NcDataset dset, String varname ) throws NcException
	{
		// A missing name, or a variable that is not a VariableDS, throws NcException before the
		// superclass is built.
		super( dset, toVariableDS( dset.findVariable( varname ), varname ) );
		init( type );
	}

	public NcVariablePlottable( int type, NcVariable ncvar ) throws NcException
	{
		super( ncvar.dataset, ncvar.varDS );
		init( type );
	}

	private static VariableDS toVariableDS( Variable v, String varname )
	{
		if( ! ( v instanceof VariableDS ) ) throw new NcException( "No variable " + varname + " in dataset." );
		return (VariableDS) v;
	}

	private void init( int type )
	{
		// Variables without a coordinate system are rejected here, as they have no axes to plot
		// against.
		if( coordSystem == null ) throw new NcException( "Variable " + getName() + " has no coordinate system." );
		plotType = type;
		rank = varDS.getRank();
		shape = varDS.getShape();
		sIndex = new int[rank];
		hasBad = varDS.hasMissing();
	}

	/**
	 * Choose the index of a dimension; for the averaged dimension its length means "average".
	 */
	public void setSliceIndex( int dim, int index )
	{
		// Valid indices run from 0 to length-1; the length itself is allowed only on aveDim, so a
		// dimension of 12 accepts 12 only when it is the averaged one.
		if( dim < 0 || dim >= rank || index < 0 || index > shape[dim]
				|| ( index == shape[dim] && dim != aveDim ) )
			throw new IllegalArgumentException( "Bad slice index " + index + " for dimension " + dim );
		// Setting the same index again, or changing aveDim's own index, leaves needAveraging as it
		// is.
		if( dim != aveDim && sIndex[dim] != index ) needAveraging = true;
		sIndex[dim] = index;
		// Every call marks the slice stale, even when the index is unchanged.
		sliceMade = false;
	}

	/** @return the dimension index of a slice chooser of this variable, or -1. */
	public int getSlicerId( NcSliceChooser chooser )
	{
		for( int i = 0; sliceChoosers != null && i < sliceChoosers.length; i++ )
		{
			if( sliceChoosers[i] == chooser ) return i;
		}
		return -1;
	}

	/** @return one chooser per dimension; entries for plotted dimensions are null. */
	public NcSliceChooser[] getSliceChoosers()
	{
		// Choosers are created on the first request and reused afterwards.
		if( sliceChoosers == null ) createSlicers();
		return sliceChoosers;
	}

	protected abstract void createSlicers();

	protected abstract void doSlice() throws NcException;

	protected abstract void findExtrema();

	protected boolean isBadValue( double v )
	{
		// NaN counts as bad even when the variable declares no missing value.
		return Double.isNaN( v ) || varDS.isMissing( v );
	}

	public abstract NcPlotAxis getXAxis();

	public double minimumValue()
	{
		// The slice is made lazily, and the extrema are whatever doSlice last stored.
		if( ! sliceMade ) doSlice();
		return minimum;
	}

	public double maximumValue()
	{
		if( ! sliceMade ) doSlice();
		return maximum;
	}

	/** @return the parsed units of the variable, or null if they cannot be parsed. */
	public Unit getUcarUnit()
	{
		return parseUnit( getUnits() );
	}

	public boolean isCompatible( NcVariablePlottable other )
	{
		return getUcarUnit().isCompatible( other.getUcarUnit() );
	}
}
