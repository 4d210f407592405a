/*
 * Shows the colour tables in one window: a menu of them, a strip painted with the chosen table's
 * colours, and a line giving its name, type and colour count. The window is created once, through
 * findFrame. Selecting a table refreshes the info line and repaints the strip.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lists the colour tables, the built-in ones and those loaded later, and shows the chosen one.
 */
public class ColorTableBrowser extends JFrame {

	/**
	 * The single window is created on the first findFrame call. findFrame is not synchronized.
	 */
	private static ColorTableBrowser frame;

	private ColorTableMenu menu;
	private JLabel info = new JLabel(" ");
	private JComponent view = new JComponent() {
		public void paintComponent(Graphics g) {
			AbstractColorTable table = getColorTable();
			if (table == null) return;
			// The width and height are reduced by 1 so the outline drawn with drawRect fits inside
			// the component.
			int n = table.getColorCount(), w = getWidth() - 1, h = getHeight() - 1;
			for (int i = 0; i < n; i++) {
				// Integer stripe edges tile the strip with no gaps. For example, w 479 and n 4
				// give starts 0, 119, 239 and 359, with widths 119, 120, 120 and 120.
				int x0 = i * w / n;
				g.setColor(table.getColorAt(i));
				g.fillRect(x0, 0, (i + 1) * w / n - x0, h);
			}
			g.setColor(Color.BLACK);
			g.drawRect(0, 0, w, h);
		}
	};

	public static ColorTableBrowser findFrame() {
		if (frame == null) frame = new ColorTableBrowser();
		return frame;
	}

	private ColorTableBrowser() {
		super("Color Tables");
		setName("color tables browser frame");
		setJMenuBar(new PanMenuBar(this));

		menu = new ColorTableMenu(true);
		// A change of selection also fires DESELECTED, so refreshing only on SELECTED avoids
		// drawing twice.
		menu.addItemListener(e -> { if (e.getStateChange() == ItemEvent.SELECTED) refresh(); });
		view.setPreferredSize(new Dimension(480, 60));

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(PanGlobals.STANDARD_BORDER);
		panel.add(QuickBox.createHorizontalBox(0, new Component[] {new JLabel("Show: "), menu}));
		panel.add(Box.createVerticalStrut(5));
		panel.add(view);
		panel.add(Box.createVerticalStrut(3));
		panel.add(QuickBox.createHorizontalBox(0, new Component[] {info}));
		getContentPane().add(panel);

		addWindowListener(new PanWindowAdapter(this));
		// refresh runs before pack, so the info label already holds its text when sizes are
		// measured.
		refresh();
		pack();
		Rectangle sb = GuiUtilities.getMainScreenBounds();
		if (sb == null) setLocation(25, 25);
		else setLocation(sb.x + (sb.width - getWidth()) / 2, sb.y + 50);
	}

	/** The table shown. */
	AbstractColorTable getColorTable() {
		// The menu's items are colour tables, so the cast holds for whatever is selected.
		return (AbstractColorTable) menu.getSelectedItem();
	}

	private void refresh() {
		AbstractColorTable table = getColorTable();
		info.setText(table == null ? " " : table.getName() + " (" + table.getType() + "), "
					 + table.getColorCount() + " colors");
		view.repaint();
	}
}
