package gov.nasa.giss.panoply;

import gov.nasa.giss.map.overlay.AbstractOverlay;

/** A menu of the overlays in OverlayList that follows the list as overlays are loaded. With
 *  withNone, as in a plot's controls, a first item offers no overlay at all.
 */
public class OverlayMenu extends AbstractSupportMenu implements SupportListener {
	
	private static final String NONE = "<none>";
	
	private int offset;
	
	public OverlayMenu(boolean withNone) {
		super(items(withNone));
		offset = withNone ? 1 : 0;
		setMaximumSize(getPreferredSize());
		OverlayList.getList().addSupportListener(this);
	}
	
	private static Object[] items(boolean withNone) {
		Object[] overlays = OverlayList.getList().toArray();
		if (!withNone) return overlays;
		Object[] items = new Object[overlays.length + 1];
		items[0] = NONE;
		System.arraycopy(overlays, 0, items, 1, overlays.length);
		return items;
	}
	
	/** The selected overlay, or null for none. */
	public AbstractOverlay getOverlay() {
		Object item = getSelectedItem();
		return (item instanceof AbstractOverlay) ? (AbstractOverlay) item : null;
	}
	
	/** A null overlay selects the "none" item. */
	public void setSelectedItem(Object item) {
		super.setSelectedItem((item == null && offset > 0) ? NONE : item);
	}
	
	/** Mirrors the list by index, as ColorTableMenu does. */
	public void itemAdded(SupportEvent e) {
		AbstractSupportList list = OverlayList.getList();
		Object added = null;
		for (int i = 0; i < list.size(); i++) {
			if (i + offset >= getItemCount() || list.get(i) != getItemAt(i + offset)) {
				added = list.get(i);
				insertItemAt(added, i + offset);
			}
		}
		// The parent is told only about the last item inserted in this pass.
		if (added != null) notifyParentOfNewItem(added);
	}
	
	public void flush() {
		OverlayList.getList().removeSupportListener(this);
	}
}
