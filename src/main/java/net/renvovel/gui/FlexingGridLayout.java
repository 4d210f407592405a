package net.renvovel.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * A grid layout manager for AWT whose cells may span several
 * columns and rows, with weights for distributing extra space.
 * Column and row indices start at 0.
 * <P>
 * Example usage:
 * <PRE>
 * JPanel buttonPanel = new JPanel();
 * FlexingGridLayout layout = new FlexingGridLayout(new Dimension(4,1), 5, 5);
 * layout.setRigidWidth(true);
 * layout.setRigidHeight(true);
 * buttonPanel.setLayout(layout);
 * buttonPanel.add(new JButton("Cancel"), new Point(0,0));
 * buttonPanel.add(new JButton("Apply"), new Point(1,0));
 * buttonPanel.add(new JButton("OK"), new Point(3,0));
 *
 * JPanel infoPanel = new JPanel();
 * infoPanel.setLayout(new FlexingGridLayout(new Dimension(1,2)));
 * FGConstraint fgc = new FGConstraint(new Rectangle(0,0,1,1), 0.0, 1.0);
 * infoPanel.add(new JLabel("My title property"), fgc);
 * fgc = new FGConstraint(new Rectangle(0,1,1,1), FGConstraint.NOT_SET, FGConstraint.NOT_SET);
 * infoPanel.add(new JTextField("My 'text' property value", 16), fgc);
 * </PRE>
 */

public class FlexingGridLayout implements LayoutManager2 {

    private Dimension   gridsize;       // grid dimensions
    private int         hGap, vGap;     // space between cells
    private boolean     hRigid = false; // force cell widths to be equal
    private boolean     vRigid = false; // force cell heights to be equal
    /**
     * Maps each component to the FGConstraint built in setConstraints(). Components added without
     * constraints have no entry, and both sizing and layout skip them.
     */
    private Hashtable   compTable;      // maps components to constraints

    // column and row weights, and the calculated column widths and row heights
    private float[]     colWeight;
    private float[]     rowWeight;
    /**
     * Rewritten by every calculateCellSizes() call. layoutContainer() reads them straight after
     * its own call.
     */
    private int[]       prefWidths;
    private int[]       prefHeights;

    /**
     * Creates a new FlexingGridLayout with 1 row and 1 column,
     * Cell Rigidity set to false for height and width,
     * and no gaps between cells.
     */
    public FlexingGridLayout()
    {
        this(new Dimension(1, 1));
    }

    /**
     * Creates a new FlexingGridLayout with the specified dimensions
     * (grid size),
     * Cell Rigidity set to false for height and width,
     * and no gaps between cells.
     */
    public FlexingGridLayout(Dimension size)
    {
        this(size, 0, 0);
    }

    /**
     * Creates a new FlexingGridLayout with the specified dimensions
     * (grid size), hgap and vgap,
     * and Cell Rigidity set to false for height and width.
     */
    public FlexingGridLayout(Dimension size, int hGap, int vGap)
    {
        setGridsize(size);
        this.hGap = hGap;
        this.vGap = vGap;
        this.compTable = new Hashtable();
    }

    /**
     * Gets the gridsize currently in use for this layout
     */
    public Dimension getGridsize()
    {
        return new Dimension(gridsize);
    }

    /**
     * Sets the gridsize for this layout.
     * @param  size    Grid size to use
     */
    public void setGridsize(Dimension size)
    {
        this.setGridsize(size.width, size.height);
    }

    /**
     * Sets the gridsize for this layout.
     * @param  width   Grid size to use for width
     * @param  height  Grid size to use for height
     */
    public void setGridsize(int width, int height)
    {
        // Reallocates every table and resets all weights to 1.0. Weights set earlier are lost, so
        // set them after the grid size. Constraints already stored are not rechecked.
        if (width > 0 && height > 0)
        {
            gridsize    = new Dimension(width, height);
            prefWidths  = new int[width];
            prefHeights = new int[height];
            colWeight   = new float[width];
            rowWeight   = new float[height];
            for (int i=0; i<width; i++)
                colWeight[i] = 1.0f;
            for (int i=0; i<height; i++)
                rowWeight[i] = 1.0f;
        }
        else
            throw new IllegalArgumentException("Dimensions must be greater than zero");
    }

