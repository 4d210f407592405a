package gov.nasa.giss.netcdf;

import gov.nasa.giss.netcdf.gui.NcSliceChooser;

//-----------------------------------------------------------------------
public class NcVariablePlottable1D extends NcVariablePlottable
{
	protected int           xDim            = -1;	// x-direction axis dimension
	protected int           numXs           = -1;	// number of x-values
	protected int           lonDim          = -1;	// longitude dimension
	protected int           timeDim         = -1;	// time dimension
	protected NcPlotAxis    timeAxis;
	protected double[]      averages;
//-----------------------------------------------------------------------
public NcVariablePlottable1D(int type, NcDataset dset, String varname)
		throws NcException {

	super(type, dset, varname);
	initAxes();
}
//-----------------------------------------------------------------------
public NcVariablePlottable1D(int type, NcVariable ncvar) throws NcException {
	super(type, ncvar);
	initAxes();
}
//-----------------------------------------------------------------------
// common constructor code
private void initAxes() throws NcException {
	lonDim = findAxisIndex(getCoordinateAxis(1));	// longitude axis
	timeDim = findAxisIndex(getCoordinateAxis(4));	// time axis

	// Only plot type 201 is accepted and anything else throws, so xDim always ends up equal to
	// timeDim. It stays -1 when there is no time axis, and then numXs stays -1 too.
	if(plotType == 201) {	// time series plot
		timeAxis = new NcPlotAxis(dataset, coordSystem.getTaxis());
		xDim = timeDim;
		if(lonDim > -1) aveDim = lonDim;
	}
	else
		throw new IllegalArgumentException("Unrecognized plot type.");

	// set internal parameters
	if(xDim > -1) numXs = shape[xDim];
	if (aveDim > -1) {
		numAves = shape[aveDim];
		averages = new double[numXs];
		// An index equal to numAves, one past the last real index, marks the dimension as
		// averaged. For example, with 144 longitudes, indices 0..143 pick one longitude and 144
		// picks the average.
		setSliceIndex(aveDim, numAves); // force averaging this dimension
	}
}
//----------------------------------------------------------------------------
protected void createSlicers() {
	// There is one entry per dimension, and the x-dimension entry is always null, so callers must
	// check for null.
	sliceChoosers = new NcSliceChooser[rank];
	for(int i = 0;i < rank; ++i) {

		// never make slicers for x axis dimension
		if(i == xDim)
			sliceChoosers[i] = null;

		else sliceChoosers[i] = new NcSliceChooser(dataset,
				varDS.getDimension(i), (i == aveDim));
	}
}
//-----------------------------------------------------------------------
public NcPlotAxis getXAxis() { return timeAxis; }
//-----------------------------------------------------------------------
/** Return value of data at a given column. */
 public double valueAt(int col) {
	if(col < 0 || col >= numXs) {
		throw new IllegalArgumentException
			("Column index out of range: " + col + " : " + numXs);
	}

	try {
		// The slice is read on first access only; doSlice clears sliceMade before reading.
		if( ! sliceMade) doSlice();
	}
	catch(NcException exc) {
		throw exc;
	}
	catch(Exception exc) {
		exc.printStackTrace();
		throw new NcException("NCVP1D.valueAt -- " + exc.toString());
	}

	try {
		// The averaged-index marker switches reads from the raw slice to the averages array.
		if(aveDim == -1 || sIndex[aveDim] < numAves)
			return slice.getDouble(slice.getIndex().set(col));

		else return averages[col];
	}
	catch (Exception exc) {
		System.out.println("NCVP1D.valueAt ERROR : col = " + col);
		exc.printStackTrace();
		throw new NcException("NCVP1D.valueAt -- " + exc.toString());
	}
}
//-----------------------------------------------------------------------
protected synchronized void doSlice() throws NcException {

	// if averaging is required then do it instead
	if(aveDim > -1 && needAveraging) {
		// Clearing the flag keeps later calls from re-reading every row until averaging is
		// requested again.
		do2dAverage();
		needAveraging = false;
	}

	// averaged slice results are already in slice
	if(aveDim > -1 && sIndex[aveDim] == numAves) {
		// Nothing needs reading here because valueAt takes averaged values from averages.
		sliceMade = true;
		return;
	}

	int[] sOrigin   = new int[rank]; // slice origin
	int[] sShape    = new int[rank]; // slice shape

	try {
		sliceMade = false;

		// find slice location and shape
		for (int i = 0; i < rank; ++i) {
			// Every dimension except x is fixed at its chosen index with extent 1, so after
			// reduce() index j is column j.
			sOrigin[i] = sIndex[i];
			sShape[i] = 1;
		}

		// Augment shape along x dim. starting at 0
		sOrigin[xDim] = 0;
		sShape[xDim]  = numXs;

		slice = varDS.read(sOrigin, sShape);
		slice = slice.reduce();  // eliminate degenerate dimensions
		// This is set before findExtrema, which calls valueAt; otherwise valueAt would call
		// doSlice again.
		sliceMade = true;
		findExtrema();
	}
	catch(Exception exc) {
		exc.printStackTrace();
		throw new NcException("NCVP1D.doSlice -- " +  exc.toString());
	}
}
//----------------------------------------------------------------------------
protected void do2dAverage() throws NcException {
	if(aveDim < 0) throw new NcException("Slice has no averaging dimension.");

	int[] sOrigin   = new int[rank]; // slice origin
	int[] sShape    = new int[rank]; // slice shape
	// Per-column counts let bad values be left out of each mean.
	int[] aveCount  = new int[numXs]; // averaging count

	// initialize
	for(int j = 0; j < numXs; ++j) {
		averages[j] = 0.;
		aveCount[j]  = 0;
	}

	try {
		// find slice location and shape
		for (int i = 0; i < rank; ++i) {
			sOrigin[i] = sIndex[i];
			sShape[i]  = 1;
		}

		// Augment shape along x dim.
		sOrigin[xDim] = 0;
		sShape[xDim]  = numXs;

		// loop along the averaging axis
		for(int iave = 0; iave < numAves; ++iave) {

			// read slice at one point along the averaging axis
			sOrigin[aveDim] = iave;
			// There is one read of numXs values per averaging index, so 144 longitudes means 144
			// reads.
			sShape[aveDim]  = 1;
			slice = varDS.read(sOrigin, sShape);
			slice = slice.reduce();

			// accumulate averages
			for(int j = 0; j < numXs; ++j) {
				double v = slice.getDouble(slice.getIndex().set(j));
				if( ! isBadValue(v)) {
					averages[j] += v;
					++aveCount[j];
				}
			}
		}
	}
	catch(Exception exc) {
		exc.printStackTrace();
		throw new NcException("NCVP1D.do2dAverage -- " +  exc.toString());
	}

	// compute averages
	for(int j = 0; j < numXs; ++j) {
		// A column with no good values becomes NaN. A count of 1 needs no division, and values 2,
		// 4 and one bad give 6/2 = 3.
		if(aveCount[j] == 0) averages[j] = Double.NaN;
		else if(aveCount[j] > 1) averages[j] /= aveCount[j];
	}

	// This must come before findExtrema for the same reason as in doSlice.
	sliceMade = true;
	findExtrema();
}
//----------------------------------------------------------------------------
/** Find the minimum and maximum of the slice values. **/
protected void findExtrema() {
	int imax = numXs;
	try {
		// NaN means unset. minimum and maximum are not reset here, so they keep growing across
		// every slice computed.
		if(hasBad) {
			for(int i = 0; i < imax; ++i) {
				double value = valueAt(i);
				if( ! isBadValue(value)) {
					if(Double.isNaN(minimum) || value < minimum)
						minimum = value;
					if(Double.isNaN(maximum) || value > maximum)
						maximum = value;
				}
			}
		}
		else {
			for(int i = 0; i < imax; ++i) {
				double value = valueAt(i);
				if(Double.isNaN(minimum) || value < minimum)
					minimum = value;
				if(Double.isNaN(maximum) || value > maximum)
					maximum = value;
			}
		}
	}
	catch(Exception exc) {
		// Errors are only printed, which leaves the extrema as far as they got.
		System.out.println("variable.findExtrema : " + exc.toString());
	}
}
//-----------------------------------------------------------------------
}
