/*
 * Menu action, labelled with the bundle's "clear" string, that removes the dataset selected in its
 * DnvFrame; a selection that is not a dataset does nothing.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.xml.XmlPropertiesBundle;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DnvRemoveOneAction
   extends AbstractAction {
    
   private static XmlPropertiesBundle MENU_PROPERTIES =
      XmlPropertiesBundle.getBundle(
      "gov.nasa.giss.panoply.resources.Menus");
 	
   /**
    * While set, further calls return at once; isBusy exposes it.
    */
   private boolean busy = false;
   private DnvFrame parent;
   
   DnvRemoveOneAction(DnvFrame frame) {
      super(MENU_PROPERTIES.getString("clear"));
      parent = frame;
   }
   
   public boolean isBusy() {
      return busy;
   }
   
   public void actionPerformed(ActionEvent e) {
      if (busy) {
         return;
      }
      busy = true;
      
      NcNode node = parent.getSelectedNode();
      if (node!=null && node instanceof NcDataset) {
         parent.removeDataset((NcDataset)node);
      }
      
      busy = false;
   }
}
