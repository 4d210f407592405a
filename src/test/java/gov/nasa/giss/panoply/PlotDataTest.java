/*
 * Builds the netCDF file described above once, wraps its variables as plottables for one plot type
 * and checks the plot data classes: extrema, slices, unit conversion, scaling, combining two
 * variables, interpolation and vertical spacing. Changes made through start...Task calls run
 * asynchronously and report to a Done listener, and values are read only after awaiting it. Where
 * two tasks are started back to back, only the latter is awaited before reading. setVariable is
 * the one change called directly.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.gui.progress.Task;
import gov.nasa.giss.gui.progress.TaskListener;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcPlotTimeAxis;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.netcdf.NcVariablePlottable;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.NetcdfFileWriteable;

/** T(time,lev,lat,lon) = 250 + 10 t + 5 l + 2 j + i in K; U = T - 1 K in degC with one fill value;
 * W(time,lev,lat,lon2) = 101, 103, 105, 107 at lon2 45..315; V(time2 in hours,lat) = time-lat T - 1;
 * B = T without units; D(depth positive down,lat) = V.
 */
public class PlotDataTest {

	private static NcDataset ds;
	/**
	 * Tolerance for exact sums; unit conversions use 1e-6.
	 */
	private static final double E = 1e-9;

	@BeforeClass
	public static void writeFile() throws Exception {
		// A fresh home folder means any preferences these classes read or write start empty.
		System.setProperty("user.home", Files.createTempDirectory("data-home").toString());
		File f = File.createTempFile("grid", ".nc");
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(f.getPath(), false);
		w.addGlobalAttribute("Conventions", "CF-1.0");
		Map<String, double[]> values = new LinkedHashMap<String, double[]>();
		String[][] axes = { {"time", "days since 2000-01-01"}, {"time2", "hours since 2000-01-01"},
			{"lev", "hPa"}, {"lat", "degrees_north"}, {"lon", "degrees_east"}, {"lon2", "degrees_east"}, {"depth", "m"} };
		// Rows match the axes above in order; each length becomes that dimension's size.
		double[][] av = { {0, 1}, {0, 24}, {1000, 500}, {-60, 0, 60}, {0, 90, 180, 270}, {45, 135, 225, 315}, {5, 50} };
		for (int k = 0; k < axes.length; k++) {
			w.addDimension(axes[k][0], av[k].length);
			w.addVariable(axes[k][0], DataType.DOUBLE, axes[k][0]);
			w.addVariableAttribute(axes[k][0], "units", axes[k][1]);
			values.put(axes[k][0], av[k]);
		}
		double[] t = new double[48], u = new double[48], wv = new double[48], v = new double[6];
		for (int n = 0; n < 48; n++) {
			// n walks time(2), lev(2), lat(3), lon(4): n/24 is time, n/12%2 lev, n/4%3 lat, n%4
			// lon; n = 8 gives time 0, lev 0, lat 60, lon 0, so 250 + 2*2 = 254.
			t[n] = 250 + 10 * (n / 24) + 5 * (n / 12 % 2) + 2 * (n / 4 % 3) + n % 4;
			// 274.15 is 273.15 plus 1, so U in degC is T minus 1 K.
			u[n] = t[n] - 274.15;
			wv[n] = 101 + 2 * (n % 4);
		}
		// Index 8 is time 0, lev 0, lat 60, lon 0; the fill value set below marks it missing.
		u[8] = -999;
		// n/3 is time2 and n%3 is lat, so V = 250.5 + 10 t + 2 j, one less than T's lon mean at
		// the first level (250 + 10 t + 2 j + 1.5).
		for (int n = 0; n < 6; n++) v[n] = 250.5 + 10 * (n / 3) + 2 * (n % 3);
		String[][] vars = { {"T", "K", "time lev lat lon"}, {"U", "degC", "time lev lat lon"},
			{"W", "K", "time lev lat lon2"}, {"V", "K", "time2 lat"}, {"B", null, "time lev lat lon"}, {"D", "K", "depth lat"} };
		double[][] vv = { t, u, wv, v, t, v };
		for (int k = 0; k < vars.length; k++) {
			w.addVariable(vars[k][0], DataType.DOUBLE, vars[k][2]);
			if (vars[k][1] != null) w.addVariableAttribute(vars[k][0], "units", vars[k][1]);
			values.put(vars[k][0], vv[k]);
		}
		w.addVariableAttribute("U", "_FillValue", -999.0);
		w.addVariableAttribute("depth", "positive", "down");
		w.create();
		// Written after create, in insertion order; each array's length equals its variable's
		// shape product.
		for (String name : values.keySet()) {
			w.write(name, Array.factory(DataType.DOUBLE, w.findVariable(name).getShape(), values.get(name)));
		}
		w.close();
		ds = new NcDataset(f.toURI().toURL());
	}

