package gov.nasa.giss.netcdf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ucar.nc2.Variable;

//-----------------------------------------------------------------------
/** This class is a replacement for SimpleDateFormat, with the added feature
 * that it is able to parse relative time units (like "days since ...")
 * into a series of dates.  And even better, includes a facility for climate
 * model calendars.
 */
public class RelativeTime {
	// standard ISO format strings.  These really just indicate incremental
	// number of trailing ':ss'.
	public static final String SECOND_PATTERN_STRING = "yyyy-MM-dd HH:mm:ss";
	public static final String MINUTE_PATTERN_STRING = "yyyy-MM-dd HH:mm";
	public static final String HOUR_PATTERN_STRING   = "yyyy-MM-dd HH:mm";
	public static final String DATE_PATTERN_STRING   = "yyyy-MM-dd";
	public static final String MONTH_PATTERN_STRING  = "yyyy-MM";
	public static final String YEAR_PATTERN_STRING   = "yyyy";
	public static final String[] PATTERNS = {
			"yyyy", "yyyy-MM", "yyyy-MM-dd", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"
		};

	// formatting strings for parsing
	private static final String[] ISO_PATTERN_STRINGS = {
			"yyyy-MM-dd HH:mm:ss z",  "yyyy-MM-dd'T'HH:mm:ss z",
			"yyyy-MM-dd HH:mm:ss",    "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd HH:mm",       "yyyy-MM-dd'T'HH:mm",
			"yyyy-MM-dd",             "yyyy-MM",
			"yyyy"
		};

