/*
 * A color menu preset with thirteen named Swing colors, starting on the given color.
 */
package gov.nasa.giss.gui.color;

import java.awt.Color;

/**
 * A ColorMenu with a fixed list of named colours: black, the greys, white and a rainbow.
 * A colour not in the list leaves the selection as it is.
 */
public class RainbowColorMenu extends ColorMenu {
    /**
     * COLORS and NAMES are parallel: each index pairs a color with its label, so the two arrays
     * must change together.
     */
    private static final Color[] COLORS = {
        Color.black, Color.darkGray, Color.gray, Color.lightGray, Color.white,
        Color.red, Color.orange, Color.yellow, Color.green, Color.cyan, Color.blue,
        Color.magenta, Color.pink };
    private static final String[] NAMES = {
        "Black", "Dark Gray", "Gray", "Light Gray", "White",
        "Red", "Orange", "Yellow", "Green", "Cyan", "Blue",
        "Magenta", "Pink" };

    public RainbowColorMenu(Color initial) {
        super(COLORS, NAMES);
        setSelectedColor(initial);
    }
}