	private static NcVariablePlottable plottable(PlotType type, String name) {
		for (Object o : ds.getChildren()) {
			if (((NcVariable) o).getName().equals(name)) return PanNetcdfUtilities.createVariablePlottable(type, (NcVariable) o, null);
		}
		throw new IllegalArgumentException(name);
	}

	/** Waits for the task a start...Task call queues with this listener. */
	private static class Done implements TaskListener {
		/**
		 * Counts down once, so each task needs a new Done.
		 */
		CountDownLatch latch = new CountDownLatch(1);
		public void taskCompleted(Task task) { latch.countDown(); }
		public void taskCanceled(Task task) { latch.countDown(); }
		Done await() throws InterruptedException {
			// Fails the test if the task neither completes nor cancels within 20 seconds.
			assertTrue(latch.await(20, TimeUnit.SECONDS));
			return this;
		}
	}

	@Test
	public void lonlatExtremaSliceUnitsScaling() throws Exception {
		// The default slice is time 0, lev 0, so values run 250..257; row 0 is 60N, so cell (0,0)
		// is 250 + 4 = 254 and its row mean adds 1.5 for the lons, giving 255.5.
		LonlatData d = new LonlatData(plottable(PlotType.LON_LAT_TYPE, "T"));
		assertEquals(250, d.getMinimum(), E);
		assertEquals(257, d.getMaximum(), E);
		assertEquals(4, d.getWidth());
		assertEquals(3, d.getHeight());
		assertEquals(60, d.getYValues()[0], E);
		assertEquals(254, d.getValue(0, 0), E);
		assertEquals(255.5, d.getRowAverage(0), E);
		Done w = new Done();
		// Slice chooser 0 is time; index 1 adds 10, so 254 becomes 264.
		d.startSetSliceTask(0, d.getVariable(0).getSliceChoosers()[0], 1, w);
		w.await();
		assertEquals(264, d.getValue(0, 0), E);
		d.startSetUnitsTask("degC", w = new Done());
		w.await();
		assertEquals(264 - 273.15, d.getValue(0, 0), 1e-6);
		assertEquals(250 - 273.15, d.getMinimum(), 1e-6);
		d.startSetScalingExponentTask(1, w = new Done());
		w.await();
		// Exponent 1 divides by 10: (264 - 273.15) / 10 = -0.915.
		assertEquals(-0.915, d.getValue(0, 0), 1e-6);
		assertTrue(d.getScaleCaption().contains("10^1 degC"));
	}

	@Test
	public void everyCombinationWithMissingValueAndConvertedUnits() throws Exception {
		LonlatData d = new LonlatData(plottable(PlotType.LON_LAT_TYPE, "T"));
		Done w = new Done();
		// U is converted to T's K, so at lon 90, 60N a = 255 and b = 255 - 1 = 254; at lon 0 U is
		// the fill value.
		d.startSetVariableTask(1, plottable(PlotType.LON_LAT_TYPE, "U"), w);
		w.await();
		double a = 255, b = 254;
		// Ordered as CombinationType.values(), which the loop indexes in step.
		double[] expected = { a, b, a - b, b - a, (a - b) / b * 100, (b - a) / a * 100, a + b, a * b,
			(a + b) / 2, Math.hypot(a, b) };
		CombinationType[] types = CombinationType.values();
		for (int k = 0; k < types.length; k++) {
			d.startSetCombinationTask(types[k], w = new Done());
			w.await();
			assertEquals(types[k].toString(), expected[k], d.getValue(1, 0), 1e-6);
			// Only ARRAY_1_ONLY ignores the missing U at (0,0); every other type gives NaN there.
			assertEquals(types[k].toString(), types[k] != CombinationType.ARRAY_1_ONLY, Double.isNaN(d.getValue(0, 0)));
		}
		// After the loop the last type, hypot, is active; its smallest cell is lon 0, lat -60:
		// hypot(250, 249).
		assertEquals(Math.hypot(250, 249), d.getMinimum(), 1e-6);
		// B is T without units, so T minus B is 0.
		d.setVariable(1, plottable(PlotType.LON_LAT_TYPE, "B"));
		d.startSetCombinationTask(CombinationType.ARRAY_1MINUS2, w = new Done());
		w.await();
		assertEquals(0, d.getValue(1, 0), E);
	}

