/*
 * Control panel that binds five widgets to keys of the plot description: zonal direction, vertical
 * axis scheme and format, grid color, and grid opacity. Each widget starts from its key's value,
 * and its listener writes new choices back; the vertical scheme is also passed to the data. The
 * two widget columns are placed by hand, with getPreferredSize and doLayout sharing one rule: two
 * equal columns and an 8-pixel gap. flush releases the data and description.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.RainbowColorMenu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Control panel for display/manipulation of grid data.
 *  Adds data specification items to base class.
 */
public class LatvertGridControls
   extends AbstractControlsPanel
   implements PanConstants, PropertyNames {

   /**
    * Columns positioned by doLayout; data receives vertical scheme changes.
    */
   private JPanel leftPanel, rightPanel;
   private LatvertData data;
            
   public LatvertGridControls(AbstractPlot plot, LatvertData data) {
      super(plot, data);
      
      this.data = data;
      
   // Zonal direction menu
    
      final JComboBox directionMenu = new JComboBox(ZONE_DIRECTION_NAMES);
      // The stored value is the menu index, so the order of ZONE_DIRECTION_NAMES defines what each
      // stored integer means.
      directionMenu.setSelectedIndex
         (description.getInt("lvZonalDirection"));
      
   // Vertical axis alternatives  
      
      final JComboBox vertUnitsMenu = new JComboBox(VERT_UNIT_NAMES);  
      vertUnitsMenu.setSelectedItem(description.get("lvVertScheme"));
      
      final JComboBox yFormatMenu = new JComboBox(SCALE_FORMATS);
      yFormatMenu.setSelectedItem(description.getString("lvVertFormat"));
      
   // Grid color
      
      final RainbowColorMenu gridColorMenu = 
         new RainbowColorMenu(description.getColor("lvGridColor"));
         
   // Grid opacity spinner
         
      final OpacitySpinner spinner = new OpacitySpinner
         (description.getInt("lvGridOpacity"));
        
   // Listeners
      
      directionMenu.addItemListener(new ItemListener() {
      	// A selection change fires DESELECTED for the old item and SELECTED for the new one, and
      	// only SELECTED is acted on. This listener, unlike the others, does not check
      	// parentIsVisibleWindow.
      	public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {
               return;
            }
            description.setInt("lvZonalDirection", directionMenu.getSelectedIndex());
         }
      });
         
   // Vertical axis scaling
      
      vertUnitsMenu.addItemListener(new ItemListener() {
      	public void itemStateChanged(ItemEvent e) {
            // Returns early unless parentIsVisibleWindow() holds, so such changes are neither
            // stored nor passed to the data.
            if (!parentIsVisibleWindow()) {
            	return;
            }
            if (e.getStateChange() != ItemEvent.SELECTED) {
               return;
            }
            // The description receives the item's toString and the data receives the item cast to
            // String, both from the same selection.
            description.setString("lvVertScheme", vertUnitsMenu.getSelectedItem().toString());
            data.setVertAxisScheme((String)vertUnitsMenu.getSelectedItem());
         }
      });
  
      yFormatMenu.addItemListener(new ItemListener() {
      	public void itemStateChanged(ItemEvent e) {
            if (!parentIsVisibleWindow()) {
               return;
            }
            if (e.getStateChange() != ItemEvent.SELECTED) {
               return;
            }
            
            description.setString("lvVertFormat", yFormatMenu.getSelectedItem().toString());
         }
      });
         
   // Grid color
   
      gridColorMenu.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            if (!parentIsVisibleWindow()) {
               return;
            }
            if (e.getStateChange() != ItemEvent.SELECTED) {
               return;
            }
            description.setColor("lvGridColor", gridColorMenu.getSelectedColor());
         }
      });
   
   // Grid opacity spinner
         
      spinner.addChangeListener(new ChangeListener() {
         // Every spinner change is written, with no visibility or state filter.
         public void stateChanged(ChangeEvent e) {
            description.setInt("lvGridOpacity",
               ((OpacitySpinner)e.getSource()).getIntValue());
         }
      });
      
   // Add buttons, menu  
   
      leftPanel = new JPanel();
      rightPanel = new JPanel();
      
   // Left panel
      
      leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
      leftPanel.add(QuickBox.createHorizontalBox(2, 
         new Component[] {new JLabel("X-Axis: "), directionMenu}));
      leftPanel.add(Box.createVerticalStrut(3));
      
      leftPanel.add(QuickBox.createHorizontalBox(2, 
         new Component[] {new JLabel("Y-Axis Units: "), vertUnitsMenu}));
      
      leftPanel.add(Box.createVerticalStrut(3));
      
      leftPanel.add(QuickBox.createHorizontalBox(2, 
         new Component[] {new JLabel("Y-Axis Format: "), yFormatMenu}));
      
      leftPanel.add(Box.createVerticalGlue());
      
   // Right side
   
      rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
      
      rightPanel.add(QuickBox.createHorizontalBox(2,
         new Component[] {new JLabel("Grid Color: "), gridColorMenu,
         new JLabel(" Opacity: "), spinner, new JLabel("%")}));
      
      rightPanel.add(Box.createVerticalGlue());
      
      // With no layout manager, doLayout below places the panels and getPreferredSize reports the
      // size.
      setLayout(null);
      setBorder(PanGlobals.STANDARD_BORDER);
       
      add(leftPanel);
      add(rightPanel);
      
      
      GuiUtilities.reduceMacContainerFonts(this, 3);
	} 
	
	@Override
	public Dimension getPreferredSize() {
      Insets insets = getInsets();
      Dimension leftSize = leftPanel.getPreferredSize();
      Dimension rightSize = rightPanel.getPreferredSize();
      // Both columns are sized to the wider one, plus an 8-pixel gap: left 200, right 180 and
      // 5-pixel insets give 5 + 400 + 8 + 5 = 418. The height is that of the taller column.
      int w = insets.left + 2*Math.max(leftSize.width, rightSize.width) +
         8 + insets.right;
      int h = insets.top + Math.max(leftSize.height, rightSize.height) + 
         insets.bottom;
      return(new Dimension(w, h));
	}
	
	@Override
	public void doLayout() {
      super.doLayout();
      Insets insets = getInsets();
      int w = getWidth();
      // Splits the inner width, less the gap, into equal columns: width 418 with 5-pixel insets
      // gives colw 200, left at x 5 and right at 213, leaving the 8-pixel gap. Each panel keeps
      // its preferred height.
      int colw = (w - insets.left - insets.right - 8)/2;
      leftPanel.setBounds(insets.left, insets.top, colw, 
         leftPanel.getPreferredSize().height);
      rightPanel.setBounds(w - insets.right - colw, insets.top, 
         colw, rightPanel.getPreferredSize().height);
   }
   
   /**
    * Runs the base flush first, then drops this panel's references to the data and description.
    */
   public void flush() {
      super.flush();
      data = null;
      description = null;
   }
}
