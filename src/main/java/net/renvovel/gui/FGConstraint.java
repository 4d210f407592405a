package net.renvovel.gui;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * The FGConstraint class is used to provide
 * location information for the FlexingGridLayout
 * layout manager. Think of this like a view of the
 * component that it constraints. I.e. the constraint for
 * component "text1" is distinct from the constraint for
 * component "text2". This is a class that the users of
 * the FlexingGridLayout do not have to consciously deal
 * with. However, if you pass a java.awt.Rectangle or
 * java.awt.Point as the constraint when adding a component
 * to FlexingGridLayout, these will be converted to an
 * FGConstraint.
 */
public class FGConstraint
{
    /**
     * Sentinel for the alignment values only. The layout compares it with exact equality.
     */
    public final static double NOT_SET = -9999.0;
    /**
     * The no-argument constructor copies this shared rectangle, so it is never handed out.
     */
    private static final Rectangle DEFAULT_LOCATION =
        new Rectangle(1,1,1,1);

    private double       hAlignment = 0.5;
    private double       vAlignment = 0.5;
    private Rectangle    location;
    private boolean      fill;

    /**
     * The default location is the cell at column 1, row 1, one cell in size, centred and not
     * filled.
     */
    public FGConstraint()
    {
        location = new Rectangle(DEFAULT_LOCATION);
        fill = false;
    }

    /**
     * Constructs FGConstraint with the specified upper-left corner.
     */
    public FGConstraint(Point location)
    {
        // A Point gives a 1 by 1 cell with centred alignment.
        this (new Rectangle(location.x,location.y,1,1),
              0.5, 0.5);
    }

    public FGConstraint(Point location, boolean fill)
    {
        this (new Rectangle(location.x,location.y,1,1),
              0.5, 0.5, fill);
    }

    public FGConstraint(Point location, double hAlignment, double vAlignment)
    {
        this (new Rectangle(location.x,location.y,1,1),
              hAlignment, vAlignment, false);
    }

    /**
     * Constructs an FGConstraint with the specified location.
     */
    public FGConstraint(Rectangle location)
    {
        this (location, 0.5, 0.5, false);
    }

    public FGConstraint(Rectangle location, boolean fill)
    {
        this (location, 0.5, 0.5, fill);
    }

    /**
     * Constructs an FGConstraint with the specified location and horizontal and vertical alignment values. See the getHAlignment() and getVAlignment() methods for more information on alignment values.
     */

    public FGConstraint(Rectangle location, double hAlignment, double vAlignment)
    {
        this (location, hAlignment, vAlignment, false);
    }
    /**
     * Constructs an FGConstraint with the specified location, horizontal and vertical alignment values, and fill value. See the getHAlignment() and getVAlignment() methods for more information on alignment values.
     */
    public FGConstraint(Rectangle location, double hAlignment, double vAlignment, boolean fill)
    {
        // The fields are copied, so later changes to the caller's Rectangle do not move the
        // component. A null location throws NullPointerException.
        this.location = new Rectangle();
        this.location.x = location.x;
        this.location.y = location.y;
        this.location.width = location.width;
        this.location.height = location.height;
        // Alignments are not range-checked here.
        this.hAlignment = hAlignment;
        this.vAlignment = vAlignment;
        this.fill = fill;
    }

    /**
     * Returns the location for this constraint.
     */
    public Rectangle getLocation()
    {
        // This is the internal rectangle itself. Changes made through it take effect at the next
        // layout, without the checks in setConstraints().
        return location;
    }
    /**
     * Returns the alignment of the component horizontally within available space. A return value of 0.0 represents alignment to the left of the available space. A return value of 1.0 represents alignment to the right of the available space. A return value of 0.5 represents horizontal centering. NOT_SET means the component's own alignment is used.
     */
    public double getHAlignment()
    {
        return hAlignment;
    }
    /**
     * Returns the alignment of the component vertically within available space. A return value of 0.0 represents alignment to the top of the available space. A return value of 1.0 represents alignment to the bottom of the available space. A return value of 0.5 represents vertical centering. NOT_SET means the component's own alignment is used.
     */
    public double getVAlignment()
    {
        return vAlignment;
    }
    /**
     * Returns whether the component should be filled, or just sized according to its preferred size
     */
    public boolean isFill()
    {
        return fill;
    }
}
