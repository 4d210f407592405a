/*
 * Sets the lon-lat grid from array 1 with latitude rows, marks longitude as wrapping for
 * regridding, and adds a mean per row over the binned values.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcVariablePlottable;

/** Lon-lat data on the grid of array 1: columns are its longitudes in degrees east in their own
 * order, rows its latitudes from north (row 0) to south. Values are stored row by row.
 */
public class LonlatData extends GridData {

	public LonlatData(NcVariablePlottable plottable) {
		super(plottable);
	}

	protected synchronized void setVariable(int index, NcVariablePlottable var) {
		super.setVariable(index, var);
		if (index == 0) setLatitudeRows(var);
	}

	protected boolean wrapsX() { return true; }

	/** @return the mean of the valid values of a row, or NaN if there are none. */
	public synchronized double getRowAverage(int row) {
		if (needsBinning) bin();
		double sum = 0.;
		int count = 0;
		// Scans this row's slice of the row-major array: with a width of 144, row 3 covers
		// elements 432 to 575.
		for (int i = row * xValues.length; i < (row + 1) * xValues.length; i++) {
			if (Double.isNaN(outputArray[i])) continue;
			sum += outputArray[i];
			count++;
		}
		return (count == 0) ? Double.NaN : sum / count;
	}
}
