/*
 * Builds the tab that edits the plot's text keys: title, scale caption, font and, when the
 * description has one, the time-axis caption. Each control writes its key straight into the
 * description, whose listeners redraw the plot. A "Default" box disables its text field while
 * checked.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/** The Caption tab: plot title, caption of the scale, for time-lat plots the caption of the
 *  time axis, and the font of all text.
 */
public class CaptionControls extends AbstractControlsPanel implements PropertyNames {
	
	public CaptionControls(AbstractPlot plot, AbstractData data) {
		super(plot, data);
		setName("caption-controls");
		
		final JTextField titleField = new JTextField(description.getString("title_text"), 24);
		final JTextField scaleField = new JTextField(description.getString("scale_caption_text"), 20);
		final JCheckBox scaleBox = new JCheckBox("Default", description.getBoolean("scale_caption_isdefault"));
		scaleField.setEnabled(!scaleBox.isSelected());
		final JComboBox fontMenu = new JComboBox
			(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		// The saved font is selected before the listener is attached, so this selection fires
		// nothing.
		fontMenu.setSelectedItem(description.getString("font_master"));
		
		Component[][] right = { {new JLabel("Font: "), fontMenu} };
		// The time-axis caption exists only in time-lat descriptions.
		if (description.get("tl_xaxis_label_text") != null) {
			final JTextField timeField = new JTextField(description.getString("tl_xaxis_label_text"), 20);
			final JCheckBox timeBox = new JCheckBox("Default", description.getBoolean("tl_xaxis_label_default"));
			timeField.setEnabled(!timeBox.isSelected());
			// The time-axis row is added under the font row in the right column.
			right = new Component[][] { right[0], {new JLabel("Time Axis: "), timeField, timeBox} };
			// A text field writes its key only on Enter, so typing without Enter leaves the
			// description unchanged.
			timeField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					description.setString("tl_xaxis_label_text", timeField.getText());
				}
			});
			timeBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					timeField.setEnabled(!timeBox.isSelected());
					description.setBoolean("tl_xaxis_label_default", timeBox.isSelected());
				}
			});
		}
		
		// The left column holds title and scale, and the right column holds font and, for time-lat
		// plots, the time caption.
		setColumns(new Component[][][] {
			{ {new JLabel("Title: "), titleField},
			  {new JLabel("Scale: "), scaleField, scaleBox} },
			right });
		GuiUtilities.reduceMacContainerFonts(this, 3);
		
		titleField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				description.setString("title_text", titleField.getText());
			}
		});
		scaleField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				description.setString("scale_caption_text", scaleField.getText());
			}
		});
		scaleBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Leaving the default starts from the caption the data gives.
				if (!scaleBox.isSelected()) {
					scaleField.setText(data.getScaleCaption());
					description.setString("scale_caption_text", scaleField.getText());
				}
				scaleField.setEnabled(!scaleBox.isSelected());
				// The caption text is written before the flag, so turning the default off already
				// finds the data's caption in place. Turning it back on keeps the old text.
				description.setBoolean("scale_caption_isdefault", scaleBox.isSelected());
			}
		});
		fontMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (!parentIsVisibleWindow()) return;
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				// The family name is stored as text under "font_master", which AbstractPlot reads
				// as its font name.
				description.setString("font_master", fontMenu.getSelectedItem().toString());
			}
		});
	}
}
