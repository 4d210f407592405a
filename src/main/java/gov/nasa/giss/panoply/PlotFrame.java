/*
 * Builds and runs a window that shows one plot of gridded data (lon/lat, lat/vert or time/lat,
 * chosen from the data container's class), with the plot in tab 0, up to two data-array tabs
 * beside it and a controls pane below. Frames are pooled: createFrame refills a hidden PlotFrame
 * through reuse, and hiding or closing a frame calls flush to drop its plot, data and controls.
 * fill builds the title, description, plot, mouse listener, tabs and controls, and then pack sizes
 * the layout-free mainBox by hand. A second array comes from a menu, a drop or addVariable, is
 * checked against the first array's axes, and is loaded by a task whose completion adds its tab.
 */
package gov.nasa.giss.panoply;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.actions.PrintAction;
import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.ps.PsDocument;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.menu.GCheckBoxMenuItem;
import gov.nasa.giss.gui.menu.GMenu;
import gov.nasa.giss.gui.menu.GMenuBar;
import gov.nasa.giss.gui.progress.ProgressDialog;
import gov.nasa.giss.gui.progress.ProgressElement;
import gov.nasa.giss.gui.progress.Task;
import gov.nasa.giss.gui.progress.TaskListener;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.netcdf.NcFilenameFilter;
import gov.nasa.giss.netcdf.NcVariable;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.NcVariablePlottable2D;
import gov.nasa.giss.netcdf.TransferableNcVariable;
import gov.nasa.giss.xml.XmlPropertiesBundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is one of the three plot windows (lon/lat, lat/vert, or time/lat)
 * that gets filled with a PlotLayout, and a data container.
 */

