package gov.nasa.giss.netcdf;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** 
 * A class for handling the pseudo-calendars typically used in
 * climate models.
 * <br><br>
 * The implementation of <CODE>ClimateModelCalendar</CODE> is not complete.
 * The <CODE>roll</CODE> methods should be implemented for completeness.
 * 
 */
 public class ClimateModelCalendar extends Calendar {


	/**
	 * Model type codes index every per-type table below. This one has 365-day years with a 28-day
	 * February.
	 */
	public static final int NO_LEAP = 0;
	
	/**
	 * 366-day years with a 29-day February in every year.
	 */
	public static final int ALL_LEAP = 1;
	
	/**
	 * Twelve 30-day months, 360 days a year.
	 */
	public static final int TWELVE_30 = 2;
	
	/**
	 * The calendar type of this instance; all per-type table lookups in this class index by it.
	 */
	private int modelType = NO_LEAP;
	
	/**
	 * Before Common Era (equivalent to BCE).
	 */
	public final static int BC  = 0;

	/**
	 * Before Common Era (equivalent to BC).
	 */
	public final static int BCE = BC;

	/**
	 * Anno Domini era (equivalent to CE).
	 */
	public final static int AD  = 1;

	/**
	 * Common Era (equivalent to AD).
	 */
	public final static int CE  = AD;

	
	/**
	 * Indexed by model type; each entry is the sum of that type's MONTH_LENGTH row.
	 */
	private static final int[] DAYS_IN_YEAR = { 365, 366, 360};
	
	/**
	 * Julian day of January 1 of year 1 for each model type.
	 */
	private static final int[] JDAY_JAN_1_1_1 = {
		/* NO_LEAP  */ 1721903,
		/* ALL_LEAP */ 1719934,
		/* 12_30    */ 1731748
	};
	
	// Month lengths and cumulative days before each month, per model type
	private static final int[][] MONTH_LENGTH = {     {31,28,31,30,31,30,31,31,30,31,30,31}, {31,29,31,30,31,30,31,31,30,31,30,31}, {30,30,30,30,30,30,30,30,30,30,30,30}   };
	/**
	 * Days before each zero-based month. Each row is the running sum of its MONTH_LENGTH row, so
	 * NO_LEAP March is 31 + 28 = 59.
	 */
	private static final int[][] NUM_DAYS = {    {0,31,59,90,120,151,181,212,243,273,304,334}, {0,31,60,91,121,152,182,213,244,274,305,335}, {0,30,60,90,120,150,180,210,240,270,300,330}};

	
	/** Milliseconds per second. */
	private static final int  ONE_SECOND = 1000;

	/** Milliseconds per minute. */
	private static final int  ONE_MINUTE = 60*ONE_SECOND;

	/** Milliseconds per hour. */
	private static final int  ONE_HOUR   = 60*ONE_MINUTE;

	/** Milliseconds per average day. */
	// Note this only works for noleap, allleap, and 12_30
	private static final long ONE_DAY    = 24*ONE_HOUR;

	/** Milliseconds per week. */
	private static final long ONE_WEEK   =  7*ONE_DAY;

	/** Field values for MIN_VALUES. */
	private static final int[] MIN_VALUES = {
			BC,     // ERA
			1,      // YEAR
			0,      // MONTH
			1,      // WEEK_OF_YEAR
			0,      // WEEK_OF_MONTH
			1,      // DAY_OF_MONTH
			1,      // DAY_OF_YEAR
			SUNDAY, // DAY_OF_WEEK
			-1,     // DAY_OF_WEEK_IN_MONTH
			0,      // AM_PM
			0,      // HOUR
			0,      // HOUR_OF_DAY
			0,      // MINUTE
			0,      // SECOND
			0,      // MILLISECOND
			-12*ONE_HOUR, // ZONE_OFFSET
			0,			// DST_OFFSET
	};

	/**
	 * Field values for LEAST_MAX_VALUES. These are the smallest limits for
	 * the maximum value in any year, per model type.
	 */
	private static final int[][] LEAST_MAX_VALUES = {
      /* Type NO_LEAP  */  {
         1,             // ERA
         292269054,     // YEAR (BC 1 through AD 292269054)
			11,		       // MONTH
			52,            // WEEK_OF_YEAR (Not 53 because we use Gregorian rules)
			4,             // WEEK_OF_MONTH
			28,	          // DAY_OF_MONTH
			365,           // DAY_OF_YEAR
			SATURDAY,      // DAY_OF_WEEK
			4,             // DAY_OF_WEEK_IN_MONTH
			1,             // AM_PM
			11,            // HOUR
			23,            // HOUR_OF_DAY
			59,            // MINUTE
			59,            // SECOND
			999,           // MILLISECOND
			12*ONE_HOUR,   // ZONE_OFFSET unsure but unlikely to be bigger than this.
			1*ONE_HOUR,    // DST_OFFSET   unsure but unlikely to be bigger than this.
      }, /* Type ALL_LEAP */  {
         1,             // ERA
         292269054,     // YEAR (BC 1 through AD 292269054)
			11,            // MONTH
			52,            // WEEK_OF_YEAR (Not 53 because we use Gregorian rules)
			4,             // WEEK_OF_MONTH
			29,            // DAY_OF_MONTH
			366,	         // DAY_OF_YEAR
			SATURDAY,      // DAY_OF_WEEK
			4,             // DAY_OF_WEEK_IN_MONTH
			1,             // AM_PM
			11,            // HOUR
			23,            // HOUR_OF_DAY
			59,            // MINUTE
			59,            // SECOND
			999,           // MILLISECOND
			12*ONE_HOUR,   // ZONE_OFFSET unsure but unlikely to be bigger than this.
			1*ONE_HOUR,    // DST_OFFSET   unsure but unlikely to be bigger than this.
      }, /* Type 12_30 */  {
         1,             // ERA
         292269054,     // YEAR (BC 1 through AD 292269054)
			11,            // MONTH
			52,            // WEEK_OF_YEAR (Not 53 because we use Gregorian rules)
			4,             // WEEK_OF_MONTH
			30,            // DAY_OF_MONTH
			360,	         // DAY_OF_YEAR
			SATURDAY,      // DAY_OF_WEEK
			4,             // DAY_OF_WEEK_IN_MONTH
			1,             // AM_PM
			11,            // HOUR
			23,            // HOUR_OF_DAY
			59,            // MINUTE
			59,            // SECOND
			999,           // MILLISECOND
			12*ONE_HOUR,   // ZONE_OFFSET unsure but unlikely to be bigger than this.
			1*ONE_HOUR,    // DST_OFFSET   unsure but unlikely to be bigger than this.
      }
	};

	/** Field values for MAX_VALUES. */
	private static final int MAX_VALUES[][] = { 
			{
			1,       // ERA (BC or AD)
			292278994, // YEAR
			11,      // MONTH
			53,      // WEEK_OF_YEAR
			6,       // WEEK_OF_MONTH
			31,      // DAY_OF_MONTH
			365,     // DAY_OF_YEAR
			SATURDAY,// DAY_OF_WEEK
			6,       // DAY_OF_WEEK_IN_MONTH
			1,       // AM_PM
			11,      // HOUR
			23,      // HOUR_OF_DAY
			59,      // MINUTE
			59,      // SECOND
			999,     // MILLISECOND
			12*ONE_HOUR, // ZONE_OFFSET
			1*ONE_HOUR, // DST_OFFSET (doesn't depend on leap year)
		}, {
			1,       // ERA (BC or AD)
			292278994, // YEAR
			11,      // MONTH
			53,      // WEEK_OF_YEAR
			6,       // WEEK_OF_MONTH
			31,      // DAY_OF_MONTH
			366,     // DAY_OF_YEAR
			SATURDAY,// DAY_OF_WEEK
			6,       // DAY_OF_WEEK_IN_MONTH
			1,       // AM_PM
			11,      // HOUR
			23,      // HOUR_OF_DAY
			59,      // MINUTE
			59,      // SECOND
			999,     // MILLISECOND
			12*ONE_HOUR, // ZONE_OFFSET
			1*ONE_HOUR, // DST_OFFSET (doesn't depend on leap year)
		}, {
			1,       // ERA (BC or AD)
			292278994, // YEAR
			11,      // MONTH
			53,      // WEEK_OF_YEAR
			6,       // WEEK_OF_MONTH
			30,      // DAY_OF_MONTH
			360,     // DAY_OF_YEAR
			SATURDAY,// DAY_OF_WEEK
			6,       // DAY_OF_WEEK_IN_MONTH
			1,       // AM_PM
			11,      // HOUR
			23,      // HOUR_OF_DAY
			59,      // MINUTE
			59,      // SECOND
			999,     // MILLISECOND
			12*ONE_HOUR, // ZONE_OFFSET
			1*ONE_HOUR, // DST_OFFSET (doesn't depend on leap year)
		}
	};

	/**
	 * Astronomical Julian date for long time UNIX (1/1/1970 GMT)
	 */
	private static final double JD_UNIX = 2440587.5; 


	/** 
	 * Constructs a no-leap <CODE>ClimateModelCalendar</CODE> using the current time
	 * in the default time zone with the default locale.
	 */
	public ClimateModelCalendar() {
		this(NO_LEAP, TimeZone.getDefault(), Locale.getDefault());
	}

	/**
	 * Constructs a ClimateModelCalendar with the specified model type
	 * in the default time zone with the default locale.
	 * 
	 * @param modelType the climate model type
	 */
	public ClimateModelCalendar(int modelType) {
		this(modelType, TimeZone.getDefault(), Locale.getDefault());
	}

	/**
	 * Constructs a no-leap calendar with the given time zone
	 * and locale.
	 * @param zone the given time zone.
	 * @param aLocale the given locale.
	 */
	public ClimateModelCalendar(TimeZone zone, Locale aLocale) {
		this(NO_LEAP, zone, aLocale);
	}

	/**
	 * Constructs a <CODE>ClimateModelCalendar</CODE> with the specified model type
	 * with the given timezone and locale. 
	 * @param modelType the climate model type
	 * @param zone the given time zone.
	 * @param aLocale the given locale.
	 */
	public ClimateModelCalendar(int modelType, TimeZone zone, Locale aLocale) {
		super(zone, aLocale);
		// Only the three type codes are accepted, since any other value would index past the
		// per-type tables.
		if (modelType != NO_LEAP && modelType != ALL_LEAP && modelType != TWELVE_30)
			throw new IllegalArgumentException("Unknown calendar ID");
		// Stored before setTimeInMillis because computing the fields from the time reads the
		// per-type tables through this index.
		this.modelType = modelType;
		setTimeInMillis(System.currentTimeMillis());
	}

	/**
	 * Adds the specified (signed) amount of time to the given time field, based
	 * on the calendar's rules.
	 *
	 * @param field        the time field.
	 * @param amount    the amount of date or time to be added to the field.
	 * @exception IllegalArgumentException if <code>field</code> is
	 *            <code>ZONE_OFFSET</code>, <code>DST_OFFSET</code>, or unknown,
	 *            or if the calendar is not lenient.
	 */
	public void add(int field, int amount)
	{
		// If amount == 0, do nothing, not even recompute the fields.
		if (amount == 0)
		{
			// Returning before complete() leaves any pending field changes unresolved.
			return;
		}
		// Sync the time and calendar fields.
		complete();
		// There is no year 0. In AD a sum of 0 or less crosses into BC as 1 - year, so AD 2 minus
		// 3 gives -1, which is 2 BC.
		if (field == YEAR)
		{
			int year = internalGet(YEAR);
			if (internalGetEra() == AD)
			{
				year += amount;
				if (year > 0)
				{
					set(YEAR, year);
				}
				else
				{ // year <= 0   // Year 0 maps to 1 BC
					set(YEAR, 1 - year);
					set(ERA, BC);
				}
			}
			else
			{
				// BC years count down toward year 1, so the amount is subtracted. For example, 3
				// BC plus 5 gives -2, which is 3 AD.
				year -= amount;
				if (year > 0)
				{
					set(YEAR, year);
				}
				else
				{ // year <= 0   // Year 0 maps to 1 AD
					set(YEAR, 1 - year);
					set(ERA, AD);
				}
			}
			pinDayOfMonth();
		}
		else if (field == MONTH)
		{
			// MONTH is zero-based and a result of 12 or more carries into YEAR. For example,
			// November (10) plus 3 is 13, which gives the next year and February (1).
			int month = internalGet(MONTH) + amount;
			if (month >= 0)
			{
				set(YEAR, internalGet(YEAR) + month/12);
				set(MONTH, (month%12) + JANUARY);
			}
			else
			{
				set(YEAR, internalGet(YEAR) + (month+1)/12 - 1);
				// Java's % keeps the dividend's sign, so -1 % 12 is -1 and is lifted to 11
				// (December). The year step above floors: month -1 gives year - 1, and month -13
				// gives year - 2.
				month %= 12;
				if (month < 0)
				{
					month += 12;
				}
				set(MONTH, JANUARY + month);
			}
			pinDayOfMonth();
		}
		else if (field == ERA)
		{

			// Clamped to BC (0) or AD (1), so an amount past either end saturates instead of
			// wrapping.
			int era = internalGetEra() + amount;
			if (era < 0) {
				era = 0;
			}
			if (era > 1) {
				era = 1;
			}
			set(ERA, era);
		}
		else
		{
			// All remaining fields become a millisecond delta added to the instant; time zone and
			// DST are not consulted.
			long delta = amount; // delta will be the number of milliseconds
			switch (field)
			{
				// Convert the given amount to milliseconds and call setTimeInMillis.
				case HOUR:
				case HOUR_OF_DAY:
					delta *= 60*60*1000;          // hours to milliseconds
					break;

				case MINUTE:
					delta *= 60*1000;             // minutes to milliseconds
					break;

				case SECOND:
					delta *= 1000;                // seconds to milliseconds
					break;

				case MILLISECOND:
					break;

				// Week fields are converted to days.
				case WEEK_OF_YEAR:
				case WEEK_OF_MONTH:
				case DAY_OF_WEEK_IN_MONTH:
					delta *= 7;
					// fall through and handle as days
				case DATE:          // synonym of DAY_OF_MONTH
				case DAY_OF_YEAR:
				case DAY_OF_WEEK:
					// The 1000L makes the product long; an int product would overflow past about
					// 24.8 days of milliseconds.
					delta = 24*60*60 * 1000L * delta;
					break;
				case AM_PM:
					// half days to milliseconds
					delta *= 12*60*60*1000;
					break;
				default:
					// ZONE_OFFSET, DST_OFFSET and any unknown field end here.
					throw new IllegalArgumentException();
			}

			// time is Calendar's millisecond field, and setTimeInMillis recomputes every calendar
			// field from it.
			long t = time;
			t += delta;
			setTimeInMillis(t);
		}
	}

/**
 * Day-of-month should not exceed the number of days in
 * the given year and month.
 */
	private final void pinDayOfMonth() {
		// Pin DAY_OF_MONTH to [1, monthLength]; 
		int monthLen = monthLength(internalGet(MONTH)-JANUARY);
		// For example, NO_LEAP January 31 plus one month lands on February 31 and is pinned to 28.
		int dom = internalGet(DATE);
		if (dom > monthLen)
			set(DATE, monthLen);
	}

	/**
	 * Adds a signed amount to the specified calendar field without changing larger fields.
	 * Not implemented yet: this method does nothing.
	 *
	 * @param field The calendar field to be rolled.
	 * @param amount Can be positive or negative.
	 */
	public void roll(int field, int amount) {
		if (amount == 0)
			return;
	}

	/**
	 * Adds one to or subtracts one from the specified field.
	 * Unlike <code>add</code>, <code>roll</code> does not affect larger fields.
	 * @param field  Calendar field to roll.
	 * @param up direction of roll: <code>true</code> for up, <code>false</code> for down.
	 */
	public void roll(int field, boolean up)
	{
		roll(field, up ? 1 : -1);
	}

	/**
	 * Converts the time value (millisecond offset from the <a
	 * href="#Epoch">Epoch</a>) to time field values.
	 * Week fields are only set to placeholder values and the
	 * zone and DST offsets are always zero.
	 */
	public void computeFields()
	{
		// The instant is used as it is with no zone offset, consistent with ZONE_OFFSET and
		// DST_OFFSET being set to 0 below.
		long localMillis = time;

		timeToFields(localMillis, false);
		
		int era = internalGetEra(); // timeToFields() sets internalGetEra()
		int year = internalGet(YEAR);
		int month = internalGet(MONTH);
		int dayOfMonth = internalGet(DATE);
		int dayOfWeek = internalGet(DAY_OF_WEEK);

		// Example: 90,061,001 ms leaves 3,661,001 ms of the day, which splits into 1 h, 1 min, 1 s
		// and 1 ms.
		int timeOfDay = (int) Math.floorMod(localMillis, ONE_DAY);
		
		// Really this is timeOfDay.ms:
		int millisInSecond = timeOfDay % 1000;
		set (MILLISECOND, millisInSecond);
		timeOfDay /= 1000;

		// Really this is timeOfDay.secs.ms:
		int secondsInMinute = timeOfDay % 60;
		set (SECOND, secondsInMinute);
		timeOfDay /= 60;

		// Really this is timeOfDay.mins.secs.ms:
		int minutesInHour = timeOfDay % 60;
		set (MINUTE, minutesInHour);
		timeOfDay /= 60;

		// Really this is timeOfDay.hours.mins.secs.ms:
		// Time numbers are from 0 to 23:
		set (HOUR_OF_DAY, timeOfDay);
		// 0 for hours 0 to 11 and 1 for 12 to 23; HOUR below is the 0 to 11 remainder.
		set (AM_PM, timeOfDay/12);

		set (HOUR, timeOfDay%12);

		set (ZONE_OFFSET,  0); // for now
		set (DST_OFFSET,   0); // for now

	}

	/**
	 * Computes the date fields from the given millis time.
	 * Years before 1 are mapped to BC.
 	 */
	private final void timeToFields(long t, boolean quick)
	{
		// For example, t = 0 gives 2440587.5 (midnight) and t = 43,200,000 gives 2440588.0 (noon).
		double julianDayX = getJulianDay(t);

		// Julian days begin at noon; shift by half a day to get the civil day.
		long julianDay = (long) (julianDayX + 0.5);

		// Day number in the model calendar, January 1 of year 1 being day 1.
		long noleapEpochDay = julianDay - JDAY_JAN_1_1_1[modelType];

		// Whole model years elapsed since January 1 of year 1. Every year of a type has the same
		// length, so one division suffices.
		int rawYear = (int) Math.floorDiv(noleapEpochDay - 1, DAYS_IN_YEAR[modelType]);
		int january1 = rawYear * DAYS_IN_YEAR[modelType] + 1;

		int dayOfYear = (int)(noleapEpochDay - january1);
		// Depends only on the Julian day, so weekdays run on continuously whatever the model's
		// year length.
		int dayOfWeek = (int)((julianDay + 1) % 7) + SUNDAY;
		int months = NUM_DAYS[modelType].length;
		int month = 0;
		// Picks the first month whose successor starts after dayOfYear, and the last month takes
		// whatever remains. In NO_LEAP, day 58 is February and day 59 is March.
		for (int i=0; i<months; i++) {
			if ( i == months-1 ) {
				month = i;
				break;
			}
			if ( dayOfYear == NUM_DAYS[modelType][i] || dayOfYear < NUM_DAYS[modelType][i+1] ) {
				month = i;
				break;
			}
		}
		
		// The date is 1-based: NO_LEAP day 58 gives 58 - 31 + 1 = 28 February.
		int date = dayOfYear - NUM_DAYS[modelType][month] + 1;
		
		//
		// Implemented with common era rules
		//
		int era = AD;
		
		// rawYear 0 is AD 1. rawYear -1 gives year 0, which becomes 1 BC, and -2 becomes 2 BC.
		int year = rawYear + 1;
		if (year < 1)
		{
			era = BCE;
			year = 1 - year;
		}

		set(ERA, era);
		set(YEAR, year);
		set(MONTH, month + JANUARY);
		set(DATE,  date);
		set(DAY_OF_YEAR, dayOfYear + 1);
		set(DAY_OF_WEEK, dayOfWeek);
		// Quick mode skips the week fields.
		if (quick) return;
		
		set (WEEK_OF_YEAR,  1); // Should be properly functioning
		set (WEEK_OF_MONTH, 1); // someday
		set (DAY_OF_WEEK_IN_MONTH, 1);
	}

	/**
	 * Returns the astronomical Julian day for the given time in
	 * milliseconds since the Unix epoch.
	 */
	public double getJulianDay(long t) {
		// A julian day starts at noon, not midnight.
		return JD_UNIX + t*(1.0/ONE_DAY);
	}
	
	/**
	 * Converts the time field values (<code>fields</code>) to time
	 * value (time offset from the <a href="#Epoch">Epoch</a>, or in
	 * milliseconds for this ClimateModelCalendar).
	 * 
	 * @exception IllegalArgumentException if the calendar is not lenient.
	 */
	public void computeTime()
	{
		// Non-lenient calendars are always rejected, so field values are never range-checked.
		if (!isLenient())
		{
			throw new IllegalArgumentException();
		}

		int era = internalGetEra();
		int year = internalGet(YEAR);

		long jan1JulianDay;

		if (era == BC)
		{
			// BC year n starts n whole model years before January 1 of AD 1, so 1 BC is one year
			// length earlier, matching rawYear -1 above.
			jan1JulianDay = JDAY_JAN_1_1_1[modelType] - DAYS_IN_YEAR[modelType] * (year);
		}
		else
		{
			jan1JulianDay = JDAY_JAN_1_1_1[modelType] + DAYS_IN_YEAR[modelType] * (year-1);
		}
		// 2440587 is the whole-day part of JD_UNIX.
		long julianDiff = jan1JulianDay - 2440587; // days since the Unix epoch
		long millis = julianDiff * ONE_DAY; // 86400000L

		// NUM_DAYS holds the days before each zero-based month, so NO_LEAP March (2) adds 59 days.
		// ONE_DAY is long, so the product does not overflow.
		millis += NUM_DAYS[modelType][internalGet(MONTH)-JANUARY] * ONE_DAY; // add direct day difference
		millis += (internalGet(DATE)-1) * ONE_DAY;

		// An int suffices, since the largest value, 23:59:59.999, is 86,399,999 ms.
		int millisInDay = 0;

		millisInDay += internalGet(HOUR_OF_DAY);
		millisInDay *= 60;
		millisInDay += internalGet(MINUTE);
		millisInDay *= 60;
		millisInDay += internalGet(SECOND);
		millisInDay *= 1000;
		millisInDay += internalGet(MILLISECOND);

		millis += millisInDay;

		// Time zone and DST offsets are not applied.
		time = millis;
	}

	
	/**
	 * @return the length of the given (zero-based) month for the
	 * current model type.
	 */
	private final int monthLength(int month) {
		return MONTH_LENGTH[modelType][month];
	}

	private final int prevMonthLength(int month) {
		return month > 1 ? MONTH_LENGTH[modelType][month-1] : MONTH_LENGTH[modelType][11];
	} 

	/**
	 * Returns the highest minimum value for the given field.
	 */
	public int getGreatestMinimum(int field) {
		// Minimum values do not vary by type, so greatest minimum and minimum share MIN_VALUES.
		return MIN_VALUES[field];
	}
	
	/**
	 * @return the lowest maximum value for the given field.
	 */

	public int getLeastMaximum(int field) {
		return LEAST_MAX_VALUES[modelType][field];
	}

	/**
	 * Returns the highest possible value for the given field
	 */
	public int getMaximum(int field) {
		return MAX_VALUES[modelType][field];
	}

	/**
	 * @return the lowest possible value for the given field.
	 */
	public int getMinimum(int field) {
		return MIN_VALUES[field];
	}

	/**
	 * @return the minimum value of the given field for the current
	 * date of this ClimateModelCalendar.
	 */
	public int getActualMinimum(int field) {
		return getMinimum(field);
	}

	/**
	 * @return the highest value of the given field for the current
	 * date of this ClimateModelCalendar.
	 */
	public int getActualMaximum(int field) {
		switch (field) {
		case Calendar.YEAR: // an irregular value
			return 292275056;
		case Calendar.WEEK_OF_YEAR:
		case Calendar.WEEK_OF_MONTH:
		case Calendar.DAY_OF_WEEK_IN_MONTH:
			// Week fields are left to Calendar's generic computation.
			return super.getActualMaximum(field);
		case Calendar.DATE:
			// get(MONTH) is zero-based, as monthLength expects.
			return monthLength(get(MONTH));
		case Calendar.DAY_OF_YEAR:
			// Every year of a type has the same length, so this does not depend on the current
			// date.
			return DAYS_IN_YEAR[modelType];
		default:
			return getMaximum(field);
		}
	}

	/**
	 * Returns the era, or CE if the era field is not set.
	 */
	private final int internalGetEra()
	{
		// An unset ERA counts as CE (AD).
		return isSet(ERA) ? internalGet(ERA) : CE;
	}

}
