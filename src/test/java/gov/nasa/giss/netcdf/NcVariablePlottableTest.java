/*
 * Writes a small CF netCDF file with known values and opens it as a dataset; other test classes
 * reuse these helpers. The tests build lon-lat, lat-vert, time-lat and time-series plottables.
 * They check the chosen slice, averaging over unchosen dimensions with missing values skipped,
 * extrema, units and axes, calendar-aware time axes, refusal of variables that do not fit a plot
 * type, the per-dimension slice choosers, and the drag-and-drop wrapper for a variable.
 */
package gov.nasa.giss.netcdf;

import static org.junit.Assert.*;

import gov.nasa.giss.netcdf.gui.NcSliceChooser;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.NetcdfFileWriteable;

public class NcVariablePlottableTest {

	/**
	 * Writes a CF file: time(3) (given units and calendar, with bounds), lev(2) hPa, lat(3),
	 * lon(4); ta(time,lev,lat,lon) = 1000t+100k+10j+i in K; ts(time,lat,lon) the same without
	 * k in degC, missing at [0][0][0]; zm(lev,lat) m/s; orog(lat,lon); date(time) absolute time.
	 */
	public static File write(String name, String timeUnits, String calendar) throws Exception {
		// Each call makes a new temporary directory, so repeated writes of "t.nc" never collide.
		File f = new File(Files.createTempDirectory("nc").toFile(), name);
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(f.getPath(), false);
		w.addDimension("time", 3); w.addDimension("lev", 2); w.addDimension("lat", 3);
		w.addDimension("lon", 4); w.addDimension("nv", 2);
		w.addGlobalAttribute("Conventions", "CF-1.0");
		w.addGlobalAttribute("title", "Test data");
		// Each row gives the variable name, its dimensions separated by spaces, and its units;
		// null leaves the units attribute off.
		String[][] vars = { {"time", "time", timeUnits}, {"time_bnds", "time nv", null},
			{"lev", "lev", "hPa"}, {"lat", "lat", "degrees_north"}, {"lon", "lon", "degrees_east"},
			{"ta", "time lev lat lon", "K"}, {"ts", "time lat lon", "degC"},
			{"zm", "lev lat", "m/s"}, {"orog", "lat lon", "m"}, {"date", "time", "day as %Y%m%d.%f"} };
		for (String[] v : vars) {
			w.addVariable(v[0], DataType.DOUBLE, v[1]);
			if (v[2] != null) w.addVariableAttribute(v[0], "units", v[2]);
		}
		w.addVariableAttribute("time", "calendar", calendar);
		w.addVariableAttribute("time", "bounds", "time_bnds");
		w.addVariableAttribute("ta", "long_name", "Air temperature");
		w.addVariableAttribute("ts", "standard_name", "surface_temperature");
		w.addVariableAttribute("ts", "_FillValue", -999.0);
		// Ends the define phase; data can be written only after this.
		w.create();
		double[] ta = new double[72], ts = new double[36];
		// In row-major order n = ((t*2 + k)*3 + j)*4 + i, so n/24 gives t, n/12%2 gives k, n/4%3
		// gives j and n%4 gives i. For example, n = 70 gives t=2, k=1, j=2, i=2 and a value of
		// 2122.
		for (int n = 0; n < 72; n++) ta[n] = 1000 * (n / 24) + 100 * (n / 12 % 2) + 10 * (n / 4 % 3) + n % 4;
		for (int n = 0; n < 36; n++) ts[n] = 1000 * (n / 12) + 10 * (n / 4 % 3) + n % 4;
		// The first element, at time 0, lat 0, lon 0, carries the fill value declared on ts.
		ts[0] = -999;
		// Each row gives a variable name, its values in row-major order, and its shape. time_bnds
		// holds consecutive pairs that share their ends.
		Object[][] data = { {"time", new double[] {0, 31, 59}, new int[] {3}},
			{"time_bnds", new double[] {0, 31, 31, 59, 59, 90}, new int[] {3, 2}},
			{"lev", new double[] {1000, 500}, new int[] {2}}, {"lat", new double[] {-45, 0, 45}, new int[] {3}},
			{"lon", new double[] {0, 90, 180, 270}, new int[] {4}}, {"ta", ta, new int[] {3, 2, 3, 4}},
			{"ts", ts, new int[] {3, 3, 4}}, {"zm", new double[6], new int[] {2, 3}},
			{"orog", new double[12], new int[] {3, 4}},
			{"date", new double[] {20000115.5, 20000215, 20000315.25}, new int[] {3}} };
		for (Object[] d : data) w.write((String) d[0], Array.factory(double.class, (int[]) d[2], d[1]));
		w.close();
		return f;
	}

