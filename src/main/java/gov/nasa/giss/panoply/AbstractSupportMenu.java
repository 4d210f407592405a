/*
 * Base of the combo boxes that list support items. After a subclass adds an item, it calls
 * notifyParentOfNewItem so the box and its container take the new width.
 */
package gov.nasa.giss.panoply;

import java.awt.Container;

import javax.swing.JComboBox;

/** A menu of the items of a support list (colour tables, overlays). Subclasses add the items
 *  the list gains later and then call notifyParentOfNewItem.
 */
public abstract class AbstractSupportMenu extends JComboBox {
	
	protected AbstractSupportMenu(Object[] items) {
		super(items);
	}
	
	/** A new item may be wider than the others: the size pinned at construction is measured
	 *  again and the parent laid out anew.
	 */
	protected void notifyParentOfNewItem(Object item) {
		setMaximumSize(null);
		setMaximumSize(getPreferredSize());
		Container parent = getParent();
		// A menu not yet placed in a container has no parent to lay out.
		if (parent != null) parent.revalidate();
	}
}
