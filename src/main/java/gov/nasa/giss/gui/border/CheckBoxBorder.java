/*
 * Shows a checkbox in place of the title text of a titled border, so that the checkbox sits in the
 * border's title band. getBorderInsets widens the title edge by the checkbox's preferred height.
 * paintBorder then calls getCheckBoxRect, which works out where the checkbox goes inside the
 * component and moves it there with setBounds. It also draws the inner border moved clear of that
 * band and fills the checkbox area with the background so the line does not cross it. The checkbox
 * may be null, and then the border lays out and places no title.
 */
package gov.nasa.giss.gui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/** This is a generalization of the TitledBorder that allows a checkbox to replace the title.
 * 
 */
public class CheckBoxBorder extends TitledBorder {
    /**
     * May be null; every method that reads it checks for null, except getCheckBoxRect, which needs
     * a non-null checkbox.
     */
    protected JCheckBox checkbox;

    public CheckBoxBorder(JCheckBox jcb) {
        this(null, jcb, LEFT, TOP);
    }

    public CheckBoxBorder(Border border) {
        this(border, null, LEFT, TOP);
    }

    public CheckBoxBorder(Border border, JCheckBox jcb) {
        this(border, jcb, LEFT, TOP);
    }

    /**
     * The title is blank and the font and color are null because the checkbox takes the title's
     * place; with a null border, the field takes the default that TitledBorder.getBorder supplies.
     */
    public CheckBoxBorder(Border border, JCheckBox jcb, int titleJustification, int titlePosition) {
        super(border, "", titleJustification, titlePosition, null, null);
        checkbox = jcb;
        if (border == null) {
            this.border = super.getBorder();
        }
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        // Starts 2 px inside each edge; the switch below then moves only the edge that carries the
        // checkbox.
        Rectangle borderRect = new Rectangle(x + 2, y + 2, w - 4, h - 4);
        Insets borderInsets;
        if (border == null) {
            borderInsets = new Insets(0, 0, 0, 0);
        } else {
            borderInsets = border.getBorderInsets(c);
        }
        Rectangle rect = new Rectangle(x, y, w, h);
        Insets insets = getBorderInsets(c);
        // This also moves the checkbox to its computed bounds, so the child is repositioned on
        // every paint. Without a checkbox the area is empty.
        Rectangle crect = (checkbox == null) ? new Rectangle() : getCheckBoxRect(rect, insets);
        int diff;
        switch (titlePosition) {
            case DEFAULT_POSITION: // 0
            case TOP: // 2
                // Centers the border line on the title band; with border top inset 1 and checkbox
                // height 20, insets.top is 24, so diff = 12 - 1 - 2 = 9 and the line sits at y+11,
                // near the middle of a checkbox spanning y+2 to y+22.
                diff = insets.top / 2 - borderInsets.top - 2;
                borderRect.y += diff;
                borderRect.height -= diff;
                break;
            case ABOVE_TOP: // 1 
                // Outside positions push the border fully past the checkbox height plus a 2 px
                // gap; BELOW_TOP and ABOVE_BOTTOM keep the plain 2 px inset.
                diff = crect.height + 2;
                borderRect.y += diff;
                borderRect.height -= diff;
                break;
            case BOTTOM: // 5
                diff = insets.bottom / 2 - borderInsets.bottom - 2;
                borderRect.height -= diff;
                break;
            case BELOW_BOTTOM: // 6
                diff = crect.height + 2;
                borderRect.height -= diff;
                break;
        }
        border.paintBorder(c, g, (int) borderRect.getX(), (int) borderRect.getY(), (int) borderRect.getWidth(), (int) borderRect.getHeight());
        Color col = g.getColor();
        // Clears the area behind the checkbox so the border line does not show through it, then
        // restores the caller's color.
        g.setColor(c.getBackground());
        g.fillRect((int) crect.getX(), (int) crect.getY(), (int) crect.getWidth(), (int) crect.getHeight());
        g.setColor(col);
        // getCheckBoxRect needs a non-null checkbox.
        if (checkbox != null) {
            checkbox.repaint();
        }

    }

