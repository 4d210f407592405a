/*
 * Holds constants and helpers shared by every window: the menu resource bundle, the standard panel
 * border, the pair of drop-area borders and the Mac test. It cannot be instantiated.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.xml.XmlPropertiesBundle;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/** Static resources shared across the application. */
public final class PanGlobals {

	/**
	 * Loaded once, when this class is first used.
	 */
	public static final XmlPropertiesBundle MENU_PROPERTIES =
		XmlPropertiesBundle.getBundle("gov.nasa.giss.panoply.resources.Menus");

	/** Empty 5 px border that every panel layout assumes. */
	public static final Border STANDARD_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);

	/** Idle and highlighted borders of a drop area, with equal insets. */
	public static final Border QUIET_DRAG_BORDER = BorderFactory.createEmptyBorder(3, 3, 3, 3);
	/**
	 * The 3-pixel line matches the 3-pixel empty border, so switching between them does not move
	 * the contents.
	 */
	public static final Border ACTIVE_DRAG_BORDER = BorderFactory.createLineBorder(new Color(51, 102, 204), 3);

	private PanGlobals() { }

	public static boolean isMacintosh() {
		// The "" default keeps startsWith from running on null when the property is not set.
		return System.getProperty("os.name", "").startsWith("Mac");
	}
}
