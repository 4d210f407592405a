/*
 * Parses a pattern once, when built, into the literal text before and after its single conversion
 * and a java.util.Formatter spec for that conversion; each sprintf call formats one value with the
 * spec and wraps it in the literal text. d rounds the double to a long, s prints whole numbers
 * without a fraction, and g and G are worked out here to choose between exponent and fixed
 * notation. A trial format in the constructor makes a spec the Formatter refuses fail at once.
 */
package gov.nasa.giss.text;

import java.text.DecimalFormatSymbols;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Formats a single value with a C printf pattern such as "%.2f", "%8.3e" or "%G". The conversions
 * d, f, e, E, g, G and s are understood with their flags, width and precision. Unlike
 * java.util.Formatter, %g and %G follow C and drop trailing zeros unless the '#' flag is given.
 */
public class PrintfFormat {

    private final String prefix;
    private final String suffix;
    /**
     * Formatter spec without the literal text, such as "%8.3e"; for g and G any '#' has been
     * removed from it.
     */
    private final String spec;
    private final char conversion;
    private final boolean alternate;

    /** Builds the format; a pattern that is not one printf conversion throws IllegalArgumentException. */
    public PrintfFormat(String format) {
	int start = -1;
	for (int i = 0; i < format.length(); i++) {
	    if (format.charAt(i) == '%') {
		// A doubled percent is a literal, so it is skipped; in "100%% %d" the search passes the
		// pair and stops at the percent of %d.
		if (i + 1 < format.length() && format.charAt(i + 1) == '%') { i++; continue; }
		start = i;
		break;
	    }
	}
	if (start < 0) { throw new IllegalArgumentException("No conversion in format '" + format + "'"); }

	int end = start + 1;
	// Flags come first, then any digits and dots of width and precision; the next character must
	// be one of the supported conversions or the pattern is refused.
	while (end < format.length() && "-+ 0#".indexOf(format.charAt(end)) >= 0) { end++; }
	while (end < format.length() && (Character.isDigit(format.charAt(end)) || format.charAt(end) == '.')) { end++; }
	if (end >= format.length() || "dfeEgGs".indexOf(format.charAt(end)) < 0) {
	    throw new IllegalArgumentException("Unsupported conversion in format '" + format + "'");
	}

	// Only the text outside the conversion has its doubled percent signs turned back into one.
	prefix = format.substring(0, start).replace("%%", "%");
	suffix = format.substring(end + 1).replace("%%", "%");
	conversion = format.charAt(end);
	String flagsWidthPrecision = format.substring(start + 1, end);
	// Recorded before the '#' is removed below, since formatG still needs it to keep trailing
	// zeros.
	alternate = flagsWidthPrecision.indexOf('#') >= 0;
	// Java rejects '#' with g, so it is applied here by keeping the trailing zeros.
	if (conversion == 'g' || conversion == 'G') { flagsWidthPrecision = flagsWidthPrecision.replace("#", ""); }
	spec = "%" + flagsWidthPrecision + (conversion == 'd' ? "d" : String.valueOf(conversion));

	// A dummy value of the matching kind runs the whole formatting path, so a spec such as "%.2d"
	// fails here rather than at first use.
	try { sprintf(conversion == 's' ? (Object) "" : (Object) Double.valueOf(0)); }
	catch (IllegalFormatException e) { throw new IllegalArgumentException("Bad format '" + format + "': " + e.getMessage()); }
    }

    /** Formats a number. */
    public String sprintf(double x) {
	String body;
	switch (conversion) {
	case 'd':
	    // Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
	    body = String.format(Locale.getDefault(), spec, Long.valueOf(Math.round(x)));
	    break;
	case 'g':
	case 'G':
	    body = formatG(x);
	    break;
	case 's':
	    // Whole values print without a fraction, 3.0 as "3", while 3.5 prints as "3.5".
	    body = String.format(Locale.getDefault(), spec, formatShortest(x));
	    break;
	default:
	    body = String.format(Locale.getDefault(), spec, Double.valueOf(x));
	}
	return prefix + body + suffix;
    }

    /** Formats a Number as a number, and anything else through its string form. */
    public String sprintf(Object x) {
	if (x instanceof Number) { return sprintf(((Number) x).doubleValue()); }
	// Non-numbers keep the flags, width and precision with an s conversion: "%8.2f" formats "abc"
	// as "%8.2s", giving six spaces then "ab".
	return prefix + String.format(Locale.getDefault(), spec.substring(0, spec.length() - 1) + "s", String.valueOf(x)) + suffix;
    }

