package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcPlotAxis;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.NcVariablePlottable2D;

import ucar.units.Converter;

/** Time-lat data on the grid of array 1: columns are its times in their own order, rows its
 * latitudes from north (row 0) to south. Array 2's times are converted to array 1's time units
 * before they are matched. Values are stored row by row.
 */
public class TimelatData extends AbstractData {

	// No initializers: setVariable(0, ...) runs inside the super constructor.
	private NcPlotAxis xAxis, yAxis;
	private double[] xValues, yValues, xEdges, yEdges;

	public TimelatData(NcVariablePlottable plottable) {
		super(plottable);
	}

	protected synchronized void setVariable(int index, NcVariablePlottable var) {
		super.setVariable(index, var);
		if (index != 0) return;
		xAxis = var.getXAxis();
		yAxis = ((NcVariablePlottable2D) var).getYAxis();
		double[] lat = yAxis.getValues();
		boolean flip = lat[lat.length - 1] > lat[0];
		xValues = xAxis.getValues().clone();
		xEdges = xAxis.getEdges().clone();
		yValues = PanNetcdfUtilities.ordered(lat, flip);
		yEdges = PanNetcdfUtilities.ordered(yAxis.getEdges(), flip);
		outputArray = new double[xValues.length * yValues.length];
	}

	/** The grid is array 1's, set with that array. */
	protected void findEdges() { }

	protected void regridNoInterpolate(NcVariablePlottable var, Converter converter, double[] newArray) {
		regrid(var, converter, false, newArray);
	}

	protected void regridInterpolate(NcVariablePlottable var, Converter converter, double[] newArray) {
		regrid(var, converter, true, newArray);
	}

	private void regrid(NcVariablePlottable var, Converter converter, boolean interp, double[] newArray) {
		PanNetcdfUtilities.regrid(var, converter, xValues, xAxis.getUnits(), false,
			yValues, yAxis.getUnits(), interp, newArray);
	}

	public synchronized int getWidth() { return xValues.length; }

	public synchronized int getHeight() { return yValues.length; }

	/** @return the binned value at a column and row, NaN where missing. */
	public synchronized double getValue(int col, int row) {
		if (needsBinning) bin();
		return outputArray[row * xValues.length + col];
	}

	/** Times of the column centres and the width + 1 column edges, in array 1's time units. */
	public synchronized double[] getXValues() { return xValues; }
	public synchronized double[] getXEdges() { return xEdges; }

	/** Latitudes of the row centres and the height + 1 row edges, north first. */
	public synchronized double[] getYValues() { return yValues; }
	public synchronized double[] getYEdges() { return yEdges; }

	/** @return array 1's time axis, an NcPlotTimeAxis. */
	public NcPlotAxis getXAxis() { return xAxis; }
	public NcPlotAxis getYAxis() { return yAxis; }
}
