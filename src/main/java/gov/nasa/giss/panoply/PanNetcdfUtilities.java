/*
 * Turns a netCDF variable into its 2-D plottable form, and resamples one plottable's current slice
 * onto another grid. regrid first calls mapAxis once per axis; for each target column or row,
 * mapAxis finds source indices and a weight, converting units and wrapping a periodic x axis.
 * regrid then blends up to four source values per cell through the two lerp overloads. When
 * interpolating, lookups use cell centres first and fall back to cell edges, so a target between
 * the outermost centres of a non-global axis still finds a cell.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.netcdf.NcException;
import gov.nasa.giss.netcdf.NcPlotAxis;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.NcVariablePlottable2D;

import java.awt.Component;

import ucar.units.Converter;
import ucar.units.Unit;

/** Builds the plottable form of a variable for a plot type, and puts a plottable's slice onto
 * the grid of another one for the data containers.
 */
public final class PanNetcdfUtilities {

	private PanNetcdfUtilities() { }

	/** Never returns null: a variable that does not fit the plot type throws NcException, after a
	 * message to the user when parent is given.
	 */
	public static NcVariablePlottable createVariablePlottable(PlotType type, NcVariable var, Component parent) {
		try {
			return new NcVariablePlottable2D(type.getCode(), var);
		}
		catch (NcException e) {
			if (parent != null) GuiUtilities.showSlowMessage(parent, "Plot Warning", e.getMessage());
			// The exception is rethrown after the message, so callers still see the failure; with
			// a null parent nothing is shown.
			throw e;
		}
	}

	/** The values of an axis, reversed when asked. */
	static double[] ordered(double[] v, boolean reversed) {
		// A copy is always returned, so callers may change it without touching the axis's own
		// array; {1,2,3} reversed gives {3,2,1}.
		double[] r = v.clone();
		if (reversed) {
			for (int i = 0; i < r.length; i++) r[i] = v[v.length - 1 - i];
		}
		return r;
	}

	/** Fills out (row-major, xs.length columns) with the current slice of var at the cell centres
	 * xs and ys, given in xUnits and yUnits: by the source cell that holds each centre, or
	 * bilinearly between source centres. Cells outside the source, or next to a missing value
	 * they need, stay NaN. The converter, if any, is applied to each value.
	 */
	static void regrid(NcVariablePlottable var, Converter converter, double[] xs, String xUnits,
			boolean periodicX, double[] ys, String yUnits, boolean interpolate, double[] out) {
		// The cast means only 2-D plottables are accepted here.
		NcVariablePlottable2D v2 = (NcVariablePlottable2D) var;
		int nx = xs.length, ny = ys.length;
		// For each target column and row: the first source index, the second source index and the
		// weight of the second, all filled by mapAxis.
		int[] xa = new int[nx], xb = new int[nx], ya = new int[ny], yb = new int[ny];
		double[] xw = new double[nx], yw = new double[ny];
		mapAxis(xs, xUnits, v2.getXAxis(), periodicX, interpolate, xa, xb, xw);
		// Only x may be periodic; the y axis is never wrapped.
		mapAxis(ys, yUnits, v2.getYAxis(), false, interpolate, ya, yb, yw);
		for (int r = 0; r < ny; r++) {
			// A row or column outside the source is not written, so out keeps whatever the caller
			// put there.
			if (ya[r] < 0) continue;
			for (int c = 0; c < nx; c++) {
				if (xa[c] < 0) continue;
				// Blends along x on the first source row; with weight 0, as in nearest-cell
				// lookups, the second index is never read.
				double lower = lerp(v2.valueAt(xa[c], ya[r]), v2, xb[c], ya[r], xw[c]);
				// Then blends along y between the two x-blended rows. Example: xw 0.25 and yw 0.5
				// over corners 0,4 (first row) and 8,12 (second row) give 1 and 9, then 5. A NaN
				// corner with a nonzero weight makes the result NaN.
				double value = (yw[r] == 0.) ? lower
					: lerp(lower, lerp(v2.valueAt(xa[c], yb[r]), v2, xb[c], yb[r], xw[c]), yw[r]);
				// NaN is skipped, so the converter only sees valid values.
				if (converter != null && !Double.isNaN(value)) value = converter.convert(value);
				out[r * nx + c] = value;
			}
		}
	}