	@Test
	public void lonlatInterpolationOnAndOff() throws Exception {
		LonlatData d = new LonlatData(plottable(PlotType.LON_LAT_TYPE, "T"));
		Done w = new Done();
		// W's lons 45..315 are offset by 45 from T's 0..270, so the grid must be resampled.
		d.startSetVariableTask(1, plottable(PlotType.LON_LAT_TYPE, "W"), w);
		d.startSetCombinationTask(CombinationType.ARRAY_2_ONLY, w = new Done());
		w.await();
		d.startSetInterpolatedTask(false, w = new Done());
		w.await();
		// Nearest takes the lower lon on a tie (lon 90 lies between 45 and 135 and gives 101);
		// interpolation wraps, so lon 0 averages 315 and 45: (107 + 101) / 2 = 104.
		double[] nearest = { 101, 101, 103, 105 }, interpolated = { 104, 102, 104, 106 };
		for (int c = 0; c < 4; c++) assertEquals(nearest[c], d.getValue(c, 1), E);
		d.startSetInterpolatedTask(true, w = new Done());
		w.await();
		for (int c = 0; c < 4; c++) assertEquals(interpolated[c], d.getValue(c, 1), E);
	}

	@Test
	public void latvertAveragesLonAndSpacesLevels() throws Exception {
		// Lon is averaged: columns are lat with -60 first and rows are lev with 500 on top, so
		// (0,0) is 250 + 5 + 0 + 1.5 = 256.5 and (2,1) is 250 + 0 + 4 + 1.5 = 255.5.
		LatvertData d = new LatvertData(plottable(PlotType.LAT_VERT_TYPE, "T"));
		assertEquals(3, d.getWidth());
		assertEquals(2, d.getHeight());
		assertEquals(256.5, d.getValue(0, 0), E);
		assertEquals(255.5, d.getValue(2, 1), E);
		// The edge between 1000 and 500 hPa is their midpoint on a linear axis and log10 of their
		// geometric mean on a log axis.
		assertEquals(750, d.getYEdges()[1], E);
		d.setVertAxisScheme("Log");
		assertEquals(Math.log10(Math.sqrt(5e5)), d.getYEdges()[1], E);
		Done w = new Done();
		d.startSetSliceTask(0, d.getVariable(0).getSliceChoosers()[0], 1, w);
		w.await();
		assertEquals(266.5, d.getValue(0, 0), E);
		// U keeps its default time 0 while T is at time 1, so T - U = 10 + 1 = 11; at (2,1) U's
		// missing lon 0 leaves the mean of 255, 256, 257 minus 1 = 255 against 265.5, giving 10.5.
		d.startSetVariableTask(1, plottable(PlotType.LAT_VERT_TYPE, "U"), w = new Done());
		d.startSetCombinationTask(CombinationType.ARRAY_1MINUS2, w = new Done());
		w.await();
		assertEquals(11, d.getValue(1, 1), 1e-6);
		assertEquals(10.5, d.getValue(2, 1), 1e-6);
		assertEquals(11, d.getMaximum(), 1e-6);
		// With depth positive down, the first y value is the first depth, 5.
		assertEquals(5, new LatvertData(plottable(PlotType.LAT_VERT_TYPE, "D")).getYValues()[0], E);
	}

	@Test
	public void timelatMatchesTimesInOtherUnits() throws Exception {
		// The first level's slice is shown and lon averaged; row 0 is 60N, so (1,0) is 260 + 4 +
		// 1.5 = 265.5 and the minimum at time 0, lat -60 is 251.5.
		TimelatData d = new TimelatData(plottable(PlotType.TIME_LAT_TYPE, "T"));
		assertTrue(d.getXAxis() instanceof NcPlotTimeAxis);
		assertEquals(2, d.getWidth());
		assertEquals(265.5, d.getValue(1, 0), E);
		assertEquals(251.5, d.getMinimum(), E);
		Done w = new Done();
		// V's time is in hours (0, 24), matching T's days 0 and 1, so every difference is 1.
		d.startSetVariableTask(1, plottable(PlotType.TIME_LAT_TYPE, "V"), w);
		d.startSetCombinationTask(CombinationType.ARRAY_1MINUS2, w = new Done());
		w.await();
		for (int c = 0; c < 2; c++) for (int r = 0; r < 3; r++) assertEquals(1, d.getValue(c, r), E);
		d.startSetInterpolatedTask(true, w = new Done());
		w.await();
		assertEquals(1, d.getValue(1, 2), E);
	}
}