	private int          incrementField; // Calendar field to increment
	private Date         origin;         // base date
	private Calendar     calendar;       // Calendar to add increment to
	private SimpleDateFormat dtFormat;
//-----------------------------------------------------------------------
public RelativeTime(String units) throws ParseException {
	this(units, "gregorian");
}
//-----------------------------------------------------------------------
public RelativeTime(String units, String calendarName)
		throws ParseException {
	init(units, calendarName);
}
//-----------------------------------------------------------------------
public RelativeTime(NcDataset dataset, Variable dimVar)
		throws ParseException {
	// get the units string
	String units;
	try {
		// A missing units attribute ends up here and is reported as a ParseException.
		units = dimVar.findAttribute("units").getStringValue();
	}
	catch(Exception exc) {
		throw new ParseException("Variable has no units!", -1);
	}

	// Get the calendar string
	String calendarName;
	// The variable's own calendar attribute wins over the global one, and Gregorian is the
	// default. Both names are lowercased, but a name given to the two-argument constructor is
	// matched exactly as given.
	if(dimVar.findAttribute("calendar") != null) {
		calendarName = dimVar.findAttribute("calendar").getStringValue();
		calendarName = calendarName.toLowerCase();
	}

	// see if it's an attribute of the dataset
	else if(dataset != null && dataset.findGlobalAttribute("calendar") != null) {
		calendarName = dataset.findGlobalAttribute("calendar").getStringValue();
		calendarName = calendarName.toLowerCase();
	}

	// default to Gregorian
	else
		calendarName = "gregorian";

	// initialize
	init(units, calendarName);
}
//-----------------------------------------------------------------------
// Common constructor code
private void init(String units, String calendarName) throws ParseException {
	// "days since 1850-01-01" gives index 4, and the origin text starts at 4 + 7 = 11. An index
	// below 1 rejects both a missing " since " and one at the very start.
	int sinceIndex = units.indexOf(" since ");

	// units must contain the string " since ".
	// It is not allowed for it to be the first characters in the attribute
	if(sinceIndex < 1)
		throw new ParseException("Not relative time units", -1);

	// Matching is by prefix, so "day" and "days" both work.
	if(units.startsWith("year"))
		incrementField = Calendar.YEAR;

	else if(units.startsWith("month"))
		incrementField = Calendar.MONTH;

	else if(units.startsWith("day"))
		incrementField = Calendar.DAY_OF_MONTH;

	else if(units.startsWith("hour"))
		incrementField = Calendar.HOUR;

	else if(units.startsWith("minute"))
		incrementField = Calendar.MINUTE;

	else if(units.startsWith("sec"))
		incrementField = Calendar.SECOND;

	else if(units.startsWith("msec") || units.startsWith("millisec"))
		incrementField = Calendar.MILLISECOND;

	else
		throw new ParseException("I don't know how to handle units '" +
				units + "'", -1);

	// calendar name
	if(calendarName.equals("standard") || calendarName.equals("mixed"))
		calendarName = "gregorian";

	else if(calendarName.equals("no_leap") ||
			calendarName.equals("common_year") ||
			calendarName.equals("365_day"))
		calendarName = "noleap";

	else if(calendarName.equals("366_day"))
		calendarName = "all_leap";

	else if(calendarName.equals("360"))
		calendarName = "360_day";

	// make the calendar
	if(calendarName.equals("gregorian") ||
			calendarName.equals("proleptic_gregorian") ||
			calendarName.equals("julian")) {
		calendar = new GregorianCalendar();

		// A change date of Long.MIN_VALUE applies Gregorian rules to every date, and
		// Long.MAX_VALUE applies Julian rules to every date.
		if(calendarName.equals("proleptic_gregorian"))
			((GregorianCalendar)calendar).setGregorianChange(new Date(Long.MIN_VALUE));

		else if(calendarName.equals("julian"))
			((GregorianCalendar)calendar).setGregorianChange(new Date(Long.MAX_VALUE));
	}
	else {
		if(calendarName.equals("noleap"))
			calendar = new ClimateModelCalendar(ClimateModelCalendar.NO_LEAP);

		else if(calendarName.equals("all_leap"))
			calendar = new ClimateModelCalendar(ClimateModelCalendar.ALL_LEAP);

		else if(calendarName.equals("360_day"))
			calendar = new ClimateModelCalendar(ClimateModelCalendar.TWELVE_30);

		else throw new ParseException("Calendar attribute is a mystery to me.", -1);
	}

	dtFormat = new SimpleDateFormat();
	// Parsing and formatting both go through this calendar, so dates follow its month and leap
	// rules.
	dtFormat.setCalendar(calendar);

	// determine the origin date
	String originString = units.substring(sinceIndex + 7);
	// Longer patterns are tried first because parse accepts a matching prefix. "yyyy" alone would
	// accept "1850-01-01" and silently drop the month and day.
	for(int i = 0; i < ISO_PATTERN_STRINGS.length; ++i) {
		try {
			dtFormat.applyPattern(ISO_PATTERN_STRINGS[i]);
			origin = dtFormat.parse(originString);

			// see if we can shorten the format string to what's appropriate
			dtFormat.applyPattern(SECOND_PATTERN_STRING);
			if(incrementField == Calendar.MILLISECOND ||
				incrementField == Calendar.SECOND) return;

			calendar.setTime(origin);
			if(calendar.get(Calendar.SECOND) != 0) return;

			dtFormat.applyPattern(MINUTE_PATTERN_STRING);
			if(calendar.get(Calendar.MINUTE) != 0 ||
					incrementField == Calendar.MINUTE) return;

			// don't shorten further if it still has colon
			if(incrementField == Calendar.DAY_OF_MONTH &&
					ISO_PATTERN_STRINGS[i].indexOf("mm") > -1) return;

			dtFormat.applyPattern(HOUR_PATTERN_STRING);
			if(calendar.get(Calendar.HOUR_OF_DAY) != 0 ||
					incrementField == Calendar.HOUR) return;

			dtFormat.applyPattern(DATE_PATTERN_STRING);
			if(calendar.get(Calendar.DAY_OF_MONTH) != 1 ||
					incrementField == Calendar.DAY_OF_MONTH) return;

			dtFormat.applyPattern(MONTH_PATTERN_STRING);
			return;
		}
		catch(Exception exc) {} // just keep trying
	}

	// This is reached only when no pattern parsed the origin text.
	throw new ParseException("I can't parse '" + originString + "'", -1);
}
//-----------------------------------------------------------------------
/** Return the current pattern string. **/
public String getPattern() { return dtFormat.toPattern(); }
//-----------------------------------------------------------------------
/** Change the formatting pattern, i.e. the ISO format of a date. **/
public void applyPattern(String pattern) {
	dtFormat.applyPattern(pattern);
}
//-----------------------------------------------------------------------
/** Take a floating point offset of the origin, in the units chosen,
 * and return the corresponding date as a String in the base SimpleDateFormat
 * format. */
public String format(double delta) {
	if(Double.isNaN(delta))
		throw new IllegalArgumentException("Cannot add NaN double value.");
	if(Double.isInfinite(delta))
		throw new IllegalArgumentException("Cannot add infinite double value.");

	// The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2; fractional units are
	// dropped.
	return format((long)delta);
}
//-----------------------------------------------------------------------
/** Take an offset of the origin, in the units chosen, and return the
 * corresponding date as a String in the base SimpleDateFormat format. */
public String format(int delta) {
	return format((long)delta);
}
//-----------------------------------------------------------------------
/** Take an offset of the origin, in the units chosen, and return the
 * corresponding date as a String in the base SimpleDateFormat format. */
public String format(long delta) {
	// The calendar is shared and mutable, so every call starts again from the origin.
	calendar.setTime(origin);
	if(delta < Integer.MAX_VALUE && delta > Integer.MIN_VALUE) calendar.add(incrementField, (int)delta);
	else {
		// add in int-sized steps
		long d = delta;
		// Large offsets of either sign are added in int-sized chunks. For example, 3,000,000,000 is added as
		// 2,147,483,000 and then 852,517,000.
		while(d > 2147483000L) {
			calendar.add(incrementField, 2147483000);
			d -= 2147483000L;
		}
		while(d < -2147483000L) {
			calendar.add(incrementField, -2147483000);
			d += 2147483000L;
		}
		calendar.add(incrementField, (int)d);
	}
	Date date = calendar.getTime();
	return dtFormat.format(date);
}
//-----------------------------------------------------------------------
}