    /**
     * Set cell width rigidity -- whether cells must all be the same width.
     * Set to true if the cells have to be the same width (only as wide as
     * the widest), or set to false if the can be different widths as necessary.
     * @param   b   width rigidity
     */
    public void setRigidWidth(boolean b)
    {
        hRigid = b;
    }

    /**
     * Set cell height rigidity -- whether cells must all be the same height.
     * Set to true if the cells have to be the same height (only as tall as
     * the tallest), or set to false if the can be different heights as necessary.
     * @param   b   height rigidity
     */
    public void setRigidHeight(boolean b)
    {
        vRigid = b;
    }

    public void setRowWeight(int row, float weight)
    {
        if ((row >= 0) && (row < gridsize.height))
        {
            // Negative weights are clamped to 0. A column or row with weight 0 gets no share of
            // extra or missing space.
            if (weight < 0.0f)
                rowWeight[row] = 0.0f;
            else
                rowWeight[row] = weight;
        }
        else
            throw new IllegalArgumentException("Invalid row index: "+ row +" ("+ gridsize.height +")");
    }

    public void setColumnWeight(int col, float weight)
    {
        if ((col >= 0) && (col < gridsize.width))
        {
            if (weight < 0.0f)
                colWeight[col] = 0.0f;
            else
                colWeight[col] = weight;
        }
        else
            throw new IllegalArgumentException("Invalid column index: "+ col +" ("+ gridsize.width +")");
    }

    /**
    * Does nothing; components must be added with constraints to be laid out.
    */
    public void addLayoutComponent(String name, Component comp)
    {
    }

    /**
     * Container.add() routes here. Any constraint other than FGConstraint, Rectangle or Point
     * throws IllegalArgumentException.
     */
    public void addLayoutComponent(Component comp, Object constraints)
    {
        setConstraints(comp, constraints);
    }

    /**
     * Sets the constraints for the specified component. The constraints may be either
     * <UL>
     * <LI>A java.awt.Point identifying the column,row cell for the component
     * <LI>A java.awt.Rectangle identifying the column,row rectangle for the component
     * <LI>A FGConstraint object that identifies the rectangle location, horizontal
     *     and vertical alignment values, and fill value.
     * </UL>
     * @param  comp the component to be added
     * @param  constraints the contraints to be applied
     */
    public void setConstraints(Component comp, Object constraints)
    {
        FGConstraint fgc;

        if (constraints instanceof FGConstraint)
        {
            fgc = (FGConstraint)constraints;
        }
        else if (constraints instanceof java.awt.Rectangle)
        {
            // it's a rectangle constraint -- convert it
            Rectangle r = (Rectangle)constraints;
            fgc = new FGConstraint(r);
        }
        else if (constraints instanceof java.awt.Point)
        {
            // it's a point constraint -- convert it
            Point p = (Point)constraints;
            fgc = new FGConstraint(p);
        }
        else
        {
            throw new IllegalArgumentException("Invalid constraints for FG");
        }

        // Nothing is checked against the grid size here. At layout time, components whose origin
        // lies outside the grid are skipped, and spans are clipped at the last column or row.
        Rectangle r = fgc.getLocation();
        if ((r.x < 0) || (r.y < 0))
        {
            throw new IllegalArgumentException("Cannot add to layout: "+
                                               "Location rect x and y must be >= 0");
        }
        if ((r.width < 1) || (r.height < 1))
        {
            throw new IllegalArgumentException("Cannot add to layout: "+
                                               "Location rect width and height must be > 0");
        }

        // Everything looks ok as a valid constraint
        compTable.put(comp, fgc);
    }

