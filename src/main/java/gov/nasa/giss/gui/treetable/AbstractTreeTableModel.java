/*
 * Keeps TreeModelListeners in one EventListenerList and gives subclasses four protected fire
 * methods to call after they change their nodes. Each method builds one TreeModelEvent from the
 * given source, path, child indices and children. It then hands that same event to every
 * registered listener, from the most recently added back to the first.
 */
package gov.nasa.giss.gui.treetable;

import java.util.EventListener;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * An abstract implementation of TreeTableModel.
 *
 * TreeNodes events are posted as TreeModelEvents.
 *
 * @see TreeModelEvent
 * @see javax.swing.event.EventListenerList
 */
public abstract class AbstractTreeTableModel implements TreeTableModel
{
	/**
	 * Entries are keyed by TreeModelListener.class, so getListeners below returns only tree model
	 * listeners.
	 */
	protected EventListenerList listeners = new EventListenerList();

  public void addTreeModelListener(TreeModelListener l)
  {
    listeners.add(TreeModelListener.class, l);
  }
  public void removeTreeModelListener(TreeModelListener l)
  {
    listeners.remove(TreeModelListener.class, l);
  }

	protected void fireTreeNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children)
	{
		EventListener[] ll = listeners.getListeners(TreeModelListener.class);
		// With no listeners, returns before the event is built.
		if (ll.length < 1) return;
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		// Counts down, so a listener added later hears the change before one added earlier.
		for (int i = ll.length-1; i >= 0; i--)
			((TreeModelListener) ll[i]).treeNodesChanged(e);
	}
	protected void fireTreeNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children)
	{
		EventListener[] ll = listeners.getListeners(TreeModelListener.class);
		if (ll.length < 1) return;
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		for (int i = ll.length-1; i >= 0; i--)
			((TreeModelListener) ll[i]).treeNodesInserted(e);
	}
	protected void fireTreeNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children)
	{
		EventListener[] ll = listeners.getListeners(TreeModelListener.class);
		if (ll.length < 1) return;
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		for (int i = ll.length-1; i >= 0; i--)
			((TreeModelListener) ll[i]).treeNodesRemoved(e);
	}
	/**
	 * Passes childIndices and children to the event as given, the same as the other fire methods.
	 */
	protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices,
		Object[] children)
	{
		EventListener[] ll = listeners.getListeners(TreeModelListener.class);
		if (ll.length < 1) return;
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		for (int i = ll.length-1; i >= 0; i--)
			((TreeModelListener) ll[i]).treeStructureChanged(e);
	}
}
