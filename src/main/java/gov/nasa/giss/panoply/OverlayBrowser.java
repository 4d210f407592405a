package gov.nasa.giss.panoply;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.actions.PrintAction;
import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.graphics.ps.PsDocument;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.overlay.MaskOverlay;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OverlayBrowser extends DisplayFrame
                            implements PropertyNames,
                                       DropTargetListener, Printable {

  /**
   * A band 18 px high (12 px font plus 6) is reserved below the panel for the caption in printed
   * and PDF output.
   */
  private static final int    LABEL_FHGT = 12;
  private static final int    LABEL_HGT  = LABEL_FHGT + 6;
  private static final Font   LABEL_FONT = new Font("SansSerif",Font.PLAIN,LABEL_FHGT);

  private Container        contentPane;
  private JPanel           contentPanel;

  private OverlayMenu      overlayMenu;
  private OverlayPanel     overlayPanel;
  private ProjectionMenu   projectionMenu;

  private JCheckBox        oInvertCB;

  private SaveImageAsAction saveAsAction;
  private PrintAction       printAction;

  /**
   * Shared by all instances and loaded by the first constructor call.
   */
  private static PanPreferences    prefs;

  //##################################################
  // f i n d F r a m e
  //##################################################

  public static OverlayBrowser findFrame() {

    // Reuse an existing browser frame if there is one
    Frame frames[] = Frame.getFrames();
    int length = frames.length;
    for (int i=0;i<length;i++) {
      if( frames[i] instanceof OverlayBrowser ) 
        return (OverlayBrowser)frames[i];
    }
    // The constructor is private, so this is the only place a browser is created. An existing
    // frame, visible or not, is always reused first.
    return new OverlayBrowser(); // no protoframe; create new frame
  } // end findFrame

  //##################################################
  // C O N S T R U C T O R
  //##################################################

  private OverlayBrowser() {
    super("Overlays Browser");

    if( prefs == null ) prefs = PanPreferences.getPrefs();

    contentPane = getContentPane();

    setName("overlays browser frame");

    setResizable(false);
    setJMenuBar(new PanMenuBar(this));

    saveAsAction = new SaveImageAsAction(this);
    printAction  = new PrintAction(this);
    saveAsAction.setEnabled(true);
    printAction.setEnabled(true);

    // Create menu bar and attach custom actions
    PanMenuBar menuBar = new PanMenuBar(this);
    setJMenuBar(menuBar);
    // Save As and Print in this frame's menu bar are bound to this frame's own actions.
    menuBar.getItemByName("file-menu","save-as").setAction(saveAsAction);
    menuBar.getItemByName("file-menu","print").setAction(printAction);

    // Last overlay chosen in the preferences. It may be null.
    AbstractOverlay oLast = (AbstractOverlay)prefs.get("llMapOverlay");

    overlayMenu = new OverlayMenu(false);
    overlayPanel = new OverlayPanel();
    // With an empty menu the panel is given no overlay.
    if( overlayMenu.getItemCount() < 1 ) {
      overlayMenu.setEnabled(false);
    }
    else {
      if( oLast == null ){ // use the menu's current selection
        overlayPanel.setOverlay((AbstractOverlay)overlayMenu.getSelectedItem());
        }
      else {              // set overlay from preferences
        overlayMenu.setSelectedItem(oLast);
      }
    }
    oInvertCB = new JCheckBox("Invert",prefs.getBoolean("llMapOverlayInvert"));

    boolean useLast = false;
    boolean forPlot = false;
    projectionMenu = new ProjectionMenu(useLast,forPlot);
    projectionMenu.setMaximumSize(projectionMenu.getPreferredSize());

    // Acting only on SELECTED loads the overlay once per change instead of once per event.
    overlayMenu.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if( e.getStateChange() != ItemEvent.SELECTED ) return;
        overlayPanel.setOverlay(overlayMenu.getOverlay());
        refresh();
      }
    });

    oInvertCB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Invert follows the check box state directly. refresh() enables the box only for mask
        // overlays.
        overlayPanel.setOverlayInverted(e.getStateChange() == ItemEvent.SELECTED);
      }
    });

    projectionMenu.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if( e.getStateChange() != ItemEvent.SELECTED ) return;
        String projection = projectionMenu.getSelectedItem().toString();
        overlayPanel.setProjectionName(projection);
                // Set suggested image file name for Save As
        saveAsAction.setFname(projection.toLowerCase());
        refresh();
      }
    });
    // Selected once the listener exists, so the Save As name follows the preferred projection.
    projectionMenu.setSelectionByName(prefs.getString("llMapProjection"));

	contentPanel = new JPanel();
	contentPanel.setLayout(new BoxLayout(contentPanel,BoxLayout.Y_AXIS));
    contentPanel.setBorder(PanGlobals.QUIET_DRAG_BORDER);
    contentPanel.add(QuickBox.createHorizontalBox(0,new Component[]
                                          {new JLabel("Show: "),
                                           overlayMenu,oInvertCB}));
    contentPanel.add(Box.createVerticalStrut(3));
    contentPanel.add(QuickBox.createHorizontalBox(0,new Component[]
                                            {new JLabel("Projection: "), 
                                             projectionMenu}));
    contentPanel.add(Box.createVerticalStrut(3));
    contentPanel.add(overlayPanel);
    contentPane.add(contentPanel);

    // Drop targets are registered on the panel, on each child and on each grandchild, so a drop
    // anywhere within those two levels reaches this listener.
    new DropTarget(contentPanel,this);
    Component c[] = contentPanel.getComponents();
    DropTarget dt[] = new DropTarget[c.length];
    for( int i=0; i < c.length; i++ ){
      dt[i] = new DropTarget(c[i],this);
      if( c[i] instanceof Container ) {
        Component child[] = ((Container)c[i]).getComponents();
        int n = child.length;
        DropTarget dt2[] = new DropTarget[ n ];
        for( int j=0; j < n; j++ ){
          dt2[j] = new DropTarget(child[j],this);
        }
      }
    }

    addWindowListener(new PanWindowAdapter(this));
    // Refreshes on focus gain so that the Invert box's enabled state matches the current overlay.
    addWindowFocusListener(new WindowAdapter(){
      public void windowActivated(WindowEvent we) {
        refresh();
      }
      public void windowGainedFocus(WindowEvent we) {
        refresh();
      }
    });

    // pack() must run before the centering code below so that preferred sizes are final.
    pack();

        // center the frame on the screen
    Rectangle vb = GuiUtilities.getMainScreenBounds();
    if( vb == null ){
      setLocation(25,25);
    }
    else{
      // Centers using the content pane size, not the whole frame. For example, a 1280x800 screen
      // and 400x300 content give an offset of (440, 250).
      Dimension sz = getContentPane().getPreferredSize();
      int hg = (vb.width - sz.width )/2;
      int vg = (vb.height - sz.height)/2;
      setLocation(vb.x+hg, vb.y+vg);
    }
    refresh();

  } // end constructor

  //##################################################
  // r e f r e s h
  //##################################################

  public void refresh() {
    // Invert applies only to mask overlays.
    oInvertCB.setEnabled(overlayMenu.getOverlay() instanceof MaskOverlay);
    overlayMenu.setEnabled(overlayMenu.getItemCount() > 0);
  } // end refresh

  //##################################################
  // g e t I m a g e
  //##################################################
