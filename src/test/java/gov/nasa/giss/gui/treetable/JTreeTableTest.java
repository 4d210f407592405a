/*
 * Builds a tiny two-column tree table and drives it on the event thread. The first column holds
 * the tree and the second is derived from whether a node is a leaf. The test checks three things:
 * a double press in the tree column expands the row instead of starting an edit; collapsing keeps
 * the selection on the same node as its row moves; and an inserted node shows up as a new row
 * without disturbing the selection. Each node is a list whose first element is its name.
 */
package gov.nasa.giss.gui.treetable;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class JTreeTableTest
{
	/** Nodes are lists: the name, then the children. */
	static class Model extends AbstractTreeTableModel
	{
		// the root grows in the test, so its hash must not depend on its content
		final List<Object> root = new ArrayList<Object>(Arrays.asList("root",
			Arrays.asList("a", Arrays.asList("a1"), Arrays.asList("a2")), Arrays.asList("b"))) {
			public int hashCode() { return 1; }
		};
		public Object getRoot() { return root; }
		/**
		 * Child i sits at list index i + 1 because index 0 holds the node's name; getChildCount
		 * and getIndexOfChild apply the same offset of one.
		 */
		public Object getChild(Object p, int i) { return ((List) p).get(i + 1); }
		public int getChildCount(Object p) { return ((List) p).size() - 1; }
		public boolean isLeaf(Object n) { return getChildCount(n) == 0; }
		public int getIndexOfChild(Object p, Object c) { return ((List) p).indexOf(c) - 1; }
		public void valueForPathChanged(TreePath path, Object v) {}
		public int getColumnCount() { return 2; }
		public String getColumnName(int c) { return c == 0 ? "Name" : "Kind"; }
		public Class getColumnClass(int c) { return c == 0 ? TreeTableModel.class : String.class; }
		/**
		 * Column 1 is computed, not stored: a node with no children reads "leaf", any other reads
		 * "group".
		 */
		public Object getValueAt(Object n, int c) { return c == 0 ? ((List) n).get(0) : isLeaf(n) ? "leaf" : "group"; }
		public boolean isCellEditable(Object n, int c) { return c == 0; }
		public void setValueAt(Object v, Object n, int c) {}
	}

	/**
	 * The second, empty invokeAndWait runs only after any events that r posted, such as an
	 * expansion, so the caller sees their effect.
	 */
	private static void edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
		SwingUtilities.invokeAndWait(() -> {});
	}

	@Test
	public void clickOnTreeColumnExpandsAndRowsFollowTheTree() throws Exception
	{
		final Model m = new Model();
		final JTreeTable[] t = new JTreeTable[1];
		edt(() -> {
			t[0] = new JTreeTable(m);
			// The root row is not shown and only its children a and b are visible, so there are 2
			// rows, and a has children, so it reads "group".
			assertEquals(2, t[0].getRowCount());
			assertEquals("group", t[0].getValueAt(0, 1));
			Rectangle r = t[0].getTree().getRowBounds(0);
			// A button-1 press with a click count of 2, placed 2 pixels inside row 0 of the tree
			// column.
			MouseEvent e = new MouseEvent(t[0], MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
				r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1);
			// The press must not start an edit, yet it expands a: afterwards the rows are a, a1,
			// a2, b, giving 4 rows with a2 at row 2 and b at row 3.
			assertFalse(t[0].editCellAt(0, 0, e));
		});
		JTreeTable tt = t[0];
		assertEquals(4, tt.getRowCount());
		assertEquals("a2", tt.getValueAt(2, 0));
		assertEquals("leaf", tt.getValueAt(2, 1));
		assertEquals("b", tt.getValueAt(3, 0));

		// b is selected at row 3, then a is collapsed, leaving rows a and b; the selection must
		// follow b up to row 1.
		edt(() -> { tt.setRowSelectionInterval(3, 3); tt.getTree().collapseRow(0); });
		assertEquals(2, tt.getRowCount());
		assertEquals(1, tt.getSelectedRow());
		assertEquals("b", ((List) tt.getTree().getSelectionPath().getLastPathComponent()).get(0));

		edt(() -> {
			m.root.add(Arrays.asList("c"));
			// The inserted child index is 2 while the list index is 3, because of the name offset.
			// The new row c lands at row 2 and b stays selected at row 1.
			m.fireTreeNodesInserted(m, new Object[] {m.root}, new int[] {2}, new Object[] {m.root.get(3)});
		});
		assertEquals(3, tt.getRowCount());
		assertEquals("c", tt.getValueAt(2, 0));
		assertEquals(1, tt.getSelectedRow());
	}
}