	/**
	 * Every dataset from here uses days since 2000-01-01; only the calendar changes.
	 */
	static NcDataset open(String calendar) throws Exception {
		return new NcDataset(write("t.nc", "days since 2000-01-01", calendar).toURI().toURL());
	}

	/**
	 * Linear search of the dataset's children by name; returns null when no child matches.
	 */
	static NcVariable var(NcDataset ds, String name) {
		for (Object o : ds.getChildren()) if (((NcVariable) o).getName().equals(name)) return (NcVariable) o;
		return null;
	}

	@Test
	public void lonLatReadsChosenSliceWithExtremaUnitsAndAxes() throws Exception {
		NcDataset ds = open("gregorian");
		// Type 101 plots lon against lat with time and lev at index 0, so valueAt(3, 2) is i=3,
		// j=2, which gives 23, and the slice ranges over 0 to 23.
		NcVariablePlottable2D p = new NcVariablePlottable2D(101, var(ds, "ta"));
		assertEquals(23.0, p.valueAt(3, 2), 0);
		assertEquals(0.0, p.minimumValue(), 0);
		assertEquals(23.0, p.maximumValue(), 0);
		p.setSliceIndex(0, 2);
		p.setSliceIndex(1, 1);
		// The slice is now time 2 and lev 1, so lon 2, lat 1 gives 2000 + 100 + 10 + 2 = 2112, and
		// the maximum is 2123.
		assertEquals(2112.0, p.valueAt(2, 1), 0);
		assertEquals(2123.0, p.maximumValue(), 0);
		assertEquals(4, p.getXAxis().getLength());
		assertEquals("degrees_north", p.getYAxis().getUnits());
		assertEquals(90.0, p.getXAxis().getValues()[1], 0);
		NcVariablePlottable ts = new NcVariablePlottable2D(101, var(ds, "ts"));
		// ta in K and ts in degC count as compatible, while zm in m/s, under another plot type,
		// does not.
		assertTrue(p.getUcarUnit() != null && p.isCompatible(ts));
		assertFalse(p.isCompatible(new NcVariablePlottable2D(102, var(ds, "zm"))));
		// A units string that is an absolute-time code yields no unit object.
		assertNull(new NcVariablePlottable2D(101, var(ds, "orog")) {
			public String getUnits() { return "day as %Y%m%d.%f"; } }.getUcarUnit());
		// With no long_name attribute, ts reports its standard_name instead.
		assertEquals("surface_temperature", ts.getLongName());
	}

	@Test
	public void latVertAveragesLongitudeUnlessOneIsChosen() throws Exception {
		NcDataset ds = open("noleap");
		NcVariablePlottable2D p = new NcVariablePlottable2D(102, var(ds, "ta"));
		// Type 102 plots lat against lev and averages lon by default: lat 2, lev 1 gives 100 + 20
		// + the mean of 0 to 3, which is 1.5, for a total of 121.5.
		assertEquals(121.5, p.valueAt(2, 1), 0);
		// Picking lon index 2 replaces the mean with i=2, giving 122. Index 4 then brings back the
		// average, the fifth chooser entry.
		p.setSliceIndex(3, 2);
		assertEquals(122.0, p.valueAt(2, 1), 0);
		p.setSliceIndex(3, 4);
		p.setSliceIndex(0, 1);
		// At time 1, lat 1, lev 0 the value is 1000 + 10 + 1.5 = 1011.5.
		assertEquals(1011.5, p.valueAt(1, 0), 0);
		assertEquals("hPa", p.getYAxis().getUnits());
		assertTrue(p.getYAxis().isCompatible(new NcVariablePlottable2D(102, var(ds, "zm")).getYAxis()));
		assertFalse(p.getYAxis().isCompatible(p.getXAxis()));
		// Setting a slice on dimension 2 with index 3 must throw IllegalArgumentException.
		try { p.setSliceIndex(2, 3); fail(); } catch (IllegalArgumentException e) { }
	}