public class PlotFrame extends DisplayFrame implements  PanConstants, PropertyNames,
														DropTargetListener, Printable
{
	public static final boolean DEVO_WINDOID = false;
	private final static boolean ALLOW_RESIZE = true;
	public static final int MAX_FRAMES = 5;
	
	/**
	 * Holds the plot's settings; fill builds it from the plot type and layout, seeds the title
	 * text and scale extrema from the data, and hands it to both the plot and the controls pane.
	 */
	private PlotDescription description;
	private PlotType plotType;
	private AbstractPlot plot;
	private AbstractData data;
	private PlotLayout plotLayout;
	/**
	 * Slot 0 is the first array's panel and slot 1 the second's; slot i lives at tab index i+1
	 * because tab 0 holds the plot. This same array object is passed to the plot's mouse listener,
	 * and a null slot means that array has no panel yet.
	 */
	private DataPanel[] dataPanels = new DataPanel[2];
	private JScrollPane contentSPane;
	private JPanel mainBox;
	private PlotGlassPane glass;
	private PlotTabbedPane plotTPane;
	private ControlsTPane controlsTPane;
	
	// implement Print button
	private SaveImageAction saveAction;
	private SaveImageAsAction saveAsAction;
	private PrintAction printAction;
	/**
	 * Index 0 selects the plot tab and indexes 1 and 2 the two data-panel tabs; index 2 starts
	 * disabled until a second array exists.
	 */
	private ShowMainTabAction[] showMainTabActions = new ShowMainTabAction[3];
	
	/**
	 * Every drag and drop handler returns early, or rejects the drop, while this is false.
	 */
	private boolean acceptsDrops = true;
	
	private PanWindowAdapter windowAdapter;
	private ProgressDialog progressDialog;
	
	// topTabNames used to name menu items
	private static String[] topTabNames = {"Show Plot", "Show Array 1", "Show Array 2"};

	static {
		// The literal defaults are replaced by menu-property strings. attachMenuBar finds the tab
		// menu items by this exact text, so these strings must match the menu bar's item labels.
		topTabNames = new String[3];
		topTabNames[0] = PanGlobals.MENU_PROPERTIES.getString("show-plot");
		topTabNames[1] = PanGlobals.MENU_PROPERTIES.getString("show-array-1");
		topTabNames[2] = PanGlobals.MENU_PROPERTIES.getString("show-array-2");
	}
	
	/**
	 * Loaded by the first constructor and then shared by every frame; printing and the PDF and
	 * PostScript painters read their opacity flags from it.
	 */
	private static PanPreferences prefs;
	
	/**
	 * Bumped on each fill, reuse included, so each filling gets a new component name.
	 */
	private static int frameCount = 0;
	
	/**
	 * Returns the first hidden PlotFrame found among the open frames, refilled with the new data,
	 * or a new frame when none is hidden. Either way the returned frame is not yet visible.
	 */
	public static PlotFrame createFrame(AbstractData data, PlotLayout layout) {
		PlotFrame frame;
		Frame[] wOpen = Frame.getFrames();
		for (int ith = 0, length = wOpen.length; ith < length; ith++) {
			if (!(wOpen[ith] instanceof PlotFrame)) continue;
			if (wOpen[ith].isVisible()) continue;
			((PlotFrame) wOpen[ith]).reuse(data, layout);
			return (PlotFrame) wOpen[ith];
		}
		return new PlotFrame(data, layout);
	}
	

	/**
	 * The order is needed. The menu bar must exist before fill, which reads it and calls setTitle,
	 * which feeds the save-as action. mainBox must exist for fill to add tabs to. The glass pane
	 * must exist before createPlot passes it to the mouse listener.
	 */
	private PlotFrame(AbstractData data, PlotLayout layout) {
		super("Plot Frame");
		if (prefs == null) prefs = PanPreferences.getPrefs();
		setResizable(ALLOW_RESIZE);
		attachMenuBar();
		attachContentBox();
		attachGlass();
		fill(data, layout);
		windowAdapter = new PlotFrameWindowAdapter();
		addWindowListener (windowAdapter);
	}
	
	
	/**
	 * Throws if the frame is showing. flush drops the old plot, data and controls, but the old
	 * panes stay in mainBox until removeAll clears them, and then fill rebuilds everything.
	 */
	public void reuse(AbstractData data, PlotLayout layout) {
		if (isVisible()) throw new IllegalArgumentException("PlotFrame is in use.");
		flush();
		mainBox.removeAll();
		fill(data, layout);
		return;
	}
	
	private PanMenuBar attachMenuBar() {
		PanMenuBar menuBar;
		menuBar = new PanMenuBar(this);
		setJMenuBar(menuBar);
		
		GMenu fileMenu = menuBar.getMenuByName("file-menu");
		GMenu plotMenu = menuBar.getMenuByName("plot-menu");
		
		// initialize menu items
		saveAsAction = new SaveImageAsAction(this);
		saveAction = new SaveImageAction(this, saveAsAction);
		printAction = new PrintAction(this);
		saveAction.setEnabled(true);
		saveAsAction.setEnabled(true);
		printAction.setEnabled(true);
		fileMenu.getItemByName("save").setAction(saveAction);
		fileMenu.getItemByName("save-as").setAction(saveAsAction);
		fileMenu.getItemByName("print").setAction(printAction);
		
		// The three tab items are found by their visible text in topTabNames; Show Array 2 stays
		// disabled until PlotTabbedPane.refresh sees a second data panel.
		for (int ith=0; ith<3; ith++) {
			showMainTabActions[ith] = new ShowMainTabAction(ith);
			if (ith==2) showMainTabActions[ith].setEnabled(false);
			plotMenu.getItemByText(topTabNames[ith]).setAction(showMainTabActions[ith]);
		}
		
		GCheckBoxMenuItem p = (GCheckBoxMenuItem) plotMenu.getItemByName("show-plot");
		p.setSelected(true);
		
		XmlPropertiesBundle msgs = PanGlobals.MENU_PROPERTIES;
		String name = "show-array-controls";
		// Each controls item selects the controls tab named by the second argument, such as Scale.
		plotMenu.getItemByName(name).setAction(new ShowControlsAction(msgs.getString(name), "Array(s)"));
		name = "show-scale-controls";
		plotMenu.getItemByName(name).setAction(new ShowControlsAction(msgs.getString(name), "Scale"));
		name = "show-colors-controls";
		plotMenu.getItemByName(name).setAction(new ShowControlsAction(msgs.getString(name), "Colors"));
		name = "show-grid-controls";
		plotMenu.getItemByName(name).setAction(new ShowControlsAction(msgs.getString(name), "Grid"));
		name = "show-caption-controls";
		plotMenu.getItemByName(name).setAction(new ShowControlsAction(msgs.getString(name), "Caption"));
		
		return menuBar;
	}
	
	/**
	 * The glass pane is shown and registered as a drop target with this frame as listener, so
	 * drags over the window reach the DropTargetListener methods below.
	 */
	private void attachGlass() {
		glass = new PlotGlassPane();
		setGlassPane(glass);
		glass.setVisible(true);
		
		new DropTarget(glass, this);
	}
	
	private void attachContentBox() {
		mainBox = new JPanel();
		// With a null layout, only pack positions the plot tabs and the controls pane, through
		// setBounds.
		mainBox.setLayout(null);
		mainBox.setBorder(PanGlobals.STANDARD_BORDER);
		contentSPane = new JScrollPane(mainBox);
		contentSPane.setBorder(null);
		// On Mac the vertical bar is always shown, and pack also always reserves room for the
		// horizontal bar there.
		if (PanGlobals.isMacintosh())
			contentSPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		getContentPane().add(contentSPane);
	}
	
	/**
	 * Clamps the current size between a minimum and the preferred size; the minimum is the
	 * preferred size cut to the main screen less 80 pixels each way. Example: preferred 900x1000
	 * on a 1440x900 screen gives a minimum of 900x820, so a 1000x500 frame becomes 900x820.
	 * setSize runs only when the size changes.
	 */
	public void doLayout() {
		Dimension prefSize = getPreferredSize();
		Dimension minSize = getPreferredSize();
		Rectangle screenBds = GuiUtilities.getMainScreenBounds();
		if (screenBds != null) {
			minSize.width = Math.min(minSize.width, (screenBds.width - 80));
			minSize.height = Math.min(minSize.height, (screenBds.height - 80));
		}
		
		Dimension oldSize = getSize();
		Dimension theSize = getSize();
		
		theSize.width = Math.max(theSize.width, minSize.width);
		theSize.width = Math.min(theSize.width, prefSize.width);
		theSize.height = Math.max(theSize.height, minSize.height);
		theSize.height = Math.min(theSize.height, prefSize.height);
		
		if (!theSize.equals(oldSize)) setSize(theSize);
		super.doLayout();
	}
	
	/**
	 * Sizes everything by hand because mainBox has no layout manager. Data panels take the plot's
	 * preferred size, the plot tabs are fixed at their preferred size, and the controls pane keeps
	 * the tabs' width. mainBox is made just big enough to stack both. It needs plot and plotTPane,
	 * so it only works after fill.
	 */
	public void pack() {
		Dimension plotSize = plot.getPreferredSize();
		
		// data panels take the size of the plot
		for (int ith=0; ith<dataPanels.length; ith++) {
			if (dataPanels[ith] == null) continue;
			dataPanels[ith].setPreferredSize(plotSize);
			dataPanels[ith].setMinimumSize(plotSize);
			dataPanels[ith].setMaximumSize(plotSize);
		}
		
		// the TPane is fixed at its preferred size
		Dimension plotTSize = plotTPane.getPreferredSize();
		plotTPane.setMinimumSize(plotTSize);
		plotTPane.setMaximumSize(plotTSize);
		
		// calculate the size of the controls TPane and insets
		Dimension controlsSize = (controlsTPane != null) ? controlsTPane.getPreferredSize() :
														new Dimension(0, 0);
		if (controlsTPane != null) {
			// The controls pane can shrink to 108 pixels high but never exceeds its preferred
			// height.
			controlsTPane.setMinimumSize(new Dimension(plotTSize.width, 108));
			controlsTPane.setMaximumSize(new Dimension(plotTSize.width, controlsSize.height));
		}

		// the mainBox is big enough to hold the TPane and controls pane
		Dimension mainBoxSize = new Dimension(0, 0);
		Insets insets = mainBox.getInsets();
		int vOffset = insets.top;
		// Controls start 3 pixels below the plot tabs; a top inset of 5 and tabs 400 high put them
		// at y = 408, and mainBox's height is 408 plus the controls' height plus the bottom inset.
		int vCtrlsOffset = vOffset + plotTSize.height + 3;
		int vSizeMax = vCtrlsOffset + controlsSize.height;
		
		mainBoxSize.width = insets.left + plotTSize.width + insets.right;
		mainBoxSize.height = vSizeMax + insets.bottom;
		// mainBox is in a scroll pane; make sure that scroll bars don't block the
		// controls
		if (contentSPane != null) {
			JScrollBar sb = contentSPane.getHorizontalScrollBar();
			// Adds the horizontal bar's height when it shows, or always on Mac, so the bar cannot
			// hide the bottom of the controls.
			if (sb.isVisible() || PanGlobals.isMacintosh())
				mainBoxSize.height += sb.getHeight();	
		}
		
		mainBox.setPreferredSize(mainBoxSize);
		mainBox.setMinimumSize(mainBoxSize);
		mainBox.setMaximumSize(mainBoxSize);
		mainBox.setSize(mainBoxSize);
		
		// position the plot TPane and the controls TPane
		plotTPane.setBounds(insets.left, vOffset, plotTSize.width, plotTSize.height);

		if (controlsTPane != null)
			controlsTPane.setBounds(insets.left, vCtrlsOffset, plotTSize.width, controlsSize.height);
		
		Dimension contentPaneSize = contentSPane.getPreferredSize();
		contentSPane.setMinimumSize(contentPaneSize);
		contentSPane.setMaximumSize(contentPaneSize);
		
		super.pack();
	}
	
	/**
	 * Requires non-null data whose variable 0 has a dataset, since the title comes from them. The
	 * description must exist before createPlot, the plot before the tabs and controls that take
	 * it, and plotTPane before addDataPanel(0). The frame is then packed and centered across the
	 * main screen, 25 pixels below its top, or placed at (25, 25) when no screen bounds are found.
	 */
	private void fill(AbstractData data, PlotLayout plotLayout) {
		if (data == null) throw new IllegalArgumentException("Data is null.");
		this.data = data;
		this.plotLayout = plotLayout;
		
		/* the plot type follows from the kind of data container */
		if (data instanceof LonlatData) plotType = PlotType.LON_LAT_TYPE;
		else if (data instanceof LatvertData) plotType = PlotType.LAT_VERT_TYPE;
		else if (data instanceof TimelatData) plotType = PlotType.TIME_LAT_TYPE;
		
		// disable the lonlat type menu if we aren't doing lonlat
		((PanMenuBar) getJMenuBar()).
			getMenuByName("lonlat_type_menu").setEnabled(plotType == PlotType.LON_LAT_TYPE);
			
		setName("plot frame #" + frameCount++);
		
		// find a title
		String vname = data.getVariable(0).getName();
		String fname = data.getVariable(0).getDataset().getName();
		// A trailing .nc is dropped and both names are cut to 32 characters, so variable
		// temperature in dataset sample.nc gives the base title "temperature in sample".
		if (fname.toLowerCase().endsWith(".nc"))
			fname = fname.substring(0, fname.length() - 3);
		if (vname.length() > 32) vname = vname.substring(0, 32);
		if (fname.length() > 32) fname = fname.substring(0, 32);
		
		PlotFrame[] wOpen = getList();
		int nOpen = wOpen.length;
		// Takes the first title no visible plot frame uses, ignoring case: "T in run", then "T in
		// run 2", "T in run 3" and so on. This frame is hidden while filling, so its own old title
		// never blocks a name. If all 9998 candidates clash, the title is left unchanged.
		for (int i = 1; i < 9999; i++ ) {
			String nuTitle = vname + " in " + fname;
			if (i > 1) nuTitle = nuTitle + " " + i;
			boolean gotMatch = false;
			for (int j = 0; j < nOpen; j++) {
				if ( !(wOpen[j].isVisible()) ) continue;
				if (wOpen[j].getTitle().equalsIgnoreCase(nuTitle)) {
					gotMatch = true;
					break;
				}
			}
			if (gotMatch) continue;
			setTitle(nuTitle);
			break;
		}

		description = new PlotDescription(plotType, this.plotLayout);
		// The plot title defaults to the first variable's long name, and the color scale to the
		// data's minimum and maximum.
		description.setString("title_text", data.getVariable(0).getLongName());
		description.setPoint2D("scale_extrema", data.getMinimum(), data.getMaximum());
		
		createPlot();
		
		// add the plot
		plotTPane = new PlotTabbedPane();
		plotTPane.addTab("Plot", plot);
		controlsTPane = new ControlsTPane(this, (PanMenuBar) getJMenuBar(), data, plot, description);
		
		// add the plot and controls
		mainBox.add(plotTPane);
		if (controlsTPane != null) mainBox.add(controlsTPane);
		// add the data panel
		addDataPanel(0);
		// refresh markers on tabs and menu items
		plotTPane.refresh();
		if (controlsTPane != null) controlsTPane.refresh();
		
		pack();
		saveAsAction.setFext(null);
		
		// position it
		Rectangle screenBds = GuiUtilities.getMainScreenBounds();
		Dimension thisSize = getPreferredSize();
		if (screenBds == null) setLocation(25, 25);
		else setLocation(screenBds.x + (screenBds.width - thisSize.width) / 2,
						 screenBds.y + 25);
	}
	
	/**
	 * Builds the plot class matching plotType, casting data to the matching container. It then
	 * attaches one listener for mouse, motion and key events: LonlatMouseListener for lon/lat
	 * plots and the base PlotMouseListener for the other two. Focus is enabled so the key events
	 * can arrive.
	 */
	private void createPlot() {
		if (this.plotType == PlotType.LON_LAT_TYPE) {
			plot = new LonlatPlot((LonlatData) data, description);
		} else if (this.plotType == PlotType.LAT_VERT_TYPE) {
			plot = new LatvertPlot((LatvertData) data, description);
		} else if (this.plotType == PlotType.TIME_LAT_TYPE) {
			plot = new TimelatPlot((TimelatData) data, description);
		}
		
		/* associate plot mouse listener */
		PlotMouseListener pml = null;
		if (plotType == PlotType.LON_LAT_TYPE) {
			pml = new LonlatMouseListener(this, (LonlatPlot) plot, glass, dataPanels);
		} else if (plotType == PlotType.LAT_VERT_TYPE ||
				   plotType == PlotType.TIME_LAT_TYPE
				  )
		{
			pml = new PlotMouseListener(this, plot, glass, dataPanels);
		}
		if (pml != null) {
			plot.setRequestFocusEnabled(true);
			plot.addMouseListener(pml);
			plot.addMouseMotionListener(pml);
			plot.addKeyListener(pml);
		}
	}

	public AbstractData getData() { return data; }
	public AbstractPlot getPlot() { return plot; }
	public PlotType getPlotType() { return plotType; }
	public BufferedImage getImage() { return plot.getImage(); }
	/**
	 * Also gives the title to the save-as action as its file name; the null check covers calls
	 * made before attachMenuBar has built that action.
	 */
	public void setTitle(String title) {
		super.setTitle(title);
		if (saveAsAction != null)
			saveAsAction.setFname(title);
	}
	public NcVariablePlottable[] getVariables() { return data.getVariables(); }
	
	// add variable no knowledge of which dataPanel
	public void addVariable(NcVariablePlottable varPlottable) {
		
		toFront();
		
		// Slot 0 is used if it is empty and slot 1 otherwise, and the user is asked which one to
		// replace when both are full. Since fill reads variable 0 for the title, a new array
		// normally lands in slot 1.
		boolean v0 = data.getVariable(0) != null;
		boolean v1 = data.getVariable(1) != null;
		
		if (v0 && v1) {
			showReplaceDialog(varPlottable);
			return;
		} else if (!v0) {
			addVariable(0, varPlottable);
			return;
		} else {
			addVariable(1, varPlottable);
			return;
		}			
	}
	
	/**
	 * Stops while the data is busy, then checks the new array against the first one. Lat/vert
	 * needs compatible vertical (Y) axes. Time/lat needs compatible time (X) axes and asks for
	 * confirmation when they are compatible but not equal. Lon/lat arrays go straight to
	 * setVariable, and each refusal leaves the plot unchanged.
	 */
	private void addVariable(int vindex, NcVariablePlottable varPlottable) {
		toFront();
		
		if (data.isBusy()) {
			GuiUtilities.showSlowMessage(this, "Plot Warning",
			"The plot data handler is busy with an update.\nPlease wait until it's done.");
			return;
		}
		
		NcVariablePlottable oldVP = data.getVariable(0);
		if (plotType == PlotType.LAT_VERT_TYPE) {
			if (!((NcVariablePlottable2D) varPlottable).getYAxis()
					.isCompatible(((NcVariablePlottable2D) oldVP).getYAxis())) {
				GuiUtilities.showSlowMessage(this, "Plot Warning",
				"The vertical axes of the arrays have units\n" +
				"that do not appear to be compatible. Your\n" +
				"combination request will be halted.");
				return;
			}
		} else if (plotType == PlotType.TIME_LAT_TYPE) {
			boolean compatible = varPlottable.getXAxis().isCompatible(oldVP.getXAxis());
			boolean identical = varPlottable.getXAxis().equals(oldVP.getXAxis());
			if (!compatible) {
				GuiUtilities.showSlowMessage(this, "Plot Warning",
				"The time axes of the arrays have units\n" +
				"that do not appear to be compatible. Your\n" +
				"combination request will be halted.");
				return;
			} else if (compatible && !identical) {
				showForceDialog(vindex, varPlottable);
				return;
			}
		}		
		
		setVariable(vindex, varPlottable);
	}
	
	/**
	 * Indexes outside 0..1 are ignored. Loading runs as a task with a progress element; when it
	 * completes, the slot's data panel is made or replaced, the array controls' slice panel is
	 * updated, and the tab and menu markers are refreshed. A canceled task changes nothing here.
	 */
	private void setVariable(final int vindex, NcVariablePlottable varPlottable) {
		if ((vindex < 0) || (vindex > 1)) return;
		
		/* once the data task is done, add the data panel for the new array */
		data.startSetVariableTask(vindex, varPlottable,
			startProgress("Adding array " +  varPlottable.getName()))
			.addTaskListener(new TaskListener() {
			public void taskCompleted(Task task) {
				addDataPanel(vindex);
				((ArrayControls) findComponent("array-controls")).updateSlicePanel(vindex);
				plotTPane.refresh();
				if (controlsTPane != null) controlsTPane.refresh();
			}
			public void taskCanceled(Task task) { }
		});
	}
	
	/**
	 * Always builds a new DataPanel. Slot 0 goes to tab 1 titled "1: name". An existing tab at
	 * that index is replaced in place; otherwise a tab is appended, which relies on slot 0's tab
	 * existing before slot 1 is added.
	 */
	private void addDataPanel(int vindex) {
		
		// the appropriate dataPanel maker is called
		dataPanels[vindex] = new DataPanel(plotType, data, vindex);
		// switch in the dataPanel
		if (plotTPane.getTabCount() > vindex + 1) {
			plotTPane.setComponentAt(vindex + 1, dataPanels[vindex]);
			plotTPane.setTitleAt(vindex + 1, (vindex+1) + ": " + dataPanels[vindex].getName());
		} else
			plotTPane.addTab((vindex+1) + ": " + dataPanels[vindex].getName(), dataPanels[vindex]);
	}
	
	/**
	 * Runs later on the event thread. The answer is the pressed button's index, so 1 replaces slot
	 * 1 and 2 replaces slot 0; Cancel or closing the dialog (-1) keeps both arrays. The chosen
	 * slot still goes through the busy and axis checks.
	 */
	private void showReplaceDialog(final NcVariablePlottable varPlottable) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final String optBttns[] = {"Cancel", "Replace Var 2", "Replace Var 1"};
				int answer =
				JOptionPane.showOptionDialog(
					PlotFrame.this, "This plot window already has two variables\n" +
					"assigned to it. Should I replace one?", null,
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, optBttns, null);
				
				// answers are indexes into optBttns
				if (answer == 1) {
					addVariable(1, varPlottable);
				} else if (answer == 2) {
					addVariable(0, varPlottable);
				} else {
					return;
				}
			}
		});
	}
	
	/**
	 * Continue, button index 0, loads the array with no further axis check; any other answer
	 * leaves the plot as it is.
	 */
	private void showForceDialog(final int vindex, final NcVariablePlottable varPlottable) {
		final String optBttns[] = {"Continue", "Cancel"};
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int answer =
				JOptionPane.showOptionDialog(
					PlotFrame.this, "The time axes of the arrays have units\n" +
					"that are similar but are not equal.", null,
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, optBttns, null);
				
				if (answer == JOptionPane.YES_OPTION) {
					setVariable(vindex, varPlottable);
				} else if (answer == JOptionPane.CANCEL_OPTION) {
					return;
				}
			}	
		});
	}
	
	/**
	 * Accepts a copy drag only for a file list or a netCDF variable, and lights the plot border as
	 * feedback; other flavors get neither.
	 */
	public void dragEnter(DropTargetDragEvent event) {
		if (!acceptsDrops) return;
		if ( (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) ||
		     (event.isDataFlavorSupported(TransferableNcVariable.ncVariableFlavor)) )
		{
			/* highlight the border with a color */
			plot.toggleBorderDown(true);
			event.acceptDrag(DnDConstants.ACTION_COPY);
		}
	}
	
	public void dragExit(DropTargetEvent event) {
		if (!acceptsDrops) return;
		plot.toggleBorderDown(false);
		return;
	}
	
	/**
	 * A dropped netCDF variable becomes a plottable of this frame's plot type and goes through
	 * addVariable, with the same slot choice and checks as the menu path. A dropped file list is
	 * opened file by file: netCDF names are skipped, color tables go to the scale controls, and
	 * overlays go to the overlay controls when that component exists. Any exception marks the drop
	 * as failed.
	 */
	public void drop(DropTargetDropEvent event) {
		if (!acceptsDrops) {
			event.rejectDrop();
			return;
		}
		
		plot.toggleBorderDown(false);
		
		Transferable tr = event.getTransferable();
		if (tr.isDataFlavorSupported(TransferableNcVariable.ncVariableFlavor)) {
			event.acceptDrop(DnDConstants.ACTION_COPY);
			try {
				NcVariable v = (NcVariable)tr.getTransferData(TransferableNcVariable.ncVariableFlavor);
				
				NcVariablePlottable pv = PanNetcdfUtilities.createVariablePlottable(plotType, v, this);
				addVariable(pv);
				event.dropComplete(true);
			} catch (Exception ex) {
				event.dropComplete(false);
			}
		} else if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.acceptDrop(DnDConstants.ACTION_COPY);
			try {
				List<?> v = (List<?>)tr.getTransferData(DataFlavor.javaFileListFlavor);

				int s = v.size();
				for (int ith = 0; ith < s; ith++) {
					File f = (File)v.get(ith);
					
					// netCDF files are skipped here
					if (NcFilenameFilter.isNetcdfName(f)) continue;
		
					// A null result skips the file without failing the drop.
					Object object = PanFileUtilities.openLocalFile(this, f);
					if (object == null) {
						continue;
					}
					
					// importing color tables
					if (object instanceof AbstractColorTable) {
						ScaleControls scaleControls =
							(ScaleControls) findComponent("scale-controls");
						scaleControls.setColorTable((AbstractColorTable) object);
						continue;
					}
					
					// importing map overlay data
					if (object instanceof AbstractOverlay) {
						Component c = findComponent("lonlat-overlay-controls");
						if (c != null) ((MapOverlayControls) c).setOverlay((AbstractOverlay) object);
					}
				}
				// Repaints once after all files so that new colors or overlays appear.
				plot.repaint();
				event.dropComplete(true);				
			} catch (Exception ex) {
				event.dropComplete(false);
			}
		} else {
			event.rejectDrop();
		}
	}
	
	public void dragOver(DropTargetDragEvent event) {
		if (!acceptsDrops) return;
		plot.toggleBorderDown(true);
	}
	
	public void dropActionChanged(DropTargetDragEvent event) {
		if (!acceptsDrops) return;
		plot.toggleBorderDown(false);
	}
	
	/**
	 * Prints a single page. The plot is turned a quarter turn, so its height runs across the page
	 * and its width down it, scaled by the smaller fit. Example: imageable 468x648 at (72, 72) and
	 * a 400x200 plot give multiplier min(2.34, 1.62) = 1.62 and offset 0.5*(468+324) = 396. The
	 * rotated plot extends left from x = 468 to 144, centered across the page.
	 */
	public int print(Graphics g, PageFormat format, int pi) {
		
		if (pi > 0) return Printable.NO_SUCH_PAGE;
		
		Graphics2D g2 = (Graphics2D) g;
        double multiplier = Math.min((format.getImageableWidth() / plot.getHeight()),
                                     (format.getImageableHeight() / plot.getWidth()));
        double offset = 0.5 * (format.getImageableWidth() + multiplier * plot.getHeight());
        
		// the plot is printed rotated by 90 degrees
		g2.translate(format.getImageableX() + offset,
					 format.getImageableY());
		
        g2.rotate(0.5 * Math.PI);
        g2.scale(multiplier, multiplier);
		
		if (prefs.getBoolean("gen_printOpacityAsWeight")) plot.print(g2);
		else plot.paint(g2);
		
		return Printable.PAGE_EXISTS;
	}
	
	/**
	 * Fits the plot inside the page less a 72-point margin each side, keeping its aspect ratio,
	 * and centers it. On a 612x792 page a 600x400 plot has room 468x648 and multiplier min(0.78,
	 * 1.62) = 0.78, so it is drawn 468x312 with offsets 72 and 240. The translation is applied
	 * before the scale, so offsets are in page units.
	 */
	public void paintComponentPdf(PdfWriter writer, Document doc) {
		PdfContentByte cb = writer.getDirectContent();
		com.lowagie.text.Rectangle pageSize = doc.getPageSize();
		
		Dimension availArea = new Dimension((int)(pageSize.width() - 72 * 2),
											(int)(pageSize.height() - 72 * 2));
		Dimension sizeOfThis = plot.getSize();
		float widthToAvail = (float) availArea.width / sizeOfThis.width;
        float heightToAvail = (float) availArea.height / sizeOfThis.height;
        float multiplier = Math.min(widthToAvail, heightToAvail);
		
		float xOffset = (pageSize.width() - (sizeOfThis.width * multiplier)) / 2;
		float yOffset = (pageSize.height() - (sizeOfThis.height * multiplier)) / 2;
		cb.concatCTM(1f, 0f, 0f, 1f, xOffset, yOffset);
		cb.concatCTM(multiplier, 0f, 0f, multiplier, 0f, 0f);
		
		Graphics2D g2 = cb.createGraphicsShapes(plot.getWidth(), plot.getHeight());

		if (prefs.getBoolean("gen_saveOpacityAsWeight")) plot.print(g2);
		else plot.paint(g2);
		
		g2.dispose();
	}
	
	/**
	 * Uses the same fit-and-center rule as the PDF path with a 72-unit margin, through translate
	 * then scale, and reads the same save preference.
	 */
	public void paintComponentPs(PsDocument doc) {
		Graphics2D g2 = doc.createGraphics(true);
		
		Dimension pageSize = doc.getSize();
		Dimension availArea =
			new Dimension(pageSize.width - 72 * 2,
						  pageSize.height - 72 * 2);
		Dimension sizeOfThis = plot.getSize();
		float widthToAvail = (float) availArea.width / sizeOfThis.width;
        float heightToAvail = (float) availArea.height / sizeOfThis.height;
        float multiplier = Math.min(widthToAvail, heightToAvail);
		
		float xOffset = (pageSize.width - (sizeOfThis.width * multiplier)) / 2;
		float yOffset = (pageSize.height - (sizeOfThis.height * multiplier)) / 2;
		g2.translate(xOffset, yOffset);
		g2.scale(multiplier, multiplier);

		if (prefs.getBoolean("gen_saveOpacityAsWeight")) plot.print(g2);
		else plot.paint(g2);
		
		g2.dispose();
	}
		
	/**
	 * Hiding flushes the frame, which is what lets createFrame pick it up again.
	 */
	public void setVisible(boolean vis) {
		super.setVisible(vis);
		if (vis == false) flush();
	}
	
	/* we just want to get rid of references so that we can re-use
	 * the frame */
	private void flush() {
		if (description != null) {
			description.flush();
			description = null;
		}
		// The tabs are emptied, but plotTPane stays in mainBox until reuse clears mainBox.
		if (plotTPane != null) plotTPane.removeAll();
		if (plot != null) {
			plot.flush();
			plot = null;
		}
		data = null;
		dataPanels[0] = null;
		dataPanels[1] = null;
		plotType = null;	
	
		// The controls pane is flushed, emptied and dropped, so the next fill builds a new one.
		if (controlsTPane != null) {
			controlsTPane.flush();
			controlsTPane.removeAll();
			controlsTPane = null;
		}  
	}
	
	/**
	 * Returns the visible plot frames sorted by title; fill uses this list to avoid duplicate
	 * titles.
	 */
	public static PlotFrame[] getList() {
		
		Frame[] wOpen = Frame.getFrames();
		int nOpen = wOpen.length;
		ArrayList<Frame> list = new ArrayList<>(nOpen);
		for (int i = 0; i < nOpen; i++) {
			if ( !(wOpen[i] instanceof PlotFrame) ) continue;
			if ( !(wOpen[i].isVisible()) ) continue;
            list.add(wOpen[i]);
		}
		
        Collections.sort(list, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                return ( ((Frame)o1).getTitle().compareTo(((Frame)o2).getTitle()) );
            }
        });
		
        PlotFrame[] open = new PlotFrame[list.size()];
        for (int ith = 0; ith < list.size(); ith++) {
            open[ith] = (PlotFrame) list.get(ith);
        }
		
		return open;
	}
		
	/**
	 * With visOnly false, hidden frames waiting for reuse are counted too.
	 */
	public static int countFrames(boolean visOnly) {
		Frame[] wOpen = Frame.getFrames();
		int count = 0;
		for (int i = 0, nOpen = wOpen.length; i < nOpen; i++) {
			if (wOpen[i] == null) continue;
			if (!(wOpen[i] instanceof PlotFrame)) continue;
			if ( (visOnly) && (!wOpen[i].isVisible()) ) continue;
			count++;
		}
		return count;
	}
	
	public Component findComponent(String name) { return findComponent(this, name); }
	
	/**
	 * Depth-first search in child order, checking each component's own name before its children;
	 * the first match wins when names repeat. Called on the frame, it covers the whole window tree
	 * under the root pane. Returns null when nothing matches.
	 */
	public static Component findComponent(Container c, String name) {
		Component comps[] = c.getComponents();
		if (comps == null) return null;
		for (int ith = 0; ith < comps.length; ith++) {
			if (comps[ith].getName() != null) {
				if (comps[ith].getName().equals(name)) return comps[ith];
			}
			if (comps[ith] instanceof Container) {
				Component comp = findComponent((Container) comps[ith], name);
				if (comp != null) return comp;
			}
		}
		return null;	
	}
	
	/**
	 * Adds a progress element with the given text to the progress windoid
	 * of this window's adapter.
	 */
	public synchronized ProgressElement startProgress(String text) {
		// Needs windowAdapter, which is set at the end of the constructor; the text gets a
		// trailing ellipsis.
		return windowAdapter.getProgressWindoid().addProgress(text + "\u2026");
	}
	
	
	/**
	 * Holds the plot as tab 0 and the data panels after it; each tab change resyncs the Plot menu
	 * and the controls pane.
	 */
	class PlotTabbedPane extends JTabbedPane  {
		PlotTabbedPane() {
			super(JTabbedPane.TOP);
			addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					refresh();
					if (controlsTPane != null) controlsTPane.refresh();
				}
			});
		}
		
		/**
		 * Matches the Plot menu's radio items to the selected tab, comparing the selected
		 * component by identity with plot and each data panel. Returns quietly when there is no
		 * plot menu.
		 */
		public void refresh() {
			GMenu plotMenu = ((GMenuBar) getJMenuBar()).getMenuByName("plot-menu");
			if (plotMenu == null) return;
			
			Component comp = getSelectedComponent();
			if (comp == plot) {
				((JRadioButtonMenuItem) plotMenu.getItemByName("show-plot")).setSelected(true);
				((JRadioButtonMenuItem) plotMenu.getItemByName("show-array-1")).setSelected(false);
				((JRadioButtonMenuItem) plotMenu.getItemByName("show-array-2")).setSelected(false);
				/* the array 2 item is enabled only when a second array exists */
				showMainTabActions[2].setEnabled(dataPanels[1] != null);
			} else {
				((JRadioButtonMenuItem) plotMenu.getItemByName("show-plot")).setSelected(false);
				if (comp == dataPanels[0]) {
					((JRadioButtonMenuItem) plotMenu.getItemByName("show-array-1")).setSelected(true);
					((JRadioButtonMenuItem) plotMenu.getItemByName("show-array-2")).setSelected(false);
					showMainTabActions[2].setEnabled(dataPanels[1] != null);
				} else if (comp == dataPanels[1]) {
					((JRadioButtonMenuItem) plotMenu.getItemByName("show-array-1")).setSelected(false);
					((JRadioButtonMenuItem) plotMenu.getItemByName("show-array-2")).setSelected(true);
				}
			}
		}
	}
	
	class PlotFrameWindowAdapter extends PanWindowAdapter {
		
		PlotFrameWindowAdapter() { super(PlotFrame.this); }
		
		public void windowActivated(WindowEvent e) {
			super.windowActivated(e);
			PlotFrame.this.toFront();
		}
		
		/**
		 * After the base handling, closing flushes the frame, dropping its plot, data and
		 * controls.
		 */
		public void windowClosing(WindowEvent e) {
			super.windowClosing(e);
			PlotFrame.this.flush();
			dataPanels[0] = null;
			dataPanels[1] = null;
			plotType = null;
		}
		
		public void windowDeactivated(WindowEvent e) {
			super.windowDeactivated(e);
		}
		
		public void windowIconified(WindowEvent e) {
			super.windowIconified(e);
		}
	}
	
	class ShowControlsAction extends AbstractAction {
		String tabname;
		
		/**
		 * The tab name must be non-null; the action does nothing while no controls pane exists.
		 */
		ShowControlsAction(String title, String tabname) {
			super(title);
			if (tabname == null) throw new IllegalArgumentException("I need a tab name.");
			this.tabname = tabname;
		}
		
		public void actionPerformed(ActionEvent e) {	
			if (controlsTPane != null) controlsTPane.setSelectedComponent(tabname);
		}
		
	}
	
	class ShowMainTabAction extends AbstractAction {
		private int pid;
		
		ShowMainTabAction(int pid) {
			super(topTabNames[pid]);
			this.pid = pid;
		}
		
		/**
		 * pid 0 shows the plot, and 1 or 2 shows data panel pid-1; the controls pane is refreshed
		 * afterwards.
		 */
		public void actionPerformed(ActionEvent e) {
			if ((pid == 1) || (pid == 2)) plotTPane.setSelectedComponent(dataPanels[pid - 1]);
			else plotTPane.setSelectedComponent(plot);
			if (controlsTPane != null) controlsTPane.refresh();
		}
	}
}
