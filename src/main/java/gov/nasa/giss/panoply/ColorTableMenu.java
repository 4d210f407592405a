/*
 * Offers the tables of the shared ColorTableList in a combo box, optionally drawn by an inner
 * renderer that paints a check mark, a strip of the table's colors and its name. The constructor
 * fills the box from the list's current contents and selects the table saved under the "colorbar"
 * preference, or else the first table whose name contains "panoply". It then registers the menu as
 * a listener on the list. itemAdded inserts tables the list gains later, and flush unregisters the
 * listener. The renderer caches font measurements and recomputes them only after a setter clears
 * its measured flag.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/** A JComboBox whose menu items correctly display color tables.  The class
    uses UIManager's CheckBoxMenuItem.checkIcon property to show which 
    table is selected.
*/
public class ColorTableMenu
   extends AbstractSupportMenu
   implements PropertyNames, SupportListener {
   
   /**
    * Pixel width of the color strip, divided among the table's colors; with 16 colors each band
    * steps 3.0 pixels.
    */
   private static final int SAMPLE_WIDTH = 48;
   /**
    * SAMPLE_WIDTH and GAP are used by both measure and paintComponent, so the measured width
    * matches what is drawn.
    */
   private static final int GAP = 8;
   
   /**
    * Shared by every renderer and fetched from UIManager by the first renderer built; while it is
    * null no check is drawn and no check column is reserved.
    */
   private static Icon checkIcon;
   
  /** Constructor.
   */
   public ColorTableMenu(boolean useRenderer) {
      // Items are the list's toArray() contents at this moment; tables added later reach the menu
      // only through itemAdded.
      super(ColorTableList.getList().toArray());
      if (useRenderer) {
         setRenderer(new ColorTableListCellRenderer());
      }
      // Runs after the renderer is installed, so the cap reflects the renderer's row size.
      setMaximumSize(getPreferredSize());
      
      Object saved = PanPreferences.getPrefs().get("colorbar");
      if (saved == null) {
         int n = getItemCount();
         for (int i=0; i<n; i++) {
            AbstractColorTable cbar = (AbstractColorTable)getItemAt(i);
            // The first matching table becomes the default; if none matches, the selection is left
            // as the combo box model set it.
            if (cbar.getName().indexOf("panoply") > -1) {
               setSelectedIndex(i);
               break;
            }
         }
      }
      else {
         setSelectedItem((AbstractColorTable)saved);
      }
      
      // This registration ties the menu to the shared list until flush is called.
      ColorTableList.getList().addSupportListener(this);
   }
   
   
  /** To implement SupportListener.
   */
   public void itemAdded(SupportEvent e) {
      // Walks the list and inserts each entry that is not the same object as the menu item at that
      // index. Because inserting shifts later items, the walk stays in step: list [A,B,X,C]
      // against menu [A,B,C] inserts X at 2, then finds C matching at 3. A table appended at the
      // end is found because getItemAt past the last item yields no item.
      AbstractSupportList list = ColorTableList.getList();
      int n = list.size();
      // Only growth is handled; a menu already holding as many items as the list is left alone.
      if (getItemCount() >= n) {
         return;
      }
      AbstractColorTable cbar = null;
      for (int i=0; i<n; i++) {
         if ((AbstractColorTable)list.get(i) != (AbstractColorTable)getItemAt(i)) {
            cbar = (AbstractColorTable)list.get(i);
            insertItemAt(cbar, i);
         }
      }
         
      // Only the last table inserted in this walk is reported.
      notifyParentOfNewItem(cbar);
        
   }

  
   /**
    * Unregistering first stops the shared list from delivering further itemAdded calls to this
    * menu.
    */
   public void flush() {
      ColorTableList.getList().removeSupportListener(this);
      removeAll();
   }

   
  /** Renderer to show the items in the ColorTables menu.
   */
   class ColorTableListCellRenderer
      extends JComponent
      implements ListCellRenderer {

      /**
       * State for the row being drawn. iconError is set once painting the look-and-feel check icon
       * throws, and it stays set for this renderer.
       */
      private AbstractColorTable cbar;
      private boolean checked;
      private boolean selected;
      private boolean offset;
      private boolean focused;
      private int prefWidth, prefHeight;
      private int lineHeight, lineAscent;
      private boolean measured = false;
      private boolean iconError = false;
   
      public ColorTableListCellRenderer() {
         super();
         setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
         if (checkIcon == null) {
            checkIcon = UIManager.getIcon("CheckBoxMenuItem.checkIcon");
         }
      }
   
      /**
       * Each setter clears measured, so the next getPreferredSize or paint measures the current
       * table and font again.
       */
      public void setColorTable(AbstractColorTable cbar) {
         this.cbar = cbar;
         measured = false;
         repaint();
      }
   
      public void setChecked(boolean checked) {
         this.checked = checked;
         measured = false;
         repaint();
      }
   
      public void setSelected(boolean selected) {
         this.selected = selected;
         measured = false;
         repaint();
      }
   
      public void setFocused(boolean focused) {
         this.focused = focused;
         measured = false;
         repaint();
      }
    
      public void setOffset(boolean offset) {
         this.offset = offset;
         measured = false;
         repaint();
      }
 
      public void setFont(Font font) {
         super.setFont(font);
         measured = false;
         repaint();
      }
         
      @Override
      public Dimension getPreferredSize() {
         if (!measured) {
            measure();
         }
         Insets insets = getInsets();
         return new Dimension(prefWidth + insets.left + insets.right, 
            prefHeight + insets.top + insets.bottom);
      }
      
      @Override
      public void paintComponent(Graphics g) {
         super.paintComponent(g);
         if (!measured) {
            measure();
         }
            
         Color fg = getForeground();
         Color bg = getBackground();
         
         Dimension size = getSize();
         
         // Only selected rows fill their background here.
         if (selected) {
            g.setColor(bg);
            g.fillRect(0, 0, size.width, size.height);
         }
         
         Insets insets = getInsets();
         int x = insets.left;
            
         if (checked && checkIcon!=null) {
            if (!iconError) {
               // Draws into a copy, so the composite change cannot leak into later drawing on g.
               Graphics2D g2 = (Graphics2D)g.create();
               if (selected) {
                  g2.setComposite(AlphaComposite.getInstance
                     (AlphaComposite.SRC_OUT));
               }
               // Any exception sets iconError; the same paint then falls through to the hand-drawn
               // mark, and later paints skip the icon.
               try {
                  checkIcon.paintIcon(this, g2, x,
                     (size.height-checkIcon.getIconHeight())/2);
               }
               catch(Exception ex) {
                  iconError = true;
               }
               g2.dispose();
            }
            if (iconError) {
               // hand drawn
               g.setColor(fg);
               // Seven vertical 3-pixel segments from x0+1 to x0+7 form the mark, centred using
               // the icon's height: a 20-pixel row and a 16-pixel icon give y0 = 2.
               int x0 = x;
               int y0 = (size.height - checkIcon.getIconHeight())/2;
               g.drawLine(x0+7, y0+1, x0+7, y0+3);
               g.drawLine(x0+6, y0+2, x0+6, y0+4);
               g.drawLine(x0+5, y0+3, x0+5, y0+5);
               g.drawLine(x0+4, y0+4, x0+4, y0+6);
               g.drawLine(x0+3, y0+5, x0+3, y0+7);
               g.drawLine(x0+2, y0+4, x0+2, y0+6);
               g.drawLine(x0+1, y0+3, x0+1, y0+5);
            } 
         }
         
         // offset is true only for popup rows (index > -1), which leave a column for the check when
         // there is a check icon. The combo box's own display (index -1) does not.
         if (offset && checkIcon != null) {
            x += checkIcon.getIconWidth() + 2;
         }
         
         // Band i starts at the truncated x + w*i plus 1 and is wi wide, one pixel more than the
         // rounded step, so bands overlap rather than leave gaps. With 10 colors, w = 4.8 and wi =
         // 6, and the bands start at x+1, x+5 and x+10. The strip sits 3 pixels inside the top and
         // bottom insets.
         int nc = cbar.getColorCount();
         double w = (double)SAMPLE_WIDTH / nc;
         int wi = (int)Math.round(w) + 1;
         int yt = insets.top + 3;
         int h = getHeight() - insets.top - insets.bottom - 6;
         for (int i=0; i<nc; i++) {
            if (isEnabled()) {
               g.setColor(cbar.getColorAt(i));
            }
            else {
               // When disabled, each channel is mixed one part color to nine parts background: red
               // 200 on background 240 gives (200 + 2160)/10 = 236.
               Color c = cbar.getColorAt(i);
               g.setColor(new Color((c.getRed()+9*bg.getRed())/10,
                  (c.getGreen()+9*bg.getGreen())/10,
                  (c.getBlue()+9*bg.getBlue())/10));
            }
            g.fillRect((int)(x+w*i)+1, yt, wi, h);
         }
         g.setColor(fg);
         g.drawRect(x, yt, SAMPLE_WIDTH+1, h - 1);
         
         x += SAMPLE_WIDTH + GAP;
         g.setColor(fg);
         // Centres the text line in the row: height 19, line height 15 and ascent 12 put the
         // baseline at 2 + 12 = 14.
         g.drawString(cbar.toString(), x, (size.height - lineHeight)/2 + lineAscent);
      }
      
      /**
       * Preferred height is the font line height plus 4 pixels. Width covers the sample, the gap
       * and the name, plus the check column when offset and there is a check icon.
       */
      private synchronized void measure() {
         FontMetrics fm = getFontMetrics(getFont());
         lineHeight = fm.getHeight();
         lineAscent = fm.getAscent();
         prefWidth = SAMPLE_WIDTH + GAP + fm.stringWidth(cbar.toString());
         prefHeight = lineHeight + 4;
         if (offset && checkIcon != null) {
            prefWidth += checkIcon.getIconWidth() + 2;
         }
         measured = true;
      }
   
      public Component getListCellRendererComponent(JList list, Object value, 
         int index, boolean isSelected, boolean cellHasFocus) {
         setSelected(isSelected);
         setFocused(cellHasFocus);
         setOffset(index > -1);
         // Only the popup row whose index equals the menu's current selection is checked.
         setChecked(index==getSelectedIndex() && index > -1);   
         if (isSelected) {   
            setBackground(list.getSelectionBackground());   
            setForeground(list.getSelectionForeground());   
         }   
         else {   
            setBackground(list.getBackground());   
            setForeground(list.getForeground());   
         }   
         // A null value keeps the table and font set for the previous row.
         if (value != null) {
            setColorTable((AbstractColorTable)value);
            setFont(list.getFont());
         }
         return this;   
      }   
   }
}
