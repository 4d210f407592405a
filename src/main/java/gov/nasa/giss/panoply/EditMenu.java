/*
 * Builds the Edit menu from the shared menu properties: undo and clear are disabled, cut, copy,
 * paste and select-all are enabled focused items, and non-Mac systems also get a preferences item.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.menu.GMenu;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EditMenu
   extends GMenu {
    
   EditMenu() {
      super(PanGlobals.MENU_PROPERTIES,"edit-menu");
      
      add(makeFocusedItemFromProperties("undo-action","undo")).setEnabled(false);
      
      addSeparator();
      
      add(makeFocusedItemFromProperties("cut-to-clipboard","cut")).setEnabled(true);
      add(makeFocusedItemFromProperties("copy-to-clipboard","copy")).setEnabled(true);
      add(makeFocusedItemFromProperties("paste-from-clipboard","paste")).setEnabled(true);
      add(makeItemFromProperties("clear",null)).setEnabled(false);
      add(makeFocusedItemFromProperties("select-all","select-all")).setEnabled(true);
            
   // Add preferences item now only on non-mac systems

      if (!isMacOS) {
         addSeparator();
         add(makeItemFromProperties("show-preferences",
            new AbstractAction() {
               public void actionPerformed(ActionEvent e) {               
                  // Restoring a normal state before raising and showing the frame brings an
                  // iconified preferences window back into view.
                  PreferencesFrame.findFrame().setState(Frame.NORMAL);
                  PreferencesFrame.findFrame().toFront();
                  PreferencesFrame.findFrame().setVisible(true);
               }
            })).setEnabled(true);
      }
   }

}
