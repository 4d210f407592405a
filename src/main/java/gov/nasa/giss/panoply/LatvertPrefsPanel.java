/*
 * Builds a preferences panel whose controls each edit one lat-vert default in the shared prefs
 * store: zonal direction, vertical units, vertical label format, grid color and grid opacity. Each
 * control starts from its stored key, and its listener writes any change straight back to that
 * key, so there is no separate apply step. The controls are then placed on a three-column, six-row
 * grid under an explanatory label.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.JMultiLineLabel;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.RainbowColorMenu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

public class LatvertPrefsPanel extends AbstractPrefsPanel
                               implements PropertyNames {

  //##################################################
  // C O N S T R U C T O R
  //##################################################

  public LatvertPrefsPanel() {

    JMultiLineLabel info = new JMultiLineLabel("When creating a new "
                                              +"lat-vert plot, set\u2026", 2);
    info.setAlignmentX(0.5f);

    final JComboBox directionMenu = new JComboBox(ZONE_DIRECTION_NAMES);
      // The stored value is a position in ZONE_DIRECTION_NAMES, not a name, so reordering that
      // array changes what every saved index means.
      directionMenu.setSelectedIndex(prefs.getInt("lvZonalDirection"));
      directionMenu.setMaximumSize(directionMenu.getPreferredSize());

    final JComboBox vertUnitsMenu = new JComboBox(VERT_UNIT_NAMES);
      // On a non-editable combo box, a stored scheme that is not among VERT_UNIT_NAMES leaves the
      // selection unchanged.
      vertUnitsMenu.setSelectedItem(prefs.get("lvVertScheme"));
      vertUnitsMenu.setMaximumSize(vertUnitsMenu.getPreferredSize());

    final JComboBox yFormatMenu = new JComboBox(SCALE_FORMATS);
      yFormatMenu.setSelectedItem(prefs.getString("lvVertFormat"));
      yFormatMenu.setMaximumSize(yFormatMenu.getPreferredSize());

    final RainbowColorMenu gridColorMenu = 
                           new RainbowColorMenu(prefs.getColor("lvGridColor"));
    final OpacitySpinner spinOpacity 
                         = new OpacitySpinner(prefs.getInt("lvGridOpacity"));
      spinOpacity.setMaximumSize(spinOpacity.getPreferredSize());

    // Listeners are attached only after every control has its starting value, so building the
    // panel writes nothing back. This one has no SELECTED check, so it also runs on the DESELECTED
    // event.
    directionMenu.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        AbstractPrefsPanel.prefs.set("lvZonalDirection", 
                                     new Integer(directionMenu.getSelectedIndex()));
      }
    });

    vertUnitsMenu.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Only the SELECTED half of a selection change is acted on, so each pick writes the key
        // once.
        if( e.getStateChange() != ItemEvent.SELECTED ) return;
        AbstractPrefsPanel.prefs.set("lvVertScheme", vertUnitsMenu.getSelectedItem());     
      }
    });

    yFormatMenu.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if( e.getStateChange() != ItemEvent.SELECTED ) return;
        // Stored as a String via toString(), matching the getString read above.
        AbstractPrefsPanel.prefs.set("lvVertFormat", yFormatMenu.getSelectedItem().toString());
      }
    });

    gridColorMenu.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if( e.getStateChange() != ItemEvent.SELECTED ) return;
        AbstractPrefsPanel.prefs.set("lvGridColor", gridColorMenu.getSelectedColor());
      }
    });

    spinOpacity.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // Writes the integer percent on each spinner change event.
        AbstractPrefsPanel.prefs.setInt("lvGridOpacity", 
                                ((OpacitySpinner)e.getSource()).getIntValue());
      }
    });

    setBorder(PanGlobals.STANDARD_BORDER);
    
    // Column 2 gets a far larger weight than columns 0 and 1.
    FlexingGridLayout fgl = new FlexingGridLayout(new Dimension(3,6),0,3);
    fgl.setColumnWeight(2,9999f);
    setLayout( fgl );

    int idx = 0;
    // Each Rectangle is read here as (column, row, columns spanned, rows spanned); this label
    // spans all three columns of row 0.
    add(info,   new FGConstraint(new Rectangle(0,idx,3,1),0.5,0.5));
                                                     idx++;
    // Row 1 holds only a 3-pixel strut, a gap between the label and the first control row.
    add(Box.createVerticalStrut(3),new FGConstraint(new Rectangle(1,idx,1,1),0,0.5));
                                                     idx++;
    add(new JLabel("X-Axis: "),  new FGConstraint(new Rectangle(0,idx, 1,1),1,0.5));
    add(directionMenu,new FGConstraint(new Rectangle(1,idx, 2,1),0,0.5));
                                                     idx++;
    add(new JLabel("Y-Axis Units: "),  new FGConstraint(new Rectangle(0,idx, 1,1),1,0.5));
    // This menu spans one column while the direction and format menus span two, so it never
    // reaches the weighted column 2.
    add(vertUnitsMenu,new FGConstraint(new Rectangle(1,idx, 1,1),0,0.5));
                                                     idx++;
    add(new JLabel("Y-Axis Format: "), new FGConstraint(new Rectangle(0,idx, 1,1),1,0.5));
    add(yFormatMenu,   new FGConstraint(new Rectangle(1,idx, 2,1),0,0.5));
                                                     idx++;
    add(new JLabel("Grid Color: "),   new FGConstraint(new Rectangle(0,idx,1,1),1,0.5));
    // Row 5, the last grid row: color menu, opacity spinner and their labels share one box in
    // column 1.
    add(QuickBox.createHorizontalBox(2,new Component[] {gridColorMenu,
                                                           new JLabel(" Opacity: "),
                                                           spinOpacity,
                                                           new JLabel("%")}),
                                                  new FGConstraint(new Rectangle(1,idx, 1,1),0,0.5));
  } // end constructor

} // end class LatvertPrefsPanel