    /**
    * Removes the specified component from the layout
    */
    public void removeLayoutComponent(Component comp)
    {
        compTable.remove(comp);
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        // Both this and minimumLayoutSize() size cells from each child's getPreferredSize(), so
        // the two results are equal.
        return calculateCellSizes(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return calculateCellSizes(parent, false);
    }

    public Dimension maximumLayoutSize(Container target)
    {
        // Unbounded, so the parent may grow freely.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    private Dimension calculateCellSizes(Container parent, boolean preferred)
    {
        Dimension d = new Dimension(0, 0);

        int ccount = parent.getComponentCount();
        // With no children the result is 0 by 0 without insets, and the width and height tables
        // keep their previous contents.
        if (ccount == 0) return d;

        // clear (initialize) width and height tables
        for (int i=0; i<gridsize.width; i++)
            prefWidths[i] = 0;
        for (int i=0; i<gridsize.height; i++)
            prefHeights[i] = 0;

        // assign widths and heights for individual-width and individual-height components
        for (int i=0; i<ccount; i++)
        {
            Component c = parent.getComponent(i);
            if (c == null) continue;

            Object obj = compTable.get(c);
            Rectangle r = null;

            if (obj instanceof FGConstraint)
                r = ((FGConstraint)obj).getLocation();
            else
                continue;

            if (r == null) continue;
            // components whose origin lies outside the grid are skipped, as in layoutContainer()
            if ((r.x >= gridsize.width) || (r.y >= gridsize.height)) continue;

            Dimension csize = c.getPreferredSize();

            if (r.width == 1)
                prefWidths[r.x] = Math.max(prefWidths[r.x], csize.width);

            if (r.height == 1)
                prefHeights[r.y] = Math.max(prefHeights[r.y], csize.height);
        }

        // assign widths and heights for other components -- add space till
        // components fit in their boxes (don't worry about trying to evenly distribute space)
        for (int i=0; i<ccount; i++)
        {
            Component c = parent.getComponent(i);
            if (c == null) continue;

            Object obj = compTable.get(c);
            Rectangle r = null;

            if (obj instanceof FGConstraint)
                r = ((FGConstraint)obj).getLocation();
            else if (obj instanceof java.awt.Rectangle)
                r = (Rectangle)obj;
            else if (obj instanceof java.awt.Point)
                r = new Rectangle(((Point)obj).x, ((Point)obj).y, 1, 1);
            else continue;

            if (r == null) continue;

            Dimension csize = c.getPreferredSize();

            if (r.width > 1)  // only worry about multi-column components
            {
                // Starts with the gaps inside the span. For 3 columns with hGap 5 and widths 40,
                // 30, 20, extent = 10 + 90 = 100. A component 130 wide then needs 30 more.
                int extent = (r.width-1) * hGap;
                float totalWeight = 0;
                for (int j=0; j<r.width; j++)
                {
                    int col = r.x + j;
                    // no point in calculating more since col is outside grid
                    if (col >= gridsize.width)
                    {
                        // Makes extent larger than any realistic preferred size, so no space is
                        // added for a span running past the grid edge.
                        extent = java.lang.Short.MAX_VALUE; // just to avoid overflow
                        break;
                    }
                    totalWeight+= colWeight[col];

                    extent += prefWidths[col];
                }
                if (extent < csize.width) // *SIGH* no danger or expansion -- add space!
                {
                    int needed = csize.width - extent;
                    if (totalWeight > 0.0)
                    {
                        // they are explictly setting weights -- divy up the space accordingly
                        float eachcol = needed / totalWeight;
                        for (int j=0; j<r.width; j++)
                            prefWidths[r.x + j] += (int)(colWeight[r.x + j] * eachcol);
                    }
                    else
                    {
                        // all weights are zero...just spread equally across all columns spanned
                        needed = csize.width - extent;
                        // For needed 31 over 3 columns, each column gets 10; the remainder is
                        // dropped.
                        int eachcol = needed / r.width;
                        for (int j=0; j<r.width; j++)
                            prefWidths[r.x + j] += eachcol;
                    }
                }
            }

            // Rows split the shortfall evenly and ignore rowWeight.
            if (r.height > 1)  // only worry about multi-row components
            {
                int extent = (r.height-1) * vGap;
                for (int j=0; j<r.height; j++)
                {
                    int row = r.y + j;
                    // no point in calculating more since row is outside grid
                    if (row >= gridsize.height)
                    {
                        extent = java.lang.Short.MAX_VALUE; // just to avoid overflow
                        break;
                    }
                    extent += prefHeights[row];
                }
                if (extent < csize.height) // *SIGH* no danger or expansion -- add space!
                {
                    int eachRow = (csize.height - extent) / r.height;
                    for (int j=0; j<r.height; j++)
                        prefHeights[r.y + j] += eachRow;
                }
            }
        }

        // if it's set to be rigid, set all to the maximum
        if (hRigid)
        {
            // Applied after the span passes, so growth from a spanning component also raises the
            // common width.
            int maxwidth = 0;
            for (int j=0; j<gridsize.width; j++)
                maxwidth = Math.max(maxwidth, prefWidths[j]);
            for (int j=0; j<gridsize.width; j++)
                prefWidths[j] = maxwidth;
        }

        // if it's set to be rigid, set all to the maximum
        if (vRigid)
        {
            int maxheight = 0;
            for (int j=0; j<gridsize.height; j++)
                maxheight = Math.max(maxheight, prefHeights[j]);
            for (int j=0; j<gridsize.height; j++)
                prefHeights[j] = maxheight;
        }

        // now we know how much space we need columnwise and rowwise,
        // and we know how much space must go between each column and row,
        // and we know how much insets we must provide
        Insets is = parent.getInsets();
        for (int i = 0; i < gridsize.width; i++)
            d.width += prefWidths[i];
        for (int i = 0; i < gridsize.height; i++)
            d.height += prefHeights[i];
        // n columns have n - 1 gaps between them.
        d.width += hGap * (gridsize.width-1) + is.left + is.right;
        d.height += vGap * (gridsize.height-1) + is.top + is.bottom;

        return d;
    }

    public void layoutContainer(Container parent)
    {
        // Holding the tree lock keeps the child list stable while bounds are set.
        synchronized (parent.getTreeLock())
        {
            int ccount = parent.getComponentCount();
            if (ccount == 0) return;

            Dimension psize = parent.getSize();
            Insets insets = parent.getInsets();
            // Besides the total size, this call refills prefWidths and prefHeights, which the edge
            // arrays below are built from.
            Dimension minsize = calculateCellSizes(parent, false);
            // One extra slot so that leftedge[i + 1] is valid for the last column.
            int[] leftedge = new int[gridsize.width + 1];
            int[] topedge = new int[gridsize.height + 1];
            int[] rightedge = new int[gridsize.width + 1];
            int[] bottomedge = new int[gridsize.height + 1];

            leftedge[0] = insets.left;
            topedge[0] = insets.top;

            for (int i = 0; i < gridsize.width; i++)
            {
                // With left inset 2, widths 40 and 60 and hGap 5, the left edges are 2, 47, 112
                // and the right edges are 42, 107.
                rightedge[i] = leftedge[i] + prefWidths[i];
                leftedge[i + 1] = rightedge[i] + hGap;
            }

            for (int i = 0; i < gridsize.height; i++)
            {
                bottomedge[i] = topedge[i] + prefHeights[i];
                topedge[i + 1] = bottomedge[i] + vGap;
            }

            // Negative when the parent is smaller than needed. Columns then shrink by weight just
            // as they grow when it is positive.
            int xExcess = psize.width - minsize.width;
            int yExcess = psize.height - minsize.height;

            if (xExcess  != 0)  // there is extra width to distribute
            {
                // how 'heavy' is the requested grid width (i.e. total of all column weights)?
                float totalWeight = 0.0f;
                for (int col=0; col < gridsize.width; col++)
                    totalWeight+= colWeight[col];

                // With all weights 0, no column absorbs the difference, and the grid keeps its
                // computed size.
                if (totalWeight > 0.0f)
                {
                    // Each column also shifts by the space already given to the columns before it.
                    // For excess 30 and weights 1, 2, shares are 10 and 20: rightedge[0] gains 10,
                    // leftedge[1] gains 10 and rightedge[1] gains 30. Truncated shares can leave a
                    // few pixels unused at the far edge.
                    int prevAdded = 0;  // total space added to previous columns
                    for (int col=0; col < gridsize.width; col++)
                    {
                        int addHere = (int)((colWeight[col] / totalWeight) * xExcess);
                        rightedge[col]+= addHere + prevAdded;
                        leftedge[col+1]+= addHere + prevAdded;
                        prevAdded+= addHere;
                    }
                }
            }

            if (yExcess  != 0)  // there is extra height to distribute
            {
                // how 'heavy' is the requested grid height (i.e. total of all row weights)?
                float totalWeight = 0.0f;
                for (int row=0; row < gridsize.height; row++)
                    totalWeight+= rowWeight[row];

                if (totalWeight > 0.0f)
                {
                    int prevAdded = 0;
                    for (int row=0; row < gridsize.height; row++)
                    {
                        int addHere = (int)((rowWeight[row] / totalWeight) * yExcess);
                        bottomedge[row]+= addHere + prevAdded;
                        topedge[row+1]+= addHere + prevAdded;
                        prevAdded+= addHere;
                    }
                }
            }

            for (int i = 0; i < ccount; i++)
            {
                Component c = parent.getComponent(i);
                if (c == null) continue;

                Object obj = compTable.get(c);
                Rectangle r = null;
                double ha;  // horizontal alignment
                double va;  // vertical alignment

                // An FGConstraint supplies its own alignment; a Rectangle uses the component's
                // alignment.
                if (obj instanceof FGConstraint)
                {
                    r = ((FGConstraint)obj).getLocation();
                    ha = ((FGConstraint)obj).getHAlignment();
                    va = ((FGConstraint)obj).getVAlignment();
                }
                else if (obj instanceof java.awt.Rectangle)
                {
                    r = (Rectangle)obj;
                    try
                    {
                        ha = c.getAlignmentX();
                        va = c.getAlignmentY();
                    }
                    catch (Exception ignore)
                    { continue; }
                }
                else continue;

                // validate the location
                if (r == null) continue;

                // Components whose origin lies outside the grid are not given bounds at all.
                if ((r.x >= gridsize.width) || (r.y >= gridsize.height))
                {
                    // oops...not going to fit in the grid...just ignore it...
                    continue;
                }

                int cleft = leftedge[r.x];
                int ctop = topedge[r.y];

                int cright;
                int cbottom;

                // A span running past the grid ends at the last column.
                if ((r.x + r.width) <= gridsize.width)
                    cright = rightedge[r.x + r.width - 1]; // fits in the grid
                else
                    cright = rightedge[gridsize.width - 1]; // just use the last column then

                if ((r.y + r.height) <= gridsize.height)
                    cbottom = bottomedge[r.y + r.height - 1]; // fits in the grid
                else
                    cbottom = bottomedge[gridsize.height - 1]; // just use the last row then

                int cwidth = cright - cleft;
                int cheight = cbottom - ctop;

                Dimension pref = c.getPreferredSize();
                Dimension max = c.getMaximumSize();
                // Fill affects width only. Height is always limited to the preferred and maximum
                // height below.
                if (!((FGConstraint)obj).isFill())
                {
                // fit into cell, with constraints
                if ((cwidth > pref.width) && (pref.width > 0))
                    cwidth = pref.width;
                if ((cwidth > max.width) && (max.width > 0))
                    cwidth = max.width;
                }
                if ((cheight > pref.height) && (pref.height > 0))
                    cheight = pref.height;
                if ((cheight > max.height) && (max.height > 0))
                        cheight = max.height;

                // Leftover cell width after sizing. For a 100-wide cell, width 60 and alignment
                // 0.5, cleft moves right by 20.
                int xExtra = (cright - cleft) - cwidth;
                if (xExtra > 0) // extra horizontal space in cell
                {
                    // With NOT_SET, the component's getAlignmentX() is used, but only if it lies
                    // within 0 to 1. Otherwise the component stays at the left edge.
                    if (ha != FGConstraint.NOT_SET)
                    {
                        int extra = (int)(ha * (float)xExtra);
                        cleft += extra;
                    }
                    else
                        if ((c.getAlignmentX() < 0.0) || (c.getAlignmentX() > 1.0))
                        ;// ignore alignment -- must be out of range
                    else
                    {
                        int extra = (int)(c.getAlignmentX() * xExtra);
                        cleft += extra;
                    }
                }

                int yExtra = (cbottom - ctop) - cheight;
                if (yExtra > 0) // extra vertical space in cell
                {
                    // The same rule as horizontally. An out-of-range getAlignmentY() leaves the
                    // component at the top.
                    if (va != FGConstraint.NOT_SET)
                    {
                        int extra = (int)(va * (float)yExtra);
                        ctop += extra;
                    }
                    else
                        if ((c.getAlignmentY() < 0.0) || (c.getAlignmentY() > 1.0))
                        ;// ignore alignment -- must be out of range
                    else
                    {
                        int extra = (int)(c.getAlignmentY() * yExtra);
                        ctop += extra;
                    }
                }

                c.setBounds(cleft, ctop, cwidth, cheight);
            }
        }
    }

    /**
     * Nothing is cached between calls; cell sizes are recomputed at every layout.
     */
    public void invalidateLayout(Container target)
    {
    }

    public float getLayoutAlignmentX(Container target)
    {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0.5f;
    }

}
