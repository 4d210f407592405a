/*
 * Builds a plot's zonal-line controls as two columns: x-axis direction and grid opacity on the
 * left, stroke color on the right. Each control starts from the plot description and writes
 * changes back to it. The direction and color listeners skip events while parentIsVisibleWindow()
 * returns false. With no layout manager, getPreferredSize and doLayout together give the two
 * columns equal widths with an 8-pixel gap between them.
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

public class LonlatZonalControls extends AbstractControlsPanel
                                 implements PanConstants, PropertyNames {

  /**
   * Kept as fields because getPreferredSize and doLayout size and place them after construction.
   */
  private JPanel leftPanel;
  private JPanel rightPanel;
  
  //##################################################
  // C O N S T R U C T O R
  //##################################################

  public LonlatZonalControls(AbstractPlot p, LonlatData d) {
    super(p, d);

    final JComboBox dirMenu = new JComboBox(ZONE_DIRECTION_NAMES);
    dirMenu.setSelectedIndex(description.getInt("llZonalDirection"));

    final OpacitySpinner spinOpacity 
                       = new OpacitySpinner(description.getInt("llZonalGridOpacity"));

    final RainbowColorMenu strokeColorMenu
            = new RainbowColorMenu(description.getColor("llZonalStrokeColor"));

    leftPanel  = new JPanel();
    rightPanel = new JPanel();
    
    leftPanel.setLayout(new BoxLayout(leftPanel,BoxLayout.Y_AXIS));
    leftPanel.add(QuickBox.createHorizontalBox(2,new Component[] 
                                   {new JLabel("X-Axis Direction: "), dirMenu}));
    leftPanel.add(Box.createVerticalStrut(3));
    leftPanel.add(QuickBox.createHorizontalBox(2,new Component[]
                                   {new JLabel("Grid Opacity: "), spinOpacity,
                                    new JLabel("%")}));
    leftPanel.add(Box.createVerticalGlue());

    rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
    rightPanel.add(QuickBox.createHorizontalBox(2,new Component[] 
                                    {new JLabel("Stroke Color: "),strokeColorMenu}));
    rightPanel.add(Box.createVerticalGlue());

    setLayout( null ); // doLayout() will position the panels
    setBorder(PanGlobals.STANDARD_BORDER);
    add(leftPanel);
    add(rightPanel);

	GuiUtilities.reduceMacContainerFonts(this,3);

    // Attached after the starting values are set, so construction writes nothing back to
    // description.
    dirMenu.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent ie) {
        if( !parentIsVisibleWindow() ) return;
        if( ie.getStateChange() != ItemEvent.SELECTED ) return;
        description.setInt("llZonalDirection",
                           ((JComboBox)ie.getSource()).getSelectedIndex());
      }
    });

    // Unlike the two menus, this listener is not gated on parentIsVisibleWindow(), so every change
    // event is written.
    spinOpacity.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        description.setInt("llZonalGridOpacity",
                                ((OpacitySpinner)e.getSource()).getIntValue());
      }
    });

    strokeColorMenu.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent ie) {
        if( !parentIsVisibleWindow() ) return;
        if( ie.getStateChange() != ItemEvent.SELECTED ) return;
        int idx = ((JComboBox)ie.getSource()).getSelectedIndex();
        // getSelectedIndex returns -1 when nothing is selected; such an event is dropped before
        // any color is read.
        if( idx < 0 || idx >= strokeColorMenu.getItemCount() ) return;
        description.setColor("llZonalStrokeColor",strokeColorMenu.getSelectedColor());
      }
    });
  } // end constructor

  //##################################################
  // g e t P r e f e r r e d S i z e
  //##################################################

  // Override call to compute preferred size

  public Dimension getPreferredSize() {
    Insets ins = getInsets();

    Dimension lpd = leftPanel.getPreferredSize();
    Dimension rpd = rightPanel.getPreferredSize();

    // Both halves are budgeted at the wider panel's width so doLayout can split evenly. For
    // example, insets of 5 with panels 150 and 120 wide give 5 + 300 + 8 + 5 = 318.
    int wid = ins.left + 2*Math.max(lpd.width,rpd.width)
            + 8        + ins.right;
    int hgt = ins.top  +   Math.max(lpd.height,rpd.height) + ins.bottom;

    return new Dimension(wid,hgt);
  } // end getPreferredSize

  //##################################################
  // d o L a y o u t
  //##################################################

  // Place the left and right panels side by side at equal widths

  public void doLayout() {
    super.doLayout();
    Insets ins = getInsets();
    int wid = getWidth();
    // This is half the inner width after the 8-pixel gap: at width 318 with insets of 5, (318 - 10
    // - 8)/2 = 150. Integer division moves an odd pixel into the gap, so at width 319 the gap
    // becomes 9.
    int leftWid = (wid - ins.left - ins.right - 8)/2;
    int rightWid = leftWid;

    int y = ins.top;
    // Each panel gets its own preferred height rather than the container's, so any extra vertical
    // space stays below them.
    leftPanel.setBounds(ins.left,y,leftWid,leftPanel.getPreferredSize().height);
    // Anchored to the right inset: 318 - 5 - 150 = 163, which leaves 155..163 as the gap.
    rightPanel.setBounds(wid - ins.right - rightWid,y,
                         rightWid,rightPanel.getPreferredSize().height);
  } // end doLayout

} // end class LonlatZonalControls
