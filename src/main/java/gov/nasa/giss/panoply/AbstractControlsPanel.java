/*
 * Base of the control tabs of a plot. It holds the plot's description and data for subclasses,
 * lets listeners ignore events from a window that is not showing, and lays out controls as columns
 * of rows. flush gives subclasses a hook to unregister listeners.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.QuickBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** Base of the panels in a plot's controls tabs. Each control writes its key to the plot's
 *  description, which the plot listens to.
 */
public abstract class AbstractControlsPanel extends JPanel {
	
	protected PlotDescription description;
	protected AbstractData data;
	
	public AbstractControlsPanel(AbstractPlot plot, AbstractData data) {
		this.data = data;
		// Controls share the plot's description instance, so writing a key here reaches the plot's
		// listeners.
		this.description = plot.getDescription();
	}
	
	/** True when the panel sits in a window that is showing; events fired while the window is
	 *  being built are filtered with this.
	 */
	protected boolean parentIsVisibleWindow() {
		Window w = SwingUtilities.getWindowAncestor(this);
		return (w != null && w.isVisible());
	}
	
	/** Lays the panel out as equal columns 8 px apart inside the standard border, as the
	 *  grid controls do. Each column is a stack of rows, each row a horizontal box.
	 */
	protected void setColumns(Component[][][] columns) {
		// Uses one row of grid cells, so all columns get the same width.
		setLayout(new GridLayout(1, columns.length, 8, 0));
		setBorder(PanGlobals.STANDARD_BORDER);
		for (int c = 0; c < columns.length; c++) {
			JPanel col = new JPanel();
			col.setLayout(new BoxLayout(col, BoxLayout.Y_AXIS));
			for (int r = 0; r < columns[c].length; r++) {
				// A 3 px strut goes between rows only, not above the first.
				if (r > 0) col.add(Box.createVerticalStrut(3));
				QuickBox row = QuickBox.createHorizontalBox(2, columns[c][r]);
				row.setAlignmentX(LEFT_ALIGNMENT);
				// Capping the height at the preferred height keeps BoxLayout from stretching rows.
				// The glue below then pushes the rows to the top.
				row.setMaximumSize(new Dimension(Integer.MAX_VALUE, row.getPreferredSize().height));
				col.add(row);
			}
			col.add(Box.createVerticalGlue());
			add(col);
		}
	}
	
	/** Releases what the panel registered elsewhere; subclasses call super.flush() first. */
	public void flush() {
	}
}
