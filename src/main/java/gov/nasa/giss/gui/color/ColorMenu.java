/*
 * Shows a fixed set of named colors in a combo box whose items are the names, paired with the
 * colors by array index. The get and set methods map between a color, its name and the selected
 * item by walking these two arrays. A shared renderer draws each entry as a filled square in its
 * color followed by its name. In the dropdown list, the row matching the current selection also
 * gets a check mark.
 */
package gov.nasa.giss.gui.color;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class ColorMenu extends JComboBox {
    /**
     * Parallel to names: colors[i] is the color shown for names[i].
     */
    private Color[] colors;
    private String[] names;
    /**
     * Shared by every menu; loaded from the look-and-feel on first renderer creation and may
     * remain null.
     */
    private static Icon checkIcon;

    // colors & names have to be the same length.
    public ColorMenu(Color[] colors, String[] names) {
        super(names);
        this.colors = colors;
        this.names = names;
        setRenderer(new ColorListCellRenderer(this));
        // Pins the maximum to the preferred size so layouts do not stretch the box.
        setMaximumSize(getPreferredSize());
        setMaximumRowCount(20);
    }

    public void setSelectedColor(Color color) {
        if (color == null) {
            return;
        }
        // Does not stop at the first match, so with duplicate colors the last one is selected;
        // with no match the selection is unchanged.
        for (int i = 0; i < colors.length; ++i) {
            if (colors[i].equals(color)) {
                setSelectedIndex(i);
            }
        }
    }

    public Color getSelectedColor() {
        String choice = (String) getSelectedItem();
        if (choice == null) {
            return null;
        }
        for (int i = 0; i < names.length; ++i) {
            // Matches by reference, which finds the entry because the model holds the very String
            // objects passed to super(names).
            if (names[i] == choice) {
                return colors[i];
            }
        }
        return null;
    }

    /**
     * Returns the first matching name, or an empty string for null or unknown colors, which the
     * renderer then draws as blank text.
     */
    public String getColorName(Color color) {
        if (color == null) {
            return "";
        }
        if (colors == null) {
            return "";
        }
        for (int i = 0; i < colors.length; ++i) {
            if (colors[i].equals(color)) {
                return names[i];
            }
        }
        return "";
    }

    /**
     * Unknown or null names fall back to gray rather than null, so the renderer always has a color
     * to paint.
     */
    public Color getColorForName(String name) {
        if (name == null) {
            return Color.GRAY;
        }
        if (names == null) {
            return Color.GRAY;
        }
        for (int i = 0; i < names.length; ++i) {
            if (names[i].equals(name)) {
                return colors[i];
            }
        }
        return Color.gray;
    }

    //--------------------------------------------------------------------------------

    static class ColorListCellRenderer extends JComponent implements ListCellRenderer {

        private Color color;
        private boolean isChecked;
        private boolean isSelected;
        private boolean isOffset;
        private boolean hasFocus;
        private int prefWidth, prefHeight;
        private int lineHeight;
        private int lineAscent;
        /**
         * Cache flag for the sizes below; each setter clears it so the next size or paint request
         * measures again.
         */
        private boolean measured;
        /**
         * Once set, this renderer stops trying the look-and-feel icon and draws its own check
         * mark.
         */
        private boolean paintIconError;
        private final ColorMenu colorMenu;

        public ColorListCellRenderer(ColorMenu menu) {
            colorMenu = menu;
            measured = false;
            paintIconError = false;
            // One pixel of padding left and right, counted into the preferred size through
            // getInsets.
            this.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
            if (checkIcon == null) {
                checkIcon = UIManager.getIcon("CheckBoxMenuItem.checkIcon");
            }
        }

        public void setColor(Color color) {
            this.color = color;
            measured = false;
            repaint();
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
            measured = false;
            repaint();
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
            measured = false;
            repaint();
        }

        public void setFocused(boolean focused) {
            hasFocus = focused;
            measured = false;
            repaint();
        }

        public void setOffset(boolean offset) {
            isOffset = offset;
            measured = false;
            repaint();
        }

        public void setFont(Font font) {
            super.setFont(font);
            measured = false;
            repaint();
        }

        public Dimension getPreferredSize() {
            if (!measured) {
                measure();
            }
            // Example: a name 20 px wide gives prefWidth 40; with an offset row and a 13 px icon
            // it is 55, and the 1 px side padding makes 57.
            Insets ins = getInsets();
            return new Dimension(prefWidth + ins.left + ins.right, prefHeight + ins.top + ins.bottom);
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (!measured) {
                measure();
            }
            Color fgcolor = getForeground();
            Color bgcolor = getBackground();
            Dimension size = getSize();
            // Only selected rows fill the background; other rows leave whatever the list painted
            // beneath.
            if (isSelected) {
                g.setColor(bgcolor);
                g.fillRect(0, 0, size.width, size.height);
            }
            Insets ins = getInsets();
            int x = ins.left;
            if (isChecked && (checkIcon != null)) {
                if (!paintIconError) {
                    // Paints on a copy so the composite change does not carry over to the swatch
                    // and text drawn later.
                    Graphics2D g2 = (Graphics2D) g.create();
                    if (isSelected) {
                        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OUT));
                    }
                    try {
                        checkIcon.paintIcon(this, g2, x, (size.height - checkIcon.getIconHeight()) / 2);
                    } catch (Exception exc) {
                        paintIconError = true;
                    }
                    g2.dispose();
                }
                // fall back to drawing the check mark by hand
                if (paintIconError) {
                    g.setColor(fgcolor);
                    // Seven short vertical strokes, stepping down then up, form a check about 8 px
                    // wide centered on the icon's height.
                    int xx = x, yy = (size.height - checkIcon.getIconHeight()) / 2;
                    g.drawLine(xx + 7, yy + 1, xx + 7, yy + 3);
                    g.drawLine(xx + 6, yy + 2, xx + 6, yy + 4);
                    g.drawLine(xx + 5, yy + 3, xx + 5, yy + 5);
                    g.drawLine(xx + 4, yy + 4, xx + 4, yy + 6);
                    g.drawLine(xx + 3, yy + 5, xx + 3, yy + 7);
                    g.drawLine(xx + 2, yy + 4, xx + 2, yy + 6);
                    g.drawLine(xx + 1, yy + 3, xx + 1, yy + 5);
                }
            }
            // List rows (index above -1) leave room for the check column, so swatches line up
            // whether checked or not. Without a check icon there is no check column.
            if (isOffset && (checkIcon != null)) {
                x += checkIcon.getIconWidth() + 2;
            }
            // The swatch is a square inset 3 px from the top; at height 20 with no vertical insets
            // it starts at y 3 with side 13, and drawRect's extra pixel ends it at 16.
            int boxTop = ins.top + 3, boxSize = getHeight() - ins.top - ins.bottom - 6 - 1;
            if (isEnabled()) {
                g.setColor(color);
            } else {
                Color c = color;
                Color b = bgcolor;
                // Disabled swatches mix one part color to nine parts background; red 255 over
                // background 200 gives (255 + 1800) / 10 = 205.
                g.setColor(new Color((c.getRed() + 9 * b.getRed()) / 10,
                                     (c.getGreen() + 9 * b.getGreen()) / 10,
                                     (c.getBlue() + 9 * b.getBlue()) / 10));
            }
            g.fillRect(x, boxTop, boxSize, boxSize);
            g.setColor(fgcolor);
            g.drawRect(x, boxTop, boxSize, boxSize);
            x += boxSize + 4;
            g.setColor(fgcolor);
            // Centers the text line vertically and places the baseline at the font ascent within
            // it.
            g.drawString(colorMenu.getColorName(color), x, (size.height - lineHeight) / 2 + lineAscent);
        }

        private synchronized void measure() {
            FontMetrics fm = getFontMetrics(getFont());
            lineHeight = fm.getHeight();
            lineAscent = fm.getAscent();
            // Width is 20 px plus the name's text width; height is one text line plus 4 px.
            prefWidth = 20 + fm.stringWidth(colorMenu.getColorName(color));
            prefHeight = lineHeight + 4;
            if (isOffset && (checkIcon != null)) {
                prefWidth += checkIcon.getIconWidth() + 2;
            }
            measured = true;
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            setSelected(isSelected);
            setFocused(cellHasFocus);
            // Index -1 is the closed box's own display, which gets no check column and no check;
            // list rows are offset, and only the row at the selected index is checked.
            setOffset(index > -1);
            setChecked((index == colorMenu.getSelectedIndex()) && (index > -1));
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            // A null value keeps the previous color and font.
            if (value != null) {
                setColor(colorMenu.getColorForName((String) value));
                setFont(list.getFont());
            }
            return this;
        }

    } // class ColorListCellRenderer
//--------------------------------------------------------------------------------

} // class ColorMenu
