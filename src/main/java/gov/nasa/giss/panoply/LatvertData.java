/*
 * Builds the lat-vert grid from array 1 alone and keeps the row edges in step with the chosen
 * vertical scheme. setVariable orders the columns and rows. findYEdges then derives the row edges,
 * either from the axis or from log10 of the levels. setVertAxisScheme recomputes only those edges
 * and fires a vertScheme event.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.NcVariablePlottable2D;

import ucar.units.Unit;

/** Lat-vert data on the grid of array 1: columns are its latitudes from south to north, rows its
 * vertical levels from the top down (lowest pressure, least depth or other level that is positive
 * "down", else greatest height, first), in array 1's units. Array 2's levels are converted to
 * array 1's units before they are matched. The row edges are on the scale of the vertical scheme
 * (log10 of the level for "Log"). Values are stored row by row.
 */
public class LatvertData extends GridData {

	// No initializers: setVariable(0, ...) runs inside the super constructor.
	private String vertScheme;
	private boolean flipY;

	public LatvertData(NcVariablePlottable plottable) {
		super(plottable);
	}

	protected synchronized void setVariable(int index, NcVariablePlottable var) {
		super.setVariable(index, var);
		if (index != 0) return;
		xAxis = var.getXAxis();
		yAxis = ((NcVariablePlottable2D) var).getYAxis();
		double[] lat = xAxis.getValues(), vert = yAxis.getValues();
		boolean flipX = lat[lat.length - 1] < lat[0];
		xValues = PanNetcdfUtilities.ordered(lat, flipX);
		xEdges = PanNetcdfUtilities.ordered(xAxis.getEdges(), flipX);
		Unit u = NcVariable.parseUnit(yAxis.getUnits());
		boolean down = "down".equalsIgnoreCase(yAxis.getPositive()) || u != null && u.isCompatible(NcVariable.parseUnit("Pa"));
		// Pressure [1000, 500, 100] descends and is "down", so flipY is true and the rows start at
		// 100. Height [0, 1000, 5000] ascends and is not "down", so it is also reversed and starts
		// at 5000.
		flipY = (vert[vert.length - 1] > vert[0]) != down;
		yValues = PanNetcdfUtilities.ordered(vert, flipY);
		// Taken from the preferences on the first call only; later calls keep whatever scheme has
		// been set since.
		if (vertScheme == null) vertScheme = prefs.getString("lvVertScheme");
		findYEdges();
		outputArray = new double[xValues.length * yValues.length];
	}

	/** Row edges on the scheme's scale: the values themselves, or for "Log" their logarithms,
	 * halfway between the logarithms of the centres. Log needs positive levels.
	 */
	private void findYEdges() {
		int n = yValues.length;
		boolean log = vertScheme.equals(VERT_UNIT_NAMES[1]);
		// Any level at or below zero turns Log off, and the axis's own edges are used instead.
		for (int i = 0; i < n && log; i++) log = yValues[i] > 0.;
		if (!log) {
			yEdges = PanNetcdfUtilities.ordered(yAxis.getEdges(), flipY);
			return;
		}
		double[] lg = new double[n];
		for (int i = 0; i < n; i++) lg[i] = Math.log10(yValues[i]);
		yEdges = new double[n + 1];
		for (int i = 1; i < n; i++) yEdges[i] = 0.5 * (lg[i - 1] + lg[i]);
		yEdges[0] = (n > 1) ? 2. * lg[0] - yEdges[1] : lg[0] - 0.5;
		// Levels 10, 100 and 1000 give logs 1, 2 and 3, inner edges 1.5 and 2.5, and outer edges
		// mirrored to 0.5 and 3.5. A single level gets its log ± 0.5.
		yEdges[n] = (n > 1) ? 2. * lg[n - 1] - yEdges[n - 1] : lg[0] + 0.5;
	}

	/** Sets the vertical spacing, one of VERT_UNIT_NAMES. Called on the Swing thread; only the
	 * row edges change, under the data lock.
	 */
	public void setVertAxisScheme(String scheme) {
		synchronized (this) {
			if (scheme.equals(vertScheme)) return;
			vertScheme = scheme;
			findYEdges();
		}
		// Fired after the lock is released; an unchanged scheme returns early and fires nothing.
		fireDataChanged("vertScheme");
	}
}
