/*
 * Holds the single datasets window, which is created on the first findFrame call. A tree-table
 * model lists the datasets, and each selection change reruns refresh. refresh enables the remove
 * action for a dataset, and enables each plot button whose type allows the selected variable's
 * type. Plotting wraps the variable as a plottable of the chosen type, builds the matching data
 * container and opens a PlotFrame on it. addDataset may be called from any thread, but the model
 * is touched only on the event thread.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.treetable.JTreeTable;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.TransferableNcVariable;
import gov.nasa.giss.netcdf.gui.NcTreeTableModel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * The datasets window: the open datasets and their variables in a tree table. The selected
 * variable is plotted with the button of a plot type it allows (or a double click, as the first
 * one), or dragged onto a plot window.
 */

public class DnvFrame extends JFrame {

	private static DnvFrame frame;

	NcTreeTableModel model = new NcTreeTableModel();
	JTreeTable table;
	private DnvRemoveOneAction removeAction;
	/**
	 * Indexed like PlotType.values(); the button loop, refresh and the double-click handler all
	 * rely on that order.
	 */
	JButton[] plotButtons = new JButton[PlotType.values().length];

	public static DnvFrame findFrame() {
		if (frame == null) frame = new DnvFrame();
		return frame;
	}

	private DnvFrame() {
		super("Datasets");
		setName("datasets frame");

		PanMenuBar menuBar = new PanMenuBar(this);
		setJMenuBar(menuBar);
		removeAction = new DnvRemoveOneAction(this);
		removeAction.setEnabled(false);
		menuBar.getItemByName("edit-menu", "clear").setAction(removeAction);

		table = new JTreeTable(model);
		table.getColumnModel().getColumn(0).setPreferredWidth(180);
		table.getColumnModel().getColumn(1).setPreferredWidth(300);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getSelectionModel().addListSelectionListener(e -> refresh());
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2) return;
				for (int i = 0; i < plotButtons.length; i++) {
					// A double click plots with the first enabled button in PlotType order, and
					// does nothing if no button is enabled.
					if (plotButtons[i].isEnabled()) { plot(PlotType.values()[i]); return; }
				}
			}
		});
		table.setDragEnabled(true);
		table.setTransferHandler(new TransferHandler() {
			public int getSourceActions(JComponent c) { return COPY; }
			protected Transferable createTransferable(JComponent c) {
				NcNode node = getSelectedNode();
				// Only variables can be dragged; returning null for a dataset or an empty
				// selection starts no transfer.
				return (node instanceof NcVariable) ? new TransferableNcVariable((NcVariable) node) : null;
			}
		});

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(new JLabel("Create plot:"));
		for (int i = 0; i < plotButtons.length; i++) {
			final PlotType type = PlotType.values()[i];
			plotButtons[i] = new JButton(type.getName());
			plotButtons[i].addActionListener(e -> plot(type));
			buttons.add(plotButtons[i]);
		}

		JScrollPane sp = new JScrollPane(table);
		sp.setPreferredSize(new Dimension(640, 360));
		getContentPane().add(buttons, BorderLayout.NORTH);
		getContentPane().add(sp, BorderLayout.CENTER);
		addWindowListener(new PanWindowAdapter(this));
		refresh();
		pack();
		Rectangle sb = GuiUtilities.getMainScreenBounds();
		// Places the window 25 pixels in from the main screen's corner, or at 25, 25 when the
		// screen bounds are unknown.
		if (sb == null) setLocation(25, 25);
		else setLocation(sb.x + 25, sb.y + 25);
	}

	/**
	 * Opens a netCDF file and lists it, expanded; select says whether its row becomes the
	 * selection. It runs on the event thread, waiting there when called from another thread.
	 */
	public void addDataset(final File f, final boolean select) throws Exception {
		if (!SwingUtilities.isEventDispatchThread()) {
			// The Runnable cannot throw checked exceptions, so a failure is stored here and
			// rethrown on the calling thread after invokeAndWait returns.
			final Exception[] failure = new Exception[1];
			try {
				SwingUtilities.invokeAndWait(() -> {
					try { addDataset(f, select); }
					catch (Exception e) { failure[0] = e; }
				});
			} catch (InvocationTargetException e) { throw (Exception) e.getCause(); }
			if (failure[0] != null) throw failure[0];
			return;
		}
		// The file is turned into an absolute URL before the model opens it, so a relative path
		// resolves against the working directory.
		NcNode node = model.addDataset(f.getAbsoluteFile().toURI().toURL());
		RecentFiles.getManager().add(f);
		TreePath path = new TreePath(new Object[] {model.getRoot(), node});
		// The path runs from the root to the new dataset node; expanding it shows the dataset's
		// variables at once.
		table.getTree().expandPath(path);
		if (select) table.getTree().setSelectionPath(path);
	}

	public void removeDataset(NcDataset ds) {
		model.removeDataset(ds);
	}

	public int getDatasetCount() {
		return model.getChildCount(model.getRoot());
	}

	/** The selected dataset or variable, or null. */
	public NcNode getSelectedNode() {
		TreePath p = table.getTree().getSelectionPath();
		return (p == null) ? null : (NcNode) p.getLastPathComponent();
	}

	/** Whether a variable of this type (NcVariable.getVarType()) can be drawn as this plot type. */
	static boolean allows(PlotType type, int varType) {
		// The default branch covers every plot type other than lon-lat and lat-vert.
		switch (type) {
			case LON_LAT_TYPE:  return varType == 1 || varType == 2 || varType == 11 || varType == 12 || varType == 21;
			case LAT_VERT_TYPE: return varType == 2 || varType == 3 || varType == 12 || varType == 13;
			default:            return varType == 11 || varType == 12 || varType == 13 || varType == 14;
		}
	}

	private void refresh() {
		NcNode node = getSelectedNode();
		removeAction.setEnabled(node instanceof NcDataset);
		// Zero stands for no variable, and allows accepts it for no plot type. An empty selection
		// or a selected dataset therefore disables every plot button.
		int varType = (node instanceof NcVariable) ? ((NcVariable) node).getVarType() : 0;
		for (int i = 0; i < plotButtons.length; i++) {
			plotButtons[i].setEnabled(allows(PlotType.values()[i], varType));
		}
	}

	/** Plots the selected variable as this type in a new (or reused hidden) plot window. */
	PlotFrame plot(PlotType type) {
		NcNode node = getSelectedNode();
		if (!(node instanceof NcVariable)) return null;
		// The wait cursor is reset in the finally block, whether the plot opens or fails.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			NcVariablePlottable pv = PanNetcdfUtilities.createVariablePlottable(type, (NcVariable) node, this);
			AbstractData data;
			// The container class follows the plot type; every type other than lon-lat and
			// lat-vert gets TimelatData.
			if (type == PlotType.LON_LAT_TYPE) data = new LonlatData(pv);
			else if (type == PlotType.LAT_VERT_TYPE) data = new LatvertData(pv);
			else data = new TimelatData(pv);
			PlotFrame pf = PlotFrame.createFrame(data, new PlotLayout());
			pf.setVisible(true);
			return pf;
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the user sees the node's name and the exception, and null is returned
			// instead of a frame.
			JOptionPane.showMessageDialog(this, "Could not plot " + node.getName() + ".\n" + e.toString(),
										  "Plot Error", JOptionPane.ERROR_MESSAGE);
			return null;
		} finally {
			setCursor(null);
		}
	}
}
