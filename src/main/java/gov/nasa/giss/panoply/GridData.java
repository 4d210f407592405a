/*
 * Holds the grid shared by the lon-lat and lat-vert containers: axes, column and row centres and
 * edges, and the flat output array whose size those give. setLatitudeRows fills them for a
 * latitude y axis. Regridding passes array 1's centres and units to PanNetcdfUtilities.regrid, so
 * another array is sampled onto the same grid. Reads go through getValue, which bins first when
 * needsBinning is set.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcPlotAxis;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.NcVariablePlottable2D;

import ucar.units.Converter;

/** Data on the grid of array 1, which the subclasses set from array 1 in setVariable. Array 2 is
 * put on that grid; values are stored row by row.
 */
abstract class GridData extends AbstractData {

	// No initializers: setVariable(0, ...) runs inside the super constructor.
	protected NcPlotAxis xAxis, yAxis;
	protected double[] xValues, yValues, xEdges, yEdges;

	GridData(NcVariablePlottable plottable) {
		super(plottable);
	}

	/** Sets a grid whose columns are the x axis's values in their own order and whose rows are
	 * the latitudes from north (row 0) to south.
	 */
	protected void setLatitudeRows(NcVariablePlottable var) {
		xAxis = var.getXAxis();
		yAxis = ((NcVariablePlottable2D) var).getYAxis();
		double[] lat = yAxis.getValues();
		// True when latitudes ascend, as in [-60, 0, 60]; that order has to be reversed to put
		// north in row 0.
		boolean flip = lat[lat.length - 1] > lat[0];
		// Cloned so that the grid's arrays are not the axis's own.
		xValues = xAxis.getValues().clone();
		xEdges = xAxis.getEdges().clone();
		yValues = PanNetcdfUtilities.ordered(lat, flip);
		yEdges = PanNetcdfUtilities.ordered(yAxis.getEdges(), flip);
		outputArray = new double[xValues.length * yValues.length];
	}

	/** @return true where the x axis is longitude, which wraps around a global grid. */
	protected boolean wrapsX() { return false; }

	/** The grid is array 1's, set with that array. */
	protected void findEdges() { }

	protected void regridNoInterpolate(NcVariablePlottable var, Converter converter, double[] newArray) {
		regrid(var, converter, false, newArray);
	}

	protected void regridInterpolate(NcVariablePlottable var, Converter converter, double[] newArray) {
		regrid(var, converter, true, newArray);
	}

	private void regrid(NcVariablePlottable var, Converter converter, boolean interp, double[] newArray) {
		// wrapsX tells the regridding whether x wraps around; interp chooses interpolation over
		// plain matching.
		PanNetcdfUtilities.regrid(var, converter, xValues, xAxis.getUnits(), wrapsX(),
			yValues, yAxis.getUnits(), interp, newArray);
	}

	public synchronized int getWidth() { return xValues.length; }

	public synchronized int getHeight() { return yValues.length; }

	/** @return the binned value at a column and row, NaN where missing. */
	public synchronized double getValue(int col, int row) {
		if (needsBinning) bin();
		// Row-major: with a width of 4, column 1 of row 2 is element 2 * 4 + 1 = 9.
		return outputArray[row * xValues.length + col];
	}

	/** The centres of the columns and the width + 1 column edges. */
	public synchronized double[] getXValues() { return xValues; }
	public synchronized double[] getXEdges() { return xEdges; }

	/** The centres of the rows and the height + 1 row edges. */
	public synchronized double[] getYValues() { return yValues; }
	public synchronized double[] getYEdges() { return yEdges; }

	public NcPlotAxis getXAxis() { return xAxis; }
	public NcPlotAxis getYAxis() { return yAxis; }
}
