/*
 * Shows a tree as a table: an adapter model turns each visible tree row into a table row, one
 * JTree both paints the tree column and receives its mouse clicks, and listeners keep the two
 * selections equal and refresh the table when nodes expand, collapse or change. The syncing flag
 * is shared state that stops each selection update from echoing back.
 */
package gov.nasa.giss.gui.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A JTable showing a TreeTableModel: one row per visible tree row, the column of class
 * TreeTableModel drawn by a JTree on the same model, the other columns as text. Clicks on the
 * tree column reach the tree, so they expand, collapse and select; nothing is edited. The
 * table's row selection follows the tree's path selection, which getTree() exposes.
 */
public class JTreeTable extends JTable
{
	private final TreeTableModel model;
	private final TreeRenderer tree;
	/**
	 * True while one selection is being copied to the other; both listeners ignore changes made
	 * meanwhile.
	 */
	private boolean syncing;

	public JTreeTable(TreeTableModel model)
	{
		this.model = model;
		tree = new TreeRenderer();
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		setModel(new Adapter());
		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeEditor());
		setShowGrid(false);
		setIntercellSpacing(new java.awt.Dimension(0, 0));
		// Equal row heights make tree row r line up with table row r.
		tree.setRowHeight(getRowHeight());

		getSelectionModel().addListSelectionListener(e -> {
			if (syncing) return;
			syncing = true;
			// Table rows and tree rows share indices, since the adapter reads its rows from the
			// tree.
			tree.setSelectionRows(getSelectedRows());
			syncing = false;
		});
		tree.addTreeSelectionListener(e -> { if (!syncing) selectRowsFromTree(); });
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeExpanded(TreeExpansionEvent e) { rowsChanged(); }
			public void treeCollapsed(TreeExpansionEvent e) { rowsChanged(); }
		});
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) { rowsChanged(); }
			public void treeNodesInserted(TreeModelEvent e) { rowsChanged(); }
			public void treeNodesRemoved(TreeModelEvent e) { rowsChanged(); }
			public void treeStructureChanged(TreeModelEvent e) { rowsChanged(); }
		});
	}

	/** The tree that draws the tree column and holds the selected paths. */
	public JTree getTree() { return tree; }

	private void selectRowsFromTree()
	{
		syncing = true;
		// Cleared first so that rows no longer selected in the tree drop out of the table
		// selection.
		clearSelection();
		int[] rows = tree.getSelectionRows();
		if (rows != null)
			for (int i = 0; i < rows.length; i++) addRowSelectionInterval(rows[i], rows[i]);
		syncing = false;
	}

	/** The tree's rows are updated after its listeners run, so the table follows later. */
	private void rowsChanged()
	{
		SwingUtilities.invokeLater(() -> {
			// Set before the data-changed event, which clears the table selection, so that
			// clearing is not copied to the tree; selectRowsFromTree then resets the flag.
			syncing = true;
			((AbstractTableModel) getModel()).fireTableDataChanged();
			selectRowsFromTree();
		});
	}

	private class Adapter extends AbstractTableModel
	{
		public int getRowCount() { return tree.getRowCount(); }
		public int getColumnCount() { return model.getColumnCount(); }
		public String getColumnName(int c) { return model.getColumnName(c); }
		public Class getColumnClass(int c) { return model.getColumnClass(c); }
		/**
		 * Only the tree column counts as editable, so clicks there reach TreeEditor, which
		 * forwards them to the tree.
		 */
		public boolean isCellEditable(int r, int c) { return getColumnClass(c) == TreeTableModel.class; }
		public Object getValueAt(int r, int c)
		{
			TreePath p = tree.getPathForRow(r);
			// A row beyond the tree's rows gives no path and shows as an empty cell.
			return p == null ? null : model.getValueAt(p.getLastPathComponent(), c);
		}
	}

	/** A JTree as tall as the table, painted shifted so the row being rendered shows. */
	private class TreeRenderer extends JTree implements TableCellRenderer
	{
		private int visibleRow;

		TreeRenderer() { super(model); }

		public String convertValueToText(Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus)
		{
			// Node labels come from column 0 of the model, not from the node's toString.
			Object v = value == null ? null : model.getValueAt(value, 0);
			return v == null ? "" : v.toString();
		}

		public void setBounds(int x, int y, int w, int h)
		{
			// The tree always spans the whole table height from y = 0, so its row r sits where
			// table row r does.
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		public void paint(Graphics g)
		{
			// Shifts up by the rendered row's offset: row 3 at height 16 moves the tree up 48
			// pixels, so that row lands in the cell.
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
		{
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/** Passes mouse events on to the tree and never starts an edit. */
	private class TreeEditor extends AbstractCellEditor implements TableCellEditor
	{
		public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) { return tree; }
		public Object getCellEditorValue() { return null; }
		public boolean isCellEditable(EventObject e)
		{
			if (e instanceof MouseEvent)
			{
				MouseEvent me = (MouseEvent) e;
				// Converts to tree coordinates by subtracting the column's left edge; y needs no
				// change because the tree starts at the table's top.
				int x0 = getCellRect(0, columnAtPoint(me.getPoint()), true).x;
				tree.dispatchEvent(new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(),
					me.getX() - x0, me.getY(), me.getClickCount(), me.isPopupTrigger(), me.getButton()));
			}
			// Returning false means the table never enters edit mode.
			return false;
		}
	}
}
