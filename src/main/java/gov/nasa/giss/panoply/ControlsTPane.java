/*
 * Builds a plot's tabbed controls from one AbstractControlsPanel per concern, choosing the Grid
 * tab's panels by the data class. Every panel passes through keep so that flush can flush each
 * one. For LonlatData the Grid tab is a CardLayout of a map card and a Zonal card. Each lon-lat
 * type item of the frame's menu gets an action that writes llPlotType and calls refresh, which
 * ticks the matching item and shows the matching card.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.menu.GMenu;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** The controls of a plot, one tab each for the arrays, scale, colours, grid and captions.
 *  For lon-lat plots it also binds the frame's lon-lat type menu, which switches the Grid tab
 *  between the map controls and the zonal controls.
 */
public class ControlsTPane extends JTabbedPane implements PropertyNames {
	
	private PlotDescription description;
	/**
	 * typeMenu and gridCards stay null unless the data is LonlatData; refresh and flush test
	 * typeMenu before touching either.
	 */
	private GMenu typeMenu;
	private JPanel gridCards;
	/**
	 * Held apart from panels so that refresh can call updateUnits on it.
	 */
	private ScaleControls scaleControls;
	private ArrayList<AbstractControlsPanel> panels = new ArrayList<AbstractControlsPanel>();
	
	public ControlsTPane(PlotFrame frame, PanMenuBar bar, AbstractData data, AbstractPlot plot,
						 PlotDescription description) {
		super(JTabbedPane.TOP);
		this.description = description;
		scaleControls = new ScaleControls(frame, plot, data);
		addTab("Array(s)", keep(new ArrayControls(frame, plot, data)));
		addTab("Scale", keep(scaleControls));
		addTab("Colors", keep(new ColorsControls(plot, data)));
		
		if (data instanceof LonlatData) {
			JPanel map = new JPanel();
			map.setLayout(new BoxLayout(map, BoxLayout.Y_AXIS));
			map.add(keep(new LonlatMapControls(plot, (LonlatData) data)));
			map.add(keep(new MapOverlayControls(plot, (LonlatData) data)));
			map.add(Box.createVerticalGlue());
			gridCards = new JPanel(new CardLayout());
			gridCards.add(map, "map");
			gridCards.add(keep(new LonlatZonalControls(plot, (LonlatData) data)), "Zonal");
			addTab("Grid", gridCards);
			
			typeMenu = bar.getMenuByName("lonlat_type_menu");
			for (int i = 0; i < PanMenuBar.LONLAT_TYPES.length; i++) {
				// The action's name is the type string, so the item shows that string as its text.
				typeMenu.getItemByName(PanMenuBar.LONLAT_TYPES[i]).setAction(new LonlatTypeAction(PanMenuBar.LONLAT_TYPES[i]));
			}
		}
		else if (data instanceof LatvertData) {
			addTab("Grid", keep(new LatvertGridControls(plot, (LatvertData) data)));
		}
		else {
			addTab("Grid", keep(new TimelatGridControls(plot, (TimelatData) data)));
		}
		addTab("Caption", keep(new CaptionControls(plot, data)));
		refresh();
	}
	
	private Component keep(AbstractControlsPanel panel) {
		panels.add(panel);
		return panel;
	}
	
	/** Brings the lon-lat type menu and the Grid tab in line with the plot, and the units
	 *  choices with the arrays.
	 */
	public void refresh() {
		if (typeMenu != null) {
			String type = description.getString("llPlotType");
			for (int i = 0; i < PanMenuBar.LONLAT_TYPES.length; i++) {
				JMenuItem mi = typeMenu.getItemByName(PanMenuBar.LONLAT_TYPES[i]);
				// Only the item equal to the stored type is ticked; if none matches, all are
				// cleared.
				mi.setSelected(PanMenuBar.LONLAT_TYPES[i].equals(type));
			}
			((CardLayout) gridCards.getLayout()).show(gridCards, "Zonal".equals(type) ? "Zonal" : "map");
		}
		scaleControls.updateUnits();
		revalidate();
		repaint();
	}
	
	/** Selects the tab of that title; an unknown title changes nothing. */
	public void setSelectedComponent(String tabTitle) {
		int index = indexOfTab(tabTitle);
		if (index > -1) setSelectedIndex(index);
	}
	
	public void flush() {
		for (int i = 0; i < panels.size(); i++) panels.get(i).flush();
		panels.clear();
		if (typeMenu != null) {
			for (int i = 0; i < PanMenuBar.LONLAT_TYPES.length; i++) {
				// Removing the actions stops the shared menu items from calling back into this
				// pane after it is flushed.
				typeMenu.getItemByName(PanMenuBar.LONLAT_TYPES[i]).setAction(null);
			}
		}
		typeMenu = null;
		description = null;
	}
	
	class LonlatTypeAction extends AbstractAction {
		private String type;
		
		LonlatTypeAction(String type) {
			super(type);
			this.type = type;
		}
		
		public void actionPerformed(ActionEvent e) {
			description.setString("llPlotType", type);
			refresh();
		}
	}
}
