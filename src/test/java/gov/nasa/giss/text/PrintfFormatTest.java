/*
 * Checks that PrintfFormat reproduces C printf output for the %G, %f, %e, %g and %d conversions,
 * with flags, widths, precisions and literal text around them, and that malformed patterns are
 * refused in the constructor. The default locale is set to US for the whole class and restored
 * afterwards.
 */
package gov.nasa.giss.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PrintfFormatTest {

    /**
     * Holds the default locale from before the tests so restoreLocale can put it back.
     */
    private static Locale saved;

    /**
     * Pinning to US keeps the decimal point as "." so the expected strings do not depend on the
     * machine's locale.
     */
    @BeforeClass public static void pinLocale() { saved = Locale.getDefault(); Locale.setDefault(Locale.US); }
    @AfterClass public static void restoreLocale() { Locale.setDefault(saved); }

    @Test public void upperGDropsTrailingZerosAsC() {
	PrintfFormat f = new PrintfFormat("%G");
	assertEquals("1.5", f.sprintf(1.5));
	assertEquals("1000", f.sprintf(1000));
	assertEquals("1E+06", f.sprintf(1e6));
	assertEquals("-45.25", f.sprintf(-45.25));
	assertEquals("0", f.sprintf(0));
	// With six significant digits, 1.23456789e-5 rounds to 1.23457, and an exponent below -4
	// switches the output to exponent form.
	assertEquals("1.23457E-05", f.sprintf(0.0000123456789));
	// Here the exponent is exactly -4, so the value stays in fixed form.
	assertEquals("0.0001", f.sprintf(0.0001));
	assertEquals("12.5", f.sprintf((Object) Double.valueOf(12.5)));
    }

    @Test public void scaleFormats() {
	assertEquals("3", new PrintfFormat("%.0f").sprintf(2.5001));
	assertEquals("-0.1", new PrintfFormat("%.1f").sprintf(-0.06));
	assertEquals("273.15", new PrintfFormat("%.2f").sprintf(273.149));
	assertEquals("1.000", new PrintfFormat("%.3f").sprintf(1));
	assertEquals("1.2e+03", new PrintfFormat("%.1e").sprintf(1234));
	assertEquals("-5.00e-03", new PrintfFormat("%.2e").sprintf(-0.005));
	assertEquals("999999", new PrintfFormat("%g").sprintf(999999));
	// 999999.5 rounds up to 1000000, whose exponent 6 reaches the precision of 6, so it flips to
	// exponent form while 999999 does not.
	assertEquals("1e+06", new PrintfFormat("%g").sprintf(999999.5));
    }

    @Test public void flagsWidthPrecisionAndText() {
	// The double 41.7 is rounded, not truncated, to 42 and then right-aligned in five columns.
	assertEquals("   42", new PrintfFormat("%5d").sprintf(41.7));
	assertEquals("1.50  |", new PrintfFormat("%-6.2f|").sprintf(1.5));
	// The zero flag pads after the sign, so "+1.5" becomes "+001.5" at width 6.
	assertEquals("+001.5", new PrintfFormat("%+06g").sprintf(1.5));
	assertEquals("2.00000", new PrintfFormat("%#g").sprintf(2));
	assertEquals("x = ab%", new PrintfFormat("x = %.2s%%").sprintf((Object) "abc"));
    }

    @Test public void badFormatsAreRefused() {
	// Each pattern must be refused: one has no conversion, one has an unknown letter, one has a
	// precision on %x, and one combines the - and 0 flags.
	String[] bad = { "no conversion", "%q", "%.2x", "%-05d" };
	for (int i = 0; i < bad.length; i++) {
	    try { new PrintfFormat(bad[i]); fail(bad[i]); }
	    catch (IllegalArgumentException expected) { }
	}
    }
}
