/*
 * Declares a tree model whose nodes also carry column values, so one node object supplies both the
 * tree structure and every cell of its table row.
 */
package gov.nasa.giss.gui.treetable;

import javax.swing.tree.TreeModel;

/**
 * A TreeModel whose nodes also have column values. Column 0, of class TreeTableModel,
 * is the column drawn by the tree.
 */
public interface TreeTableModel extends TreeModel
{
	public int getColumnCount();
	public String getColumnName(int column);
	public Class getColumnClass(int column);
	public Object getValueAt(Object node, int column);
	public boolean isCellEditable(Object node, int column);
	public void setValueAt(Object value, Object node, int column);
}
