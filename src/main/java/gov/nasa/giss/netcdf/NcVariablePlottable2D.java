/*
 * Turns one netCDF variable into a grid of doubles for a two-axis plot. The constructors check
 * that the variable suits the plot type, pick which dimensions become x and y, and, outside
 * lon-lat plots, mark longitude as the dimension to average. valueAt reads lazily: the first call
 * after a slice change runs doSlice, which reads only the chosen hyperslab, averages it if needed
 * into values, and widens the running extrema. createSlicers gives a chooser to each dimension
 * that is not plotted, and the index a chooser sets is what doSlice reads as sIndex.
 */
package gov.nasa.giss.netcdf;

import gov.nasa.giss.netcdf.gui.NcSliceChooser;

import ucar.ma2.Array;
import ucar.ma2.Index;

/**
 * A variable plotted over two of its axes: 101 lon-lat (x longitude, y latitude),
 * 102 lat-vert (x latitude, y vertical) and 103 time-lat (x time, y latitude).
 * Lat-vert and time-lat plots average over longitude by default.
 */
public class NcVariablePlottable2D extends NcVariablePlottable
{
	private int xDim;
	private int yDim;
	private NcPlotAxis xAxis;
	private NcPlotAxis yAxis;
	private double[] values;	// current slice, values[y * numXs + x]

	public NcVariablePlottable2D( int type, NcDataset dset, String varname ) throws NcException
	{
		super( type, dset, varname );
		initAxes();
	}

	public NcVariablePlottable2D( int type, NcVariable ncvar ) throws NcException
	{
		super( type, ncvar );
		initAxes();
	}

	private void initAxes()
	{
		// Entries 0 to 3 are the variable types the plot accepts, and entries 4 and 5 are the
		// codes that getCoordinateAxis takes for x and y.
		int[] fits;	// var types that suit the plot, then the axis codes of x and y
		String plotName;
		switch( plotType )
		{
		  case 101: fits = new int[] { 1, 2, 11, 12, 1, 2 }; plotName = "lon-lat"; break;
		  case 102: fits = new int[] { 2, 3, 12, 13, 2, 3 }; plotName = "lat-vert"; break;
		  case 103: fits = new int[] { 11, 12, 13, 14, 4, 2 }; plotName = "time-lat"; break;
		  default: throw new NcException( "Unrecognized plot type " + plotType + "." );
		}
		int vt = getVarType();
		// Type 0, or any type not among the first four entries, ends construction with an
		// exception.
		if( vt == 0 || ( vt != fits[0] && vt != fits[1] && vt != fits[2] && vt != fits[3] ) )
			throw new NcException( "Variable " + getName() + " cannot be shown in a " + plotName + " plot." );

		xDim = findAxisIndex( getCoordinateAxis( fits[4] ) );
		yDim = findAxisIndex( getCoordinateAxis( fits[5] ) );
		// Time-lat plots use code 4 for x, the same code as fits[4], but wrap it in a time axis.
		xAxis = ( plotType == 103 ) ? new NcPlotTimeAxis( dataset, getCoordinateAxis( 4 ) )
				: new NcPlotAxis( dataset, getCoordinateAxis( fits[4] ) );
		yAxis = new NcPlotAxis( dataset, getCoordinateAxis( fits[5] ) );

		int lonDim = findAxisIndex( getCoordinateAxis( 1 ) );
		// A slice index equal to the dimension length means "average". NcSliceChooser uses the
		// same rule for its "Average" item, and doSlice tests for it, so averaging is the starting
		// state here.
		if( plotType != 101 && lonDim > -1 )
		{
			aveDim = lonDim;
			numAves = shape[aveDim];
			setSliceIndex( aveDim, numAves );
		}
	}

	protected void createSlicers()
	{
		sliceChoosers = new NcSliceChooser[rank];
		for( int i = 0; i < rank; ++i )
		{
			// Plotted dimensions keep a null chooser, and ArrayControls skips nulls. The averaged
			// dimension's chooser gets an extra "Average" item, which starts selected.
			if( i != xDim && i != yDim )
				sliceChoosers[i] = new NcSliceChooser( dataset, varDS.getDimension( i ), i == aveDim );
		}
	}

	public NcPlotAxis getXAxis() { return xAxis; }

	public NcPlotAxis getYAxis() { return yAxis; }

	/** @return the value of the current slice at x index ix and y index iy; NaN if missing. */
	public synchronized double valueAt( int ix, int iy )
	{
		if( ! sliceMade ) doSlice();
		// The index is row-major in y. For example, with 144 x values, ix 3 and iy 2 give 2 * 144
		// + 3 = 291.
		return values[iy * shape[xDim] + ix];
	}

	/**
	 * Read the chosen slice; over an averaged dimension, take the mean of its good values.
	 */
	protected synchronized void doSlice() throws NcException
	{
		boolean averaged = aveDim > -1 && sIndex[aveDim] == numAves;
		int[] origin = new int[rank];
		int[] size = new int[rank];
		for( int i = 0; i < rank; ++i )
		{
			// For example, with dimensions (time 12, lat 90, lon 144), x = lat, an averaged lon
			// and time index 5, the origin is {5, 0, 0} and the size is {1, 90, 144}.
			boolean whole = i == xDim || i == yDim || ( averaged && i == aveDim );
			origin[i] = whole ? 0 : sIndex[i];
			size[i] = whole ? shape[i] : 1;
		}
		Array a;
		try
		{
			// Reads are serialised on the dataset, the same lock NcSliceChooser takes.
			synchronized( dataset ) { a = varDS.read( origin, size ); }
		}
		catch( Exception exc )
		{
			throw new NcException( "Cannot read " + getName() + ": " + exc.toString() );
		}

		int nx = shape[xDim], ny = shape[yDim], na = averaged ? numAves : 1;
		values = new double[nx * ny];
		// The read array keeps the variable's rank. Dimensions read with size 1 therefore stay at
		// index 0, and only x, y and the averaged dimension are set.
		Index idx = a.getIndex();
		for( int iy = 0; iy < ny; ++iy )
		{
			for( int ix = 0; ix < nx; ++ix )
			{
				double sum = 0;
				int count = 0;
				idx.setDim( xDim, ix );
				idx.setDim( yDim, iy );
				for( int k = 0; k < na; ++k )
				{
					if( averaged ) idx.setDim( aveDim, k );
					double v = a.getDouble( idx );
					if( ! isBadValue( v ) ) { sum += v; ++count; }
				}
				// Only good values enter the mean. For example, 144 longitudes with 4 bad values
				// average over 140, and a cell with no good values becomes NaN.
				values[iy * nx + ix] = ( count == 0 ) ? Double.NaN : sum / count;
			}
		}
		needAveraging = false;
		// Setting sliceMade stops valueAt from reading again until a slice change resets it.
		sliceMade = true;
		findExtrema();
	}

	/** Widen the extrema to cover the current slice; they accumulate over the slices read. */
	protected void findExtrema()
	{
		for( int i = 0; i < values.length; ++i )
		{
			double v = values[i];
			if( Double.isNaN( v ) ) continue;
			// A NaN extremum counts as unset, so the first good value sets both extrema. Minimum
			// and maximum are never reset here.
			if( Double.isNaN( minimum ) || v < minimum ) minimum = v;
			if( Double.isNaN( maximum ) || v > maximum ) maximum = v;
		}
	}
}
