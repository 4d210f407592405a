/*
 * Builds the File menu, with items and separators that vary by platform. Mac systems get a
 * separator before Close and no Quit item. Other systems get a separator before Save and a final
 * separator with a Quit item. Open, Load and Close act on whatever top-level window holds the menu
 * when the item is chosen, and Quit calls Panoply.quit.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.menu.GMenu;
import gov.nasa.giss.gui.menu.GMenuItem;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FileMenu
   extends GMenu {
   
   FileMenu(Window parent) {
      super(PanGlobals.MENU_PROPERTIES,"file-menu");
      
      add(makeItemFromProperties("new",null)).setEnabled(false);
      add(makeItemFromProperties("open",
         new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
               handleOpen();
            }
         })).setEnabled(true);
      add(makeItemFromProperties("load",
         new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
               handleLoad();
            }
         })).setEnabled(true);
      
      add(new RecentFilesMenu());
         
      if (isMacOS) {
         addSeparator();     
      }

      GMenuItem closeItem = makeItemFromProperties("close",
         new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
               handleClose();
            }
         });
      if (isMacOS) {
         // On Mac, Close is disabled when the menu belongs to a PanHiddenMacFrame.
         add(closeItem).setEnabled(!(parent instanceof PanHiddenMacFrame));
      }
      else {
         add(closeItem).setEnabled(true);
      }
      
   // Add separator and quit command if not facing a Mac.
      
      if (!isMacOS) {
         addSeparator();
      }
      
      add(makeItemFromProperties("save",null)).setEnabled(false);
      add(makeItemFromProperties("save-as",null)).setEnabled(false);
      
      addSeparator();
      
      add(makeItemFromProperties("print",null)).setEnabled(false);
      
      if (!isMacOS) {
         addSeparator();
      }      

      if (!isMacOS) {
         add(makeItemFromProperties("quit",
            new AbstractAction() {
               public void actionPerformed(ActionEvent e) {
                  handleQuit();
               }
            })).setEnabled(true);
      }         
   }
   
   private void handleOpen() {
      Container nativeParent = getTopLevelAncestor();
      // A missing ancestor still opens the dialog, with a null parent, whereas Load and Close
      // return in that case; an ancestor that is not a Frame does nothing.
      if (nativeParent==null || nativeParent instanceof Frame) {
         PanFileUtilities.showOpenFileDialog((Frame)nativeParent, false);
      }
   }    
   
   private void handleLoad() {
      Container nativeParent = getTopLevelAncestor();
      if (nativeParent==null || !(nativeParent instanceof Frame)) {
         return;
      }
      PanFileUtilities.showLoadFileDialog((Frame)nativeParent);
   } 
   
   private void handleClose() {
      Container frame = getTopLevelAncestor();
      if (frame==null || !(frame instanceof Frame)) {
         return;
      }
      Frame topFrame = (Frame)frame;
      // Plot frames are tested first, so they are hidden on every platform; on Mac a
      // PanHiddenMacFrame is never hidden.
      if (frame instanceof PlotFrame) {
         topFrame.setVisible(false);   // Plot frames
      }
      else if (isMacOS) {
         if (!(topFrame instanceof PanHiddenMacFrame)) { 
            topFrame.setVisible(false);   // Dataset frames
         }
      }
      else {
         topFrame.setVisible(false);   // Other systems
      }
   }
   
   /**
    * Static entry that hands the whole quit to Panoply.quit.
    */
   public static void handleQuit() {
      Panoply.quit();
   }    
}
