package gov.nasa.giss.panoply;

/** Fixed choice lists shared by the plots, their controls and the preference panels. */
public interface PanConstants {

	/** Index 0 runs south to north (-90 on the left), index 1 north to south. */
	public static final String[] ZONE_DIRECTION_NAMES = { "South to North", "North to South" };

	/** Spacing of a lat-vert plot's vertical axis. */
	public static final String[] VERT_UNIT_NAMES = { "Linear", "Log" };

	/** Printf patterns offered for scale and axis labels. */
	public static final String[] SCALE_FORMATS = { "%.0f", "%.1f", "%.2f", "%.3f", "%.1e", "%.2e", "%g" };
}
