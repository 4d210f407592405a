/*
 * Lists the ways a plot can combine its two arrays. Each constant carries the label that toString
 * returns, so a menu of these constants shows readable text.
 */
package gov.nasa.giss.panoply;

/** How the two arrays of a plot are combined. */
public enum CombinationType {
	ARRAY_1_ONLY("Array 1 only"),
	ARRAY_2_ONLY("Array 2 only"),
	ARRAY_1MINUS2("Array 1 - Array 2"),
	ARRAY_2MINUS1("Array 2 - Array 1"),
	ARRAY_1MINUS2_PCT("Array 1 - Array 2, % of Array 2"),
	ARRAY_2MINUS1_PCT("Array 2 - Array 1, % of Array 1"),
	ARRAY_1PLUS2("Array 1 + Array 2"),
	ARRAY_1TIMES2("Array 1 * Array 2"),
	ARRAY_AVERAGE12("Average of Arrays 1 and 2"),
	ARRAY_MAGNITUDE12("Magnitude of Arrays 1 and 2");

	/** The same object as ARRAY_1_ONLY: AbstractData compares with ==. */
	public static final CombinationType ONE_ARRAY_DEFAULT = ARRAY_1_ONLY;

	private final String text;

	private CombinationType(String text) { this.text = text; }

	/**
	 * Returns the label, not the constant's name; name() still gives that.
	 */
	public String toString() { return text; }
}