public BufferedImage getImage() {
  return overlayPanel.getImage();
} // end getImage

//##################################################
// d r a g E n t e r
//##################################################


  public void dragEnter(DropTargetDragEvent dtde) {
    // Only file-list drags are accepted. The border highlight signals that a drop is possible.
    if( dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor) ){
      dtde.acceptDrag(DnDConstants.ACTION_COPY);
      contentPanel.setBorder(PanGlobals.ACTIVE_DRAG_BORDER);
      repaint();
    }
    else{
      dtde.rejectDrag();
    }
  } // end dragEnter

  //##################################################
  // d r o p
  //##################################################

  public void drop(DropTargetDropEvent dtde) {
    AbstractOverlay overlay;
    Transferable tr = dtde.getTransferable();
    // Each dropped file is tried on its own. Names that fail the overlay filter are skipped
    // without a message, a failed open is reported and the loop goes on, and the last overlay that
    // opens ends up shown.
    if( tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor) ){
      dtde.acceptDrop(DnDConstants.ACTION_COPY);
      try{
        List fileList = (List)tr.getTransferData(DataFlavor.javaFileListFlavor);
        int items = fileList.size();
        File file;
        for( int i=0; i < items; i++ ){
          file = (File)fileList.get(i);
          overlay = null;
          try {
            if( OverlayFilenameFilter.isOverlayName(file) ) {
              overlay = (AbstractOverlay)PanFileUtilities.openLocalFile(this,file);
            }
          }
          catch(Exception ex) {
            GuiUtilities.showFileError(this,file.getName(),ex.toString());
          }
          if( overlay != null ) {
            overlayMenu.setSelectedItem(overlay);
            overlayPanel.setOverlay(overlay);
          }
        }
        dtde.dropComplete(true);
        repaint();
      }
      catch(Exception e){
        e.printStackTrace();
        dtde.dropComplete(false);
      }
    }
    else {
      dtde.rejectDrop();
    }

    // The highlight is cleared whether the drop was accepted or rejected.
    contentPanel.setBorder(PanGlobals.QUIET_DRAG_BORDER);
    repaint();
  } // end drop

  //##################################################
  // d r a g E x i t
  //##################################################

  public void dragExit(DropTargetEvent dte) {
    contentPanel.setBorder(PanGlobals.QUIET_DRAG_BORDER);
    repaint();
  } // end dragExit

  //##################################################
  // d r a g O v e r
  //##################################################

  public void dragOver(DropTargetDragEvent dtde) {
    if( dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor) ){
      dtde.acceptDrag(DnDConstants.ACTION_COPY);
      contentPanel.setBorder(PanGlobals.ACTIVE_DRAG_BORDER);
      repaint();
    }
    else {
      dtde.rejectDrag();
    }
  } // end dragOver

  //##################################################
  // d r o p A c t i o n C h a n g e d
  //##################################################

  public void dropActionChanged(DropTargetDragEvent dtde) {
    // Clears the highlight. The next dragOver sets it again if the drag is still acceptable.
    contentPanel.setBorder(PanGlobals.QUIET_DRAG_BORDER);
    repaint();
  } // end dropActionChanged

  //##################################################
  // p r i n t
  //##################################################

  public int print(Graphics g, PageFormat pf, int page) {
    // Only page index 0 exists.
    if( page > 0 ) return NO_SUCH_PAGE; // print a single page
    Graphics2D g2 = (Graphics2D)g;

    Dimension sz2 = overlayPanel.getSize();
    // The page is rotated 90 degrees, so panel width maps to imageable height and panel height
    // plus the label band maps to imageable width. For example, with a 468x648 imageable area and
    // a 600x400 panel: sWid = 1.08, sHgt = 468/418 ≈ 1.12, and s = 1.08.
    double sWid  = pf.getImageableHeight()/sz2.width;
    double sHgt  = pf.getImageableWidth() /(sz2.height + LABEL_HGT);
    double s     = Math.min(sWid,sHgt);
    // After the rotation, content extends leftward from the translated origin. Continuing the
    // example, yOffs = 0.5*(468 + 1.08*418) ≈ 459.7, so the panel and label band span 8.3..459.7
    // across the page, centered.
    double yOffs = 0.5*(pf.getImageableWidth() + s*(overlayPanel.getHeight() + LABEL_HGT));
    g2.translate(pf.getImageableX()+yOffs,pf.getImageableY());
    g2.rotate(Math.PI/2);
    g2.scale(s,s);

    if( prefs.getBoolean("gen_printOpacityAsWeight") ) { overlayPanel.print(g2); }
    else { overlayPanel.paint(g2); }
    printLabel(g2);
    return PAGE_EXISTS;
  } // end print

  //##################################################
  // p a i n t C o m p o n e n t P d f
  //##################################################

  public void paintComponentPdf(PdfWriter wri, Document doc) {
    PdfContentByte cb = wri.getDirectContent();
    com.lowagie.text.Rectangle docSz   = doc.getPageSize();
    // 144 points of total margin leaves 72 points (one inch) on each side.
    Dimension frSz = new Dimension((int)(docSz.width() - 144f),
                                   (int)(docSz.height() - 144f));
    Dimension sz2 = overlayPanel.getSize();

    float sWid  = (float)frSz.width /sz2.width;
    // The height fit includes the label band, so the caption stays on the page.
    float sHgt  = (float)frSz.height/(sz2.height + LABEL_HGT);
    float scale = Math.min(sWid,sHgt);

    // Center the scaled panel on the page
    cb.concatCTM(1,0,0,1,(docSz.width()  - sz2.width*scale)/2f,
                         (docSz.height() - sz2.height*scale)/2f);
    cb.concatCTM(scale,0,0,scale,0,0); // scale

    Graphics2D g2 = cb.createGraphicsShapes(sz2.width, sz2.height+LABEL_HGT);
    if( prefs.getBoolean("gen_saveOpacityAsWeight") ) { overlayPanel.print(g2); }
    else { overlayPanel.paint(g2); }
    printLabel(g2);
    g2.dispose();
    cb.concatCTM(1,0,0,1,0,sz2.height);
  } // end paintComponentPdf
  
  //##################################################
  // p a i n t C o m p o n e n t P s
  //##################################################

  public void paintComponentPs(PsDocument psd) {

    Graphics2D g2 = psd.createGraphics(false);
    Dimension sz = psd.getSize();
    Dimension frSz = new Dimension((int)(sz.width  - 144f),
                                   (int)(sz.height - 144f));
    Dimension sz2 = overlayPanel.getSize();

    float sWid  = (float)frSz.width/sz2.width;
    // Unlike the print and PDF output, PostScript reserves no label band and draws no caption.
    float sHgt  = (float)frSz.height/sz2.height;
    float scale = Math.min(sWid,sHgt);

    g2.translate((sz.width - sz2.width*scale)/2f,
                 (sz.height - sz2.height*scale)/2f);
    g2.scale(scale,scale);
    if( prefs.getBoolean("gen_saveOpacityAsWeight") ) { overlayPanel.print(g2); }
    else { overlayPanel.paint(g2); }
    g2.dispose();
  } // end paintComponentPs

  //##################################################
  // p r i n t L a b e l
  //##################################################

  private void printLabel(Graphics2D g2) {
    g2.setFont(LABEL_FONT);

    FontMetrics fm = g2.getFontMetrics();
    // The overlay's name is left out while none is selected (none is loaded at start).
    Object o = overlayMenu.getSelectedItem();
    String s = (o == null ? "" : o.toString() + " - ")
               + projectionMenu.getSelectedItem().toString() + " Projection";
    // Centers the caption under the panel, with its baseline at panel height + 15, inside the 18
    // px band.
    GraphicUtilities.drawString(g2,s,(int)(0.5*(overlayPanel.getWidth() - fm.stringWidth(s))),
                                     overlayPanel.getHeight() + LABEL_FHGT + 3);
  } // end printLabel

} // end class OverlayBrowser