	private static double lerp(double p, NcVariablePlottable2D v2, int ix, int iy, double w) {
		return (w == 0.) ? p : lerp(p, v2.valueAt(ix, iy), w);
	}

	private static double lerp(double p, double q, double w) {
		// w 0 gives p exactly and w 1 gives q; p 2, q 6, w 0.25 give 3.
		return (w == 0.) ? p : p + w * (q - p);
	}

	/** For each target coordinate, the source indices a and b and the weight w of b; a is -1
	 * where the target lies outside the source axis.
	 */
	private static void mapAxis(double[] target, String targetUnits, NcPlotAxis axis, boolean periodic,
			boolean interpolate, int[] a, int[] b, double[] w) {
		// There is one more edge than there are values: e[i] and e[i+1] bound cell i.
		double[] c = axis.getValues(), e = axis.getEdges();
		int n = c.length;
		Converter conv = null;
		// Targets are converted into the axis's units only when both unit strings parse and a
		// converter is obtained; otherwise they are compared as given.
		Unit from = NcVariable.parseUnit(targetUnits), to = NcVariable.parseUnit(axis.getUnits());
		try {
			// Units that cannot be converted leave conv null.
			if (from != null && to != null) conv = from.getConverterTo(to);
		}
		catch (Exception exc) { }
		// The lower axis end, whichever way the axis runs, anchors the 360-degree wrap.
		double low = Math.min(e[0], e[n]);
		// Only an axis whose edges span a full circle, to within a small tolerance, may blend
		// across the seam between its last and first centres.
		boolean global = periodic && Math.abs(e[n] - e[0]) >= 359.99;
		for (int t = 0; t < target.length; t++) {
			double v = (conv == null) ? target[t] : conv.convert(target[t]);
			// Wraps v into [low, low+360); the second modulo keeps negative offsets positive.
			// Example: low -180 and v 190 give -180 + 10 = -170.
			if (periodic) v = low + ((v - low) % 360. + 360.) % 360.;
			a[t] = -1;
			w[t] = 0.;
			// Interpolating only: finds the first pair of neighbouring centres bracketing v, in
			// either axis direction. Example: centres 0,10,20 and v 12 give a 1, b 2, w 0.2.
			for (int i = 0; interpolate && i < n - 1 && a[t] < 0; i++) {
				if ((c[i] <= v && v < c[i + 1]) || (c[i + 1] < v && v <= c[i])) {
					a[t] = i;
					b[t] = i + 1;
					// Equal neighbouring centres give weight 0 instead of dividing by zero.
					w[t] = (c[i + 1] == c[i]) ? 0. : (v - c[i]) / (c[i + 1] - c[i]);
				}
			}
			// A global axis blends across the seam. Example: 36 centres 5..355 and v 358 give a
			// 35, b 0, w 3/10 = 0.3; v 2 becomes 362 and gives w 0.7.
			if (a[t] < 0 && interpolate && global && n > 1) {
				double vv = (v < c[0]) ? v + 360. : v;
				a[t] = n - 1;
				b[t] = 0;
				w[t] = (vv - c[n - 1]) / (c[0] + 360. - c[n - 1]);
			}
			// This is the nearest-cell fallback, and the only lookup when not interpolating: the
			// first cell whose edges enclose v, with b equal to a and weight 0. A value on a
			// shared edge goes to the lower-index cell.
			for (int i = 0; i < n && a[t] < 0; i++) {
				if (between(v, e[i], e[i + 1])) a[t] = b[t] = i;
			}
		}
	}

	private static boolean between(double v, double p, double q) {
		// Inclusive at both ends, whichever order p and q come in.
		return (p <= v && v <= q) || (q <= v && v <= p);
	}
}