    /** Reinitialize the insets parameter with this Border's current Insets.
     */
    public Insets getBorderInsets(Component c, Insets insets) {
        Insets borderInsets;
        if (border == null) {
            borderInsets = new Insets(0, 0, 0, 0);
        } else {
            borderInsets = border.getBorderInsets(c);
        }
        insets.top = borderInsets.top;
        insets.right = borderInsets.right;
        insets.bottom = borderInsets.bottom;
        insets.left = borderInsets.left;
        insets.top += EDGE_SPACING + TEXT_SPACING;
        insets.right += EDGE_SPACING + TEXT_SPACING;
        insets.bottom += EDGE_SPACING + TEXT_SPACING;
        insets.left += EDGE_SPACING + TEXT_SPACING;
        // Only with both a component and a checkbox does the title edge grow; otherwise only the
        // base spacing is returned.
        if ((c != null) && (checkbox != null)) {
            int cheight = 0;
            if (checkbox != null) {
                cheight = checkbox.getPreferredSize().height;
            }
            switch (titlePosition) {
                case DEFAULT_POSITION: // 0
                case TOP: // 2
                    // On-line positions add only the amount by which the checkbox is taller than
                    // the border's own inset; e.g. inset 1 and height 20 give 1 + 4 + 19 = 24.
                    insets.top += Math.max(cheight, borderInsets.top) - borderInsets.top;
                    break;
                case ABOVE_TOP: // 1
                    // Positions off the line add the full checkbox height plus TEXT_SPACING; inset
                    // 1 and height 20 give 1 + 4 + 20 + 2 = 27.
                    insets.top += cheight + TEXT_SPACING;
                    break;
                case BELOW_TOP: // 3
                    insets.top += cheight + TEXT_SPACING;
                    break;
                case ABOVE_BOTTOM: // 4
                    insets.bottom += cheight + TEXT_SPACING;
                    break;
                case BOTTOM: // 5
                    insets.bottom += Math.max(cheight, borderInsets.bottom) - borderInsets.bottom;
                    break;
                case BELOW_BOTTOM: // 6
                    insets.bottom += cheight + TEXT_SPACING;
                    break;
            }
            return insets;
        } else {
            return insets;
        }
    }

    public JCheckBox getCheckBox() {
        return checkbox;
    }

    /**
     * Only swaps the reference; the new checkbox gets its size and place on the next paintBorder.
     */
    public void setCheckBox(JCheckBox jcb) {
        checkbox = jcb;
    }

    // recomputes the location of the checkbox's rectangle
    public Rectangle getCheckBoxRect(Rectangle rect, Insets borderInsets) {
        Dimension csize = checkbox.getPreferredSize();
        Rectangle crect = new Rectangle(0, 0, (int) csize.getWidth(), (int) csize.getHeight());
        switch (titlePosition) {
            case DEFAULT_POSITION: // 0
            case TOP: // 2
                // Centers the checkbox in the part of the top inset left after the edge and text
                // spacing.
                crect.y = EDGE_SPACING + ((borderInsets.top - EDGE_SPACING - TEXT_SPACING - (int) csize.getHeight()) / 2);
                break;
            case ABOVE_TOP: // 1
                crect.y = EDGE_SPACING;
                break;
            case BELOW_TOP: // 3
                crect.y = borderInsets.top - (int) csize.getHeight() - EDGE_SPACING;
                break;
            case ABOVE_BOTTOM: // 4
                crect.y = (int) rect.getHeight() - borderInsets.bottom + EDGE_SPACING;
                break;
            case BOTTOM: // 5
                crect.y = (int) rect.getHeight() - borderInsets.bottom + EDGE_SPACING
                        + ((borderInsets.bottom - EDGE_SPACING - TEXT_SPACING - (int) csize.getHeight()) / 2);
                break;
            case BELOW_BOTTOM: // 6
                crect.y = (int) rect.getHeight() - (int) csize.getHeight() - EDGE_SPACING;
                break;
        }
        switch (titleJustification) {
            case DEFAULT_JUSTIFICATION: // 0
            case LEFT: // 1
                // LEFT indents by TEXT_INSET_H past the left inset; RIGHT mirrors this from the
                // right edge, and CENTER ignores the insets.
                crect.x = TEXT_INSET_H + borderInsets.left;
                break;
            case CENTER: // 2
                crect.x = ((int) rect.getWidth() - (int) crect.getWidth()) / 2;
                break;
            case RIGHT: // 3
                crect.x = (int) rect.getWidth() - borderInsets.right - TEXT_INSET_H - (int) crect.getWidth();
                break;
        }
        checkbox.setBounds((int) crect.getX(), (int) crect.getY(), (int) csize.getWidth(), (int) csize.getHeight());
        return crect;
    }
}
