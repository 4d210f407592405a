/*
 * Reads coordinate variables from the test files built by NcVariablePlottableTest and checks their
 * labels. It covers plain numbers, relative time in the gregorian, noleap and 360_day calendars
 * with bound ranges, and absolute-time codes. It also checks that calendars of different kinds do
 * not affect each other, that dates before 1970 and weekdays work, that offsets beyond the int
 * range work, and that unsupported absolute-time codes are rejected.
 */
package gov.nasa.giss.netcdf;

import static org.junit.Assert.*;

import org.junit.Test;

public class NcDimensionVariableTest {

	static NcDimensionVariable dim(NcDataset ds, String name) throws Exception {
		return new NcDimensionVariable(ds, ds.findVariable(name));
	}

	@Test
	public void readsNumbersRelativeTimeInEachCalendarAndAbsoluteTime() throws Exception {
		// Time values are 0, 31 and 59 days since 2000-01-01, with bounds 0–31, 31–59 and 59–90.
		NcDataset ds = NcVariablePlottableTest.open("gregorian");
		NcDimensionVariable lat = dim(ds, "lat");
		assertEquals(-45.0, lat.getValues()[0]);
		assertEquals("45", lat.getValueLabels()[2]);
		assertEquals("degrees_north", lat.getUnits());

		// Per calendar: the label for offset 31, the label for offset 59, and the upper bound 90.
		// Gregorian 2000 is a leap year, so 59 is Feb 29 and 90 is Mar 31. Noleap gives Mar 1 and
		// Apr 1. In 360_day every month has 30 days, so 31 is Feb 2, 59 is Feb 30 and 90 is Apr 1.
		String[][] expected = { {"gregorian", "2000-02-01", "2000-02-29", "2000-03-31"},
			{"noleap", "2000-02-01", "2000-03-01", "2000-04-01"},
			{"360_day", "2000-02-02", "2000-02-30", "2000-04-01"} };
		for (String[] e : expected) {
			NcDimensionVariable t = dim(NcVariablePlottableTest.open(e[0]), "time");
			assertEquals(e[0], e[1], t.getValueLabels()[1]);
			assertEquals(e[0], e[2], t.getValueLabels()[2]);
			// A bounds label is the two ends joined by a spaced em dash.
			assertEquals(e[0], e[2] + " \u2014 " + e[3], t.getBoundsLabels()[2]);
		}

		NcDimensionVariable date = dim(ds, "date");
		assertEquals("day", date.getUnits());
		// The fraction of the day becomes the clock time: 20000115.5 reads as 12:00 and
		// 20000315.25 as 06:00.
		assertEquals("2000-01-15 12:00", date.getValueLabels()[0]);
		assertEquals("2000-03-15 06:00", date.getValueLabels()[2]);
	}

	@Test
	public void calendarsOfDifferentTypesDoNotDisturbEachOther() throws Exception {
		RelativeTime noleap = new RelativeTime("days since 1850-01-01", "noleap");
		// Building a 360_day converter after the noleap one must leave the noleap one intact: day
		// 59 after 1850-01-01 with no leap day is 31 + 28 days, which is Mar 1.
		new RelativeTime("days since 1850-01-01", "360_day");
		assertEquals("1850-03-01", noleap.format(59));
	}

	@Test
	public void noleapTimeAxisShowsYearEndsTimesBefore1970AndWeekdays() throws Exception {
		NcDataset ds = new NcDataset(NcVariablePlottableTest.write("t.nc", "days since 1969-11-30", "noleap").toURI().toURL());
		NcDimensionVariable t = dim(ds, "time");
		// Offset 31 days from 1969-11-30 is Dec 31. The bound runs to offset 59, which is 28 days
		// later, Jan 28 1970.
		assertEquals("1969-12-31", t.getValueLabels()[1]);
		assertEquals("1969-12-31 \u2014 1970-01-28", t.getBoundsLabels()[1]);
		ds = new NcDataset(NcVariablePlottableTest.write("t.nc", "hours since 1850-01-01", "noleap").toURI().toURL());
		// Offset 31 hours is one day and 7 hours, giving Jan 2 at 07:00.
		assertEquals("1850-01-02 07:00", dim(ds, "time").getValueLabels()[1]);

		ClimateModelCalendar c = new ClimateModelCalendar(ClimateModelCalendar.NO_LEAP);
		// Time 0 is 1970-01-01, a Thursday; two days of milliseconds later is a Saturday.
		c.setTimeInMillis(0);
		assertEquals(java.util.Calendar.THURSDAY, c.get(java.util.Calendar.DAY_OF_WEEK));
		c.setTimeInMillis(2 * 86400000L);
		assertEquals(java.util.Calendar.SATURDAY, c.get(java.util.Calendar.DAY_OF_WEEK));
	}

	@Test
	public void offsetsBelowTheIntRangeReachTheirDate() throws Exception {
		// 100 no-leap years of seconds, beyond what an int holds.
		assertEquals("1870-01-01 00:00:00", new RelativeTime("seconds since 1970-01-01", "noleap").format(-3153600000L));
	}

	@Test
	public void absoluteTimeFormatsOtherCodesAndRefusesUnknownOnes() throws Exception {
		NcDataset ds = NcVariablePlottableTest.open("gregorian");
		ucar.nc2.Variable v = ds.findVariable("date");
		// Each pair is a units code and a raw value. The loop sets a new units attribute before
		// each AbsoluteTime is built, and the out entry at the same index is the expected label.
		String[][] cases = { {"YYYYMM as %Y%m", "200003"}, {"hour as %Y%m%d%H", "2000031506"},
			{"YYYY as %Y", "1999"} };
		String[] out = { "2000-03", "2000-03-15 06:00", "1999" };
		for (int i = 0; i < cases.length; i++) {
			v.addAttribute(new ucar.nc2.Attribute("units", cases[i][0]));
			assertEquals(out[i], new AbsoluteTime(v).format(Integer.parseInt(cases[i][1])));
		}
		// Codes with a separator, a fractional hour, or the month before the year must make the
		// constructor throw IllegalArgumentException.
		for (String bad : new String[] {"day as %Y-%m", "day as %Y%m%d.%H", "day as %m%Y"}) {
			v.addAttribute(new ucar.nc2.Attribute("units", bad));
			try { new AbsoluteTime(v); fail(bad); } catch (IllegalArgumentException e) { }
		}
	}
}
