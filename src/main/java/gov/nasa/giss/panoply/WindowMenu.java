/*
 * Builds a Window menu with fixed items that minimize the owning window and bring the datasets,
 * color table and overlay browsers forward. refresh rebuilds everything after those fixed items to
 * list each open plot frame, and check marks show which window owns the menu. Off macOS,
 * Preferences and About are appended at the bottom on every refresh.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.menu.GMenu;
import gov.nasa.giss.gui.menu.GMenuItem;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JRadioButtonMenuItem;

/**
 * The WindowMenu class is a subclass of GMenu that defines a menu of
 * windows in Panoply.
 */

public class WindowMenu extends GMenu {
	
	private JRadioButtonMenuItem miShowDatasets, miShowColorTables, miShowOverlays, miPreferences;
	private GMenuItem miAbout;
	private int windowMenuCoreCount=0; // count the core items

	WindowMenu(final Window pframe) {
		super(PanGlobals.MENU_PROPERTIES, "window-menu");
		// Only a Frame can be iconified; for other Window types the item does nothing.
		GMenuItem miMinimize = makeItemFromProperties("minimize-window", new AbstractAction() { public void actionPerformed(ActionEvent e) { if(pframe instanceof Frame) ((Frame)pframe).setState(Frame.ICONIFIED); }});
		this.add(miMinimize);
		if(isMacOS) miMinimize.setEnabled((!(pframe instanceof PanHiddenMacFrame)));
		else miMinimize.setEnabled(true);

		addSeparator();
		miShowDatasets = makeCheckBoxItemFromProperties("show-dnv-window", null);
		// Re-checking the item after it is chosen keeps its mark, since clicking a checked radio
		// item outside a group would clear it. findFrame must return a frame, or frameToFront
		// fails.
		miShowDatasets.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { frameToFront(DnvFrame.findFrame()); miShowDatasets.setSelected(true); }});
		this.add(miShowDatasets).setEnabled(true);
		
		miShowColorTables = makeCheckBoxItemFromProperties("show-colorbar-window", null);
		miShowColorTables.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { frameToFront(ColorTableBrowser.findFrame()); miShowColorTables.setSelected(true); }});
		this.add(miShowColorTables).setEnabled(true);
		
		miShowOverlays = makeCheckBoxItemFromProperties("show-overlay-window", null);
		miShowOverlays.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { frameToFront(OverlayBrowser.findFrame()); miShowOverlays.setSelected(true); }});
		this.add(miShowOverlays).setEnabled(true);
	
		// Here that count is 5: minimize, the separator and the three browser items. refresh
		// removes everything beyond it.
		windowMenuCoreCount = this.getItemCount(); // used in refresh(), does not count plots
		
		if(!isMacOS) {
			// Created here but first added to the menu by refresh.
			miPreferences = makeCheckBoxItemFromProperties("show-preferences-2", null);
			miPreferences.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { frameToFront(PreferencesFrame.findFrame()); miPreferences.setSelected(true); }});

			miAbout = makeItemFromProperties("show-about", new AbstractAction() { public void actionPerformed(ActionEvent e) { PanAboutFrame.reveal(); }});
			this.add(miAbout).setEnabled(true);
		}
	}

	public void refresh() {
		Container frame = getTopLevelAncestor();
		// A menu not yet attached to a top-level window is left as it is.
		if(frame==null) return;
		
		int max = this.getItemCount();
		// With 9 items and a core count of 5, the loop runs 4 times, each time removing the item
		// at index 5.
		for(int i=windowMenuCoreCount; i<max; i++) {
			this.remove(windowMenuCoreCount); // indices are fluid so must use a constant
		}

		miShowDatasets.setSelected(frame instanceof DnvFrame);
		miShowColorTables.setSelected(frame instanceof ColorTableBrowser);
		miShowOverlays.setSelected(frame instanceof OverlayBrowser);
		if(!isMacOS)  miPreferences.setSelected(frame instanceof PreferencesFrame);
		
		final PlotFrame[] pframes = PlotFrame.getList();
		if(pframes.length>0) {
			this.addSeparator();
			for(int i=0; i<pframes.length; i++) {
				final PlotFrame pf = pframes[i];
				AbstractAction action = new AbstractAction() {
					public void actionPerformed(ActionEvent e) { frameToFront(pf); }
				};
				JRadioButtonMenuItem mi = this.makeCheckBoxItem(pf.getTitle(), action);
				// Only the plot frame that owns this menu is checked.
				mi.setSelected(frame instanceof PlotFrame && frame==pf);
				this.add(mi).setEnabled(true);
			}
		}
		
		if(!isMacOS) {
			this.addSeparator();
			this.add(miPreferences).setEnabled(true);
			this.add(miAbout).setEnabled(true);
		}
		
		super.refresh();
	}
	
	/**
	 * Restores an iconified frame first, then raises it and shows it if hidden; a null frame
	 * throws.
	 */
	private static void frameToFront(Frame f) {
		f.setState(Frame.NORMAL);
		f.toFront();
		f.setVisible(true);
	}
}