	@Test
	public void timeLatAndTimeSeriesSkipMissingValues() throws Exception {
		NcDataset ds = open("360_day");
		NcVariablePlottable2D p = new NcVariablePlottable2D(103, var(ds, "ts"));
		// Type 103 averages lon while skipping the fill value: at time 0, lat 0 only 1, 2 and 3
		// count, and their mean is 2. At time 2, lat 2 the value is 2000 + 20 + 1.5 = 2021.5.
		assertEquals(2.0, p.valueAt(0, 0), 0);
		assertEquals(2021.5, p.valueAt(2, 2), 0);
		assertEquals(2.0, p.minimumValue(), 0);
		NcPlotTimeAxis t = (NcPlotTimeAxis) p.getXAxis();
		assertTrue(t.isFormattedTime() && t.isRelativeTime());
		// In the 360_day calendar, offset 59 is Feb 30; the second argument gives a date pattern.
		assertEquals("2000-02-30", t.format(59, ""));
		assertEquals("2000-02", t.format(59, "yyyy-MM"));
		// Time axes compare equal across variables of one file, but not with the same axis from a
		// noleap file.
		assertTrue(t.equals(new NcVariablePlottable2D(103, var(ds, "ta")).getXAxis()));
		assertFalse(t.equals(new NcVariablePlottable2D(103, var(open("noleap"), "ts")).getXAxis()));

		NcVariablePlottable1D s = new NcVariablePlottable1D(201, var(ds, "ts"));
		assertEquals(2.0, s.valueAt(0), 0);
		// The values match lat at index 0 with lon averaged: (1+2+3)/3 = 2 at time 0, with the
		// missing first value left out, and 1000 + 1.5 = 1001.5 at time 1.
		assertEquals(1001.5, s.valueAt(1), 0);
		assertEquals(2001.5, s.maximumValue(), 0);
	}

	@Test
	public void variablesThatDoNotFitAreRefused() throws Exception {
		NcDataset ds = open("gregorian");
		// Pairs of plot type and variable, each expected to fail: the variable lacks the
		// dimensions the type needs, or the type code 7 is not one the tests use.
		Object[][] bad = { {101, "zm"}, {102, "orog"}, {103, "orog"}, {102, "ts"}, {201, "zm"}, {7, "ta"} };
		for (Object[] b : bad) {
			try {
				NcVariable v = var(ds, (String) b[1]);
				// Type 201 goes to the 1D constructor and every other code goes to the 2D one.
				if ((Integer) b[0] == 201) new NcVariablePlottable1D(201, v);
				else new NcVariablePlottable2D((Integer) b[0], v);
				fail(b[1] + " accepted for " + b[0]);
			} catch (NcException e) {
				assertTrue(e.getMessage().length() > 0);
			}
		}
	}

	@Test
	public void slicersListDimensionValuesAndAreFoundById() throws Exception {
		NcDataset ds = open("gregorian");
		NcVariablePlottable2D p = new NcVariablePlottable2D(102, var(ds, "ta"));
		// Choosers are indexed by dimension. The plotted lev and lat get null, and the sliced time
		// and lon get a chooser each.
		NcSliceChooser[] c = p.getSliceChoosers();
		assertNull(c[1]);
		assertNull(c[2]);
		assertEquals(3, c[0].getItemCount());
		// The third time entry is day 59 of gregorian 2000.
		assertEquals("2000-02-29", c[0].getItemAt(2));
		// Lon lists its four values plus "Average", and "Average" is selected by default.
		assertEquals(5, c[3].getItemCount());
		assertEquals("Average", c[3].getSelectedItem());
		assertEquals("90", c[3].getItemAt(1));
		assertEquals(3, p.getSlicerId(c[3]));
		// A chooser built for the same dimension but not owned by this plottable is not recognised
		// and gets -1.
		assertEquals(-1, p.getSlicerId(new NcSliceChooser(ds, p.varDS.getDimension(3), false)));
	}

	@Test
	public void transferableHandsOverTheVariable() throws Exception {
		NcVariable v = var(open("gregorian"), "ta");
		TransferableNcVariable t = new TransferableNcVariable(v);
		// The custom flavor returns the very variable that was wrapped; string flavor is neither
		// offered nor served.
		assertSame(v, t.getTransferData(TransferableNcVariable.ncVariableFlavor));
		assertFalse(t.isDataFlavorSupported(DataFlavor.stringFlavor));
		try { t.getTransferData(DataFlavor.stringFlavor); fail(); } catch (UnsupportedFlavorException e) { }
	}
}
