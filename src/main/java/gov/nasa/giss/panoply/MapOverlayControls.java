/*
 * Builds the panel for choosing the lon-lat map's overlay, its colour, opacity and invert state.
 * Each widget starts from the plot description's llMapOverlay keys and writes changes straight
 * back to them. Every key it writes is one that LonlatPlot.parameterChanged answers by dropping
 * its cached mask. setOverlay lets other code select an overlay, and flush detaches the menu from
 * the shared overlay list.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.color.RainbowColorMenu;
import gov.nasa.giss.map.overlay.AbstractOverlay;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Overlay controls of the lon-lat map: overlay, colour, opacity and, for masks, invert. */
public class MapOverlayControls extends AbstractControlsPanel implements PropertyNames {
	
	private OverlayMenu overlayMenu;
	
	public MapOverlayControls(AbstractPlot plot, LonlatData data) {
		super(plot, data);
		setName("lonlat-overlay-controls");
		
		overlayMenu = new OverlayMenu(true);
		overlayMenu.setSelectedItem(description.get("llMapOverlay"));
		final RainbowColorMenu colorMenu = new RainbowColorMenu(description.getColor("llMapOverlayColor"));
		final OpacitySpinner spinner = new OpacitySpinner(description.getInt("llMapOverlayOpacity"));
		final JCheckBox invertBox = new JCheckBox("Invert", description.getBoolean("llMapOverlayInvert"));
		
		setColumns(new Component[][][] {
			{ {new JLabel("Overlay: "), overlayMenu, invertBox} },
			{ {new JLabel("Overlay Color: "), colorMenu, new JLabel(" Opacity: "), spinner, new JLabel("%")} } });
		GuiUtilities.reduceMacContainerFonts(this, 3);
		
		overlayMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Changes are written back only while parentIsVisibleWindow() is true.
				if (!parentIsVisibleWindow()) return;
				// A change of selection also fires a DESELECTED event for the old item, which is
				// ignored here.
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				description.set("llMapOverlay", overlayMenu.getOverlay());
			}
		});
		colorMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (!parentIsVisibleWindow()) return;
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				description.setColor("llMapOverlayColor", colorMenu.getSelectedColor());
			}
		});
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The spinner and the invert box have no visibility check, so every change is
				// written at once.
				description.setInt("llMapOverlayOpacity", spinner.getIntValue());
			}
		});
		invertBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				description.setBoolean("llMapOverlayInvert", invertBox.isSelected());
			}
		});
	}
	
	/** Selects an overlay, e.g. one just loaded, in the menu and on the map. */
	public void setOverlay(AbstractOverlay overlay) {
		// The description is set directly as well, since the menu's listener writes nothing while
		// the panel is not in a visible window.
		overlayMenu.setSelectedItem(overlay);
		description.set("llMapOverlay", overlay);
	}
	
	public void flush() {
		super.flush();
		// Stops the menu from listening to the shared OverlayList after this panel is gone.
		overlayMenu.flush();
	}
}
