/*
 * Computes fixed pixel geometry for a plot page from one size factor: a title strip, a core data
 * area ringed by a margin, a color-scale strip and a row of notes, stacked top to bottom with a
 * gap between each. setSizeFactor fills every rectangle and dimension in one pass, taking each y
 * from the box above it, so the values are only consistent once it has run. The getters hand back
 * the live field objects, so a caller that changes one changes the layout itself.
 */
package gov.nasa.giss.panoply;

import java.awt.Dimension;
import java.awt.Rectangle;

public class PlotLayout {
	
	public static final Position LEFT = new Position();
	public static final Position CENTER = new Position();
	public static final Position RIGHT = new Position();
	
	public Rectangle coreBounds = new Rectangle(0, 0, 0, 0);
	public Dimension coreMargin = new Dimension(0, 0);
	public Rectangle corePlusBounds = new Rectangle(0, 0, 0, 0);
	public Dimension dataSize = new Dimension(0, 0);
	public Rectangle titleBounds = new Rectangle(0, 0, 0, 0);
	public Rectangle scaleBounds = new Rectangle(0, 0, 0, 0);
	public Rectangle notesBounds = new Rectangle(0, 0, 0, 0);
	private int yNotesTop, yNotesBottom;
	public Dimension size = new Dimension(0, 0);
	private double sizeFactor;
	private int plotMargin, titleFHeight, notesFHeight, gap;

	PlotLayout() {
		// The default factor of 2 gives a 760x482 page with a 720x360 core at (20,38).
		this(2);
	}

	PlotLayout(double sf) {
		setSizeFactor(sf);
	}

	/**
	 * Order matters here: the core width and height come first because the margined box, title and
	 * scale widths derive from them, and the core x and y come from the margined box's position.
	 */
	protected void setSizeFactor(double sf) {
		sizeFactor = sf;
		plotMargin = (int)(2*sizeFactor);
		gap = (int)(3*sizeFactor);
		titleFHeight = (int)(8*sizeFactor);
		notesFHeight = (int)(4*sizeFactor);
		coreMargin.width = (int)(8*sizeFactor);
		coreMargin.height = (int)(4*sizeFactor);
		coreBounds.width = (int)(360*sizeFactor);
		coreBounds.height = (int)(180*sizeFactor);
		titleBounds.x = plotMargin+coreMargin.width;
		titleBounds.y = plotMargin;
		titleBounds.width = coreBounds.width;
		titleBounds.height = (int)(1.25*titleFHeight);
		corePlusBounds.x = plotMargin;
		corePlusBounds.y = titleBounds.y + titleBounds.height + gap;
		corePlusBounds.width = coreBounds.width + 2*coreMargin.width;
		corePlusBounds.height = coreBounds.height + 2*coreMargin.height;
		coreBounds.x = corePlusBounds.x + coreMargin.width;
		coreBounds.y = corePlusBounds.y + coreMargin.height;
		scaleBounds.x = plotMargin+coreMargin.width;
		scaleBounds.y = corePlusBounds.y + corePlusBounds.height + gap;
		scaleBounds.width = coreBounds.width;
		// At least 40 pixels tall; 25*sf wins only above sf 1.6, giving 50 at sf 2.
		scaleBounds.height = (int)Math.max(40, 25*sizeFactor);
		yNotesTop = scaleBounds.y + scaleBounds.height + gap;
		yNotesBottom = (int)(yNotesTop+1.25*notesFHeight);
		size.width = corePlusBounds.width + 2*plotMargin;
		size.height = yNotesBottom + plotMargin;
		caclulateDataSize();
	}
	
	protected void caclulateDataSize() { dataSize.width = coreBounds.width; dataSize.height = coreBounds.height; }
	
	
	public Dimension getSize() { return size; }
	
	public Dimension getDataSize() { return dataSize; }
	
	public Rectangle getCoreBounds() { return coreBounds; }

	public Dimension getCoreMargin() { return coreMargin; }
	
	public Dimension getCorePlusSize() { return new Dimension(corePlusBounds.width, corePlusBounds.height); }
	
	public Rectangle getCorePlusBounds() { return corePlusBounds; }

	public Rectangle getTitleBounds() { return titleBounds; }
	
	public Rectangle getScaleBounds() { return scaleBounds; }
	
	public Rectangle getNotesBounds(Position pos) {
		// Notes boxes are half the margined width. At sf 2 each is 376 wide, at x 4 (LEFT), 192
		// (CENTER) or 380 (RIGHT). Positions are matched by identity, and any other Position
		// leaves x at 0.
		int halfWidth = corePlusBounds.width/2;
		int xNotes = 0;
		if(pos==LEFT) xNotes = plotMargin;
		else if(pos==CENTER) xNotes = plotMargin + (corePlusBounds.width-halfWidth)/2;
		else if(pos==RIGHT) xNotes = plotMargin + corePlusBounds.width-halfWidth;
		return new Rectangle(xNotes, yNotesTop, halfWidth, yNotesBottom-yNotesTop);
	}
	
	public int getTitleFontHeight() { return titleFHeight; }
	
	public int getNotesFontHeight() { return notesFHeight; }
	
	static class Position {}
}
