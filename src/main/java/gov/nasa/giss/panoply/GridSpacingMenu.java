package gov.nasa.giss.panoply;

import javax.swing.JComboBox;

/** JComboBox for specifying grid spacings in degrees.
*/
public class GridSpacingMenu
   extends JComboBox {

   private final static String NONE = "<none>";
   /**
    * NONE is the only String. Every other choice is an Integer, and getSpacing() returns 0 for
    * NONE.
    */
   private final static Object[] SPACING_CHOICES = 
      new Object[] {
         NONE, new Integer("5"), 
         new Integer("10"), new Integer("15"), new Integer("30"),
         new Integer("45"), new Integer("90")
   };
   
   
  /** Constructor.
   */
   GridSpacingMenu() {
      super(SPACING_CHOICES);
   }
     

  /** Replacement for setSelectedItem() to accept Objects received as inputs. 
   */
   public void setSelectedItem(Object obj) {
      // Any value whose text contains "none", in any case, selects NONE. Other objects are
      // selected only if they equal an item, so the String "5" does not match Integer 5; the
      // String overload handles text.
      if (obj==null || obj.toString().toLowerCase().indexOf("none") > -1) { 
         super.setSelectedItem(NONE);
      }
      else {
         super.setSelectedItem(obj);
      }
   }   
   
   
  /** Select the specified item.  If not found, do nothing (but we should 
      do something!).
   */
   public void setSelectedItem(String item) {
      if (item==null || item.toLowerCase().indexOf("none") > -1) {
         super.setSelectedItem(NONE);
         return;
      }
      int n = getItemCount();
      for (int i=0; i<n; i++) {
         String si = getItemAt(i).toString();
         // Items are matched by their text, so "5" selects Integer 5 but "05" does not.
         if (si.equals(item)) {
            super.setSelectedIndex(i);
            return;
         }
      }
   }
   
   
  /** Select the specified number.  Zero or a negative number selects NONE;
      a number not in the list changes nothing.
   */
   public void setSelectedItem(int n) {
      if (n <= 0) {
         super.setSelectedItem(NONE);
         return;
      }
      Integer intrgr = new Integer(n);
      int count = getItemCount();
      for (int i=0; i<count; i++) {
         Object si = getItemAt(i);
         if (si.equals(intrgr)) {
            super.setSelectedIndex(i);
            return;
         }
      }
   }
   
   
   public int getSpacing() {
      Object obj = getSelectedItem();
      if (obj instanceof Integer) {
         return ((Integer)obj).intValue();
      }
      // NONE fails to parse, and a null selection throws inside the try. Both give 0.
      try {
         return Integer.parseInt(obj.toString());
      }
      catch(Exception ex) {
         return 0;
      }
   }
}