    /** C %g: %e when the exponent is below -4 or not below the precision, else %f; trailing zeros dropped. */
    private String formatG(double x) {
	if (Double.isNaN(x) || Double.isInfinite(x)) {
	    // NaN and infinities go through %f with the same flags, as they have no exponent to decide
	    // on.
	    String s = String.format(Locale.getDefault(), spec.replace(Character.toString(conversion), "f"), Double.valueOf(x));
	    return conversion == 'G' ? s.toUpperCase(Locale.ROOT) : s;
	}
	String flags = spec.substring(1, spec.length() - 1);
	int dot = flags.indexOf('.');
	// Precision defaults to 6; a bare dot as in "%.g" gives 0, which is raised to 1 as C does.
	int precision = dot < 0 ? 6 : (dot + 1 < flags.length() ? Integer.parseInt(flags.substring(dot + 1)) : 0);
	if (precision == 0) { precision = 1; }
	String head = dot < 0 ? flags : flags.substring(0, dot);
	// What remains after the leading flags is the width, e.g. "-10" gives flags "-" and width 10.
	String widthText = head.replaceAll("^[-+ 0#]*", "");
	String signFlags = head.substring(0, head.length() - widthText.length());
	int width = widthText.isEmpty() ? 0 : Integer.parseInt(widthText);

	int exponent = 0;
	if (x != 0) {
	    // The exponent after rounding to the precision, as C decides it.
	    String e = String.format(Locale.ROOT, "%." + (precision - 1) + "e", Double.valueOf(x));
	    exponent = Integer.parseInt(e.substring(e.indexOf('e') + 1));
	}
	// Left-justify and zero padding are left out because no width is passed to the Formatter; pad
	// applies them to the final, stripped string.
	String plainFlags = signFlags.replace("-", "").replace("0", "");
	String s;
	// At precision 6, 1234567 has exponent 6 and takes the %e path as 1.23457e+06, while 0.0001234
	// has exponent -4 and takes the fixed path.
	if (exponent < -4 || exponent >= precision) {
	    s = String.format(Locale.getDefault(), "%" + plainFlags + "." + (precision - 1) + "e", Double.valueOf(x));
	    if (!alternate) {
		int e = s.indexOf('e');
		s = stripZeros(s.substring(0, e)) + s.substring(e);
	    }
	} else {
	    // precision - 1 - exponent decimals keep precision significant digits: 0.0001234 gets 9
	    // decimals, "0.000123400", stripped to "0.0001234".
	    s = String.format(Locale.getDefault(), "%" + plainFlags + "." + (precision - 1 - exponent) + "f", Double.valueOf(x));
	    if (!alternate) { s = stripZeros(s); }
	}
	if (conversion == 'G') { s = s.toUpperCase(Locale.ROOT); }
	return pad(s, width, signFlags.indexOf('-') >= 0, signFlags.indexOf('0') >= 0);
    }

    private static String formatShortest(double x) {
	return x == Math.rint(x) && Math.abs(x) < 1e15 ? Long.toString((long) x) : Double.toString(x);
    }

    private static String stripZeros(String s) {
	// The separator of the default locale is used, so "1,500000" from a comma locale becomes
	// "1,5".
	char sep = new DecimalFormatSymbols().getDecimalSeparator();
	// Without a separator the string is a whole number, and its zeros are digits that must stay,
	// as in "100".
	if (s.indexOf(sep) < 0) { return s; }
	int end = s.length();
	while (s.charAt(end - 1) == '0') { end--; }
	if (s.charAt(end - 1) == sep) { end--; }
	return s.substring(0, end);
    }

    private static String pad(String s, int width, boolean left, boolean zeros) {
	if (s.length() >= width) { return s; }
	StringBuilder fill = new StringBuilder();
	// The '-' flag wins over '0': left-justified output is always filled with spaces.
	for (int i = s.length(); i < width; i++) { fill.append(zeros && !left ? '0' : ' '); }
	if (left) { return s + fill; }
	if (zeros) {
	    // Zero fill goes after a leading sign, so "-12" padded to width 6 becomes "-00012".
	    int sign = (s.startsWith("-") || s.startsWith("+") || s.startsWith(" ")) ? 1 : 0;
	    return s.substring(0, sign) + fill + s.substring(sign);
	}
	return fill + s;
    }
}
