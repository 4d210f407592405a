/*
 * Time-latitude grid data whose latitude rows are laid out from the first variable it is given.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcVariablePlottable;

/** Time-lat data on the grid of array 1: columns are its times in their own order (the x axis is
 * an NcPlotTimeAxis), rows its latitudes from north (row 0) to south. Array 2's times are
 * converted to array 1's time units before they are matched. Values are stored row by row.
 */
public class TimelatData extends GridData {

	public TimelatData(NcVariablePlottable plottable) {
		super(plottable);
	}

	protected synchronized void setVariable(int index, NcVariablePlottable var) {
		super.setVariable(index, var);
		// Only the first variable sets the rows; setting the second leaves them alone, so its data
		// is matched onto the first variable's latitudes.
		if (index == 0) setLatitudeRows(var);
	}
}
