/*
 * Turns modifier-key clicks on a Graph chart into quick drawings: a horizontal or vertical line, a
 * price or time guide, or a text comment or callout opened straight into an editor. The key held
 * picks which configured ClickShortcut applies (Alt the secondary one, Shift the label one,
 * otherwise the primary one), and isShortcutAllowed gates both onClick and cursorFor, so the hover
 * cursor matches what a click would create. onMove keeps the inherited snapPoint current, and each
 * creation path uses it instead of the raw mouse point when it is set. New figures go into the
 * chart's GraphModel between beginUpdate and endUpdate, and clicks that create nothing fall
 * through to the superclass handler.
 */
package chart.tools;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.draw.AnnotationCallout;
import app.draw.BalloonCallout;
import app.draw.BoxCallout;
import app.draw.Comment;
import app.draw.CurlyCallout;
import app.draw.LineCallout;
import app.draw.Note;
import app.drawing2.Guide;
import app.drawing2.GraphModel;
import app.drawing2.LineDrawing;
import app.io.TextStyle;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.ClickShortcut;
import com.melsanex.platform.common.Enums.ElementType;
import com.melsanex.platform.common.Enums.LineType;
import com.melsanex.platform.databean.ElementDefault;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * A tool that handles modifier key shortcut clicks on a chart.
 */
public class ShortcutTool extends ChartMouseTool {
    
    /**
     * The cursor starts as the plain default; shortcut cursors come only from cursorFor while a
     * modifier is held.
     */
    public ShortcutTool(ChartPanel2 chartController) {
    	super(chartController);
        applyCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
    /**
     * Resets the cursor each time the tool is attached, so a shortcut cursor left from earlier use
     * does not linger.
     */
    @Override
	public void onAttach() {
        applyCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

    /**
     * Reports this tool as not enabled to the base class.
     */
    @Override
    protected final boolean isEnabledTool() {
        return false;
    }

    /** Handle a click event */
    @Override
    public final void onClick(final MouseEvent event) {
        // Nothing is created unless the modifier combination, the chart type and the click
        // position all pass isShortcutAllowed.
        if (isShortcutAllowed(event)) {
        	ClickShortcut s = ClickShortcut.NO_ACTION;
            // Alt is tested before Shift, so Alt+Shift uses the secondary shortcut, not the label
            // one.
            if (event.isAltDown()) {
        		s = ChartDefaults.getSecondaryClickShortcut();
        	}
            else if (event.isShiftDown()) {
        		s = ChartDefaults.getLabelClickShortcut();
        	}
            else {
        		s = ChartDefaults.getPrimaryClickShortcut();
            }

            // A null or unsupported shortcut skips the switch and ends in the superclass click
            // handling below.
            if (s != null && s.isSupported()) {
            	switch(s) {
					case HORIZONTAL_LINE: {
	                    Point pt = event.getPoint();
	                    // A snapped point from the last onMove replaces the raw click point, so
	                    // the line lands on the snapped price.
	                    if(snapPoint != null) pt = snapPoint.toPoint();
	                    
	                    Graph chart = (Graph)getChart(event);
	                    // The line spans the plot width inset by 20 pixels on each side at the
	                    // click's y; with bounds x=0 and width 800 it runs from x=20 to x=780.
	                    Point2D.Double startPt = new Point2D.Double(chart.getGraphBounds().x + 20, pt.y);
	                    Point2D.Double endPt = new Point2D.Double(chart.getGraphBounds().getMaxX() - 20, pt.y);
	                    
	                    // Screen endpoints are turned into data points so the line stays tied to
	                    // price and time when the chart scrolls or rescales.
	                    LineDrawing fd = new LineDrawing(chart.toDataPointFromPoint(startPt), chart.toDataPointFromPoint(endPt), LineType.HORIZONTAL);
	                    String sourceId = "hline_shortcut";
	                    fd.setSourceId(sourceId);
	                    // Stored defaults for this shortcut are looked up under the key
	                    // "component;hline_shortcut" and applied only when the entry exists, has a
	                    // non-blank config and is of type COMPONENT.
	                    ElementDefault ed = ElementDefault.find("component;" + sourceId);
	                    if(ed != null && !CommonUtils.isBlank(ed.getConfig()) && ed.getType() == ElementType.COMPONENT)  {
	                        try {
	                            // The stored XML sets the line's style while the endpoints
	                            // computed above are kept.
	                            fd.loadKeepingPoints(HttpUtil.parseXmlString(ed.getConfig()).getDocumentElement());
	                            // Source id and id are set again after loading, so the figure
	                            // keeps the shortcut's source id and carries no id taken from the
	                            // stored config.
	                            fd.setSourceId(sourceId);
	                            fd.setId(null);
	                        } 
	                        catch (Exception e) {
	                            CommonUtils.AppLogger.warning("SelectTool::createHLine() error creating horizontal line from defaults: " + e.getMessage());
	                            CommonUtils.AppLogger.warning(ed.getConfig());
	                        }
	                    }
	                    // Extension flags are set after the defaults load, so stored config cannot
	                    // turn extension off.
	                    fd.setExtended(true);
	                    fd.setExtendLeft(true);
	                    GraphModel model = chart.getContext();
	                    model.beginUpdate();
	                    model.addFigure(fd);
	                    model.endUpdate();
	                    return;
	            	}
					case VERTICAL_LINE: {
	                    Point pt = event.getPoint();
	                    if(snapPoint != null) pt = snapPoint.toPoint();
	                    
	                    Graph chart = (Graph)getChart(event);
	                    // The vertical line runs down the plot height inset by 10 pixels at the
	                    // top and bottom, at the click's x.
	                    Point2D.Double startPt = new Point2D.Double(pt.x, chart.getGraphBounds().y + 10);
	                    Point2D.Double endPt = new Point2D.Double(pt.x, chart.getGraphBounds().getMaxY() - 10);
	                    
	                    
	                    LineDrawing fd = new LineDrawing(chart.toDataPointFromPoint(startPt), chart.toDataPointFromPoint(endPt), LineType.VERTICAL);
	                    String sourceId = "vline_shortcut";
	                    fd.setSourceId(sourceId);
	                    ElementDefault ed = ElementDefault.find("component;" + sourceId);
	                    if(ed != null && !CommonUtils.isBlank(ed.getConfig()) && ed.getType() == ElementType.COMPONENT)  {
	                        try {
	                            fd.loadKeepingPoints(HttpUtil.parseXmlString(ed.getConfig()).getDocumentElement());
	                            fd.setSourceId(sourceId);
	                            fd.setId(null);
	                        } 
	                        catch (Exception e) {
	                            CommonUtils.AppLogger.warning("SelectTool::createHLine() error creating horizontal line from defaults: " + e.getMessage());
	                            CommonUtils.AppLogger.warning(ed.getConfig());
	                        }
	                    }
	                    fd.setExtended(true);
	                    fd.setExtendLeft(true);
	                    GraphModel model = chart.getContext();
	                    model.beginUpdate();
	                    model.addFigure(fd);
	                    model.endUpdate();
	                    return;
	            	}
					// Guides are built by helper methods that give each one a free overlay id.
					case PRICE_GUIDE: {
	                	createPriceGuide(event);
	                	return;
	            	}
					case TIME_GUIDE: {
	                	createTimeGuide(event);
	                	return;
	            	}
					// All text-like shortcuts share one path that differs only in which Comment
					// subclass is created.
					case TEXT: 
					case NOTE:
					case ANNOTATION:
					case CURLY_ANNOTATION:
					case BALLOON_CALLOUT:
					case BOX_CALLOUT:
					case LINE_CALLOUT: {
	                    Point pt = event.getPoint();
	                    if(snapPoint != null) pt = snapPoint.toPoint();
	                    
	                    Graph chart = (Graph)getChart(event);
	                    Comment cmt = null;
	                    switch(s) {
	                		case TEXT:			{ cmt = new Comment(chart); break; }
	            			case NOTE: 			{ cmt = new Note(chart); break; }
	            			case ANNOTATION: 	{ cmt = new AnnotationCallout(chart); break; }
	            			case CURLY_ANNOTATION: 	{ cmt = new CurlyCallout(chart); break; }
	            			case BOX_CALLOUT: 		{ cmt = new BoxCallout(chart); break; }
	            			case BALLOON_CALLOUT: 	{ cmt = new BalloonCallout(chart); break; }
	            			case LINE_CALLOUT: 		{ cmt = new LineCallout(chart); break; }
							default: {
								cmt = new Comment(chart);
							}
	                    }
	                    // Starts with a 100x50 box centred on the click; a click at (200,100)
	                    // gives a box at (150,75).
	                    Rectangle r = new Rectangle(pt.x - 50, pt.y - 25, 100, 50);
	                    Insets margins = cmt.getMargins();
	                    // Shifts the box up and left by the comment's top and left margins, so the
	                    // text area rather than the outer frame sits around the click.
	                    r.setRect(r.getX() - margins.left, r.getY() - margins.top, r.getWidth(), r.getHeight());
	                    TextStyle tt = cmt.getTextSettings();
	                    // The configured tab font, when set, replaces the comment's font before it
	                    // is measured.
	                    if (ChartDefaults.getTabFont() != null) {
	                    	tt.setFont(ChartDefaults.getTabFont());
	                    }
	                    // A temporary Graphics from the canvas is used only for font metrics and
	                    // is disposed right after, before the metrics are read.
	                    Graphics gfx = chart.getSwingCanvas().getGraphics();
	                    FontMetrics fm = gfx.getFontMetrics(tt.getFont());
	                    gfx.dispose();
	                    int h = fm.getHeight();
	                    int w = fm.stringWidth("X");
	                    // Box is never smaller than one line of text in height or one "X" in
	                    // width, which matters only for very large fonts.
	                    final double w1 = Math.max(r.getWidth(), w);
	                    final double h1 = Math.max(r.getHeight(), h);
	                    r.setRect(r.getX(), r.getY(), w1, h1);
	                    final Point2D.Double ptt = new Point2D.Double(r.getX(), r.getY());
	                    cmt.setLocation(ptt);
	                    // Stored size includes the margins on all four sides, while r itself stays
	                    // the text area handed to the editor.
	                    cmt.setSize2(w1 + margins.left + margins.right, h1 + margins.top + margins.bottom);
	                    chart.clearOverlay();
	                    chart.requestRepaint(r);
	                    // The comment is not added to the model here; it goes to
	                    // TextAnnotationEditor, shown at the box's top-left corner.
	                    new TextAnnotationEditor(chart, cmt, r, null).show(ptt);
	                    refreshAll();
	                    return;
                	}
            	}
            	
            }
        }
        // Reached for disallowed clicks, unsupported shortcuts and shortcuts with no case above.
        super.onClick(event);
    }

    /**
     * Adds a horizontal guide at the price under the click or snap point.
     */
    private void createPriceGuide(MouseEvent event) {
        Point pt = event.getPoint();
        if(snapPoint != null) pt = snapPoint.toPoint();
        
        Graph chart = (Graph)getChart(event);
        // Random ids are drawn until one is found that the chart has no overlay for; the loop does
        // not stop until it finds a free id.
        String gOverlayId = CommonUtils.randomInt(0, 10000) + "";
        while(chart.hasOverlay(gOverlayId)) {
            gOverlayId = CommonUtils.randomInt(0, 10000) + "";
        }
        // Converts the screen y to a price value for the guide.
        double val = chart.toPriceY(pt.y);
        Guide g = new Guide(gOverlayId, val);
        GraphModel model = chart.getContext();
        model.beginUpdate();
        model.addFigure(g);
        model.endUpdate();
	}
	
	/**
	 * Adds a vertical guide at the time under the click or snap point.
	 */
	private void createTimeGuide(MouseEvent event) {
        Point pt = event.getPoint();
        if(snapPoint != null) pt = snapPoint.toPoint();
        
        Graph chart = (Graph)getChart(event);
        String gOverlayId = CommonUtils.randomInt(0, 10000) + "";
        while(chart.hasOverlay(gOverlayId)) {
            gOverlayId = CommonUtils.randomInt(0, 10000) + "";
        }
        // Uses the controller's overlay manager to map the screen x to a time value.
        long val = chartController.getOverlayManager().xToTime((double) pt.x);

        Guide g = new Guide(gOverlayId, val);
        // Guides are horizontal unless cleared here, which makes this a time guide.
        g.setHorizontal(false);
        GraphModel model = chart.getContext();
        model.beginUpdate();
        model.addFigure(g);
        model.endUpdate();
	}

	/** Handle movement event */
    @Override
    public final void onMove(final MouseEvent event) {
        super.onMove(event);
        // The snap point is refreshed only when dragMode is not 2 and a shortcut is allowed;
        // otherwise the previous value is left in place.
        if(dragMode != 2 && isShortcutAllowed(event)) {
            snapPoint = findSnapPoint(event);
        }
    }


    /** Returns the cursor to use for the specified mouse event */
    @Override
    public final Cursor cursorFor(final MouseEvent event) {
        if (isShortcutAllowed(event)) {
    		// Chooses the shortcut by the same Alt, then Shift, then primary order as onClick, so
    		// the cursor matches the click result.
    		if(event.isAltDown()) return getShortcutCursor(event, ChartDefaults.getSecondaryClickShortcut());
    		else if (event.isShiftDown()) return getShortcutCursor(event, ChartDefaults.getLabelClickShortcut());
    		else return getShortcutCursor(event, ChartDefaults.getPrimaryClickShortcut());
        }
    	else return super.cursorFor(event);
    }

    /**
     * Maps each shortcut to its theme cursor, falling back to the superclass cursor for null,
     * unsupported or unlisted shortcuts.
     */
    private Cursor getShortcutCursor(final MouseEvent event, final ClickShortcut s) {
        if (s == null || !s.isSupported()) return super.cursorFor(event);
		switch(s) {
			case HORIZONTAL_LINE: 	return getTheme().HLINE_CURSOR;
			case VERTICAL_LINE: 	return getTheme().VLINE_CURSOR;
			// Price and time guides share the horizontal and vertical line cursors.
			case PRICE_GUIDE: 		return getTheme().HLINE_CURSOR;	// should be unique?
			case TIME_GUIDE: 		return getTheme().VLINE_CURSOR; // should be unique?
			case TEXT: 				return getTheme().TEXT_CURSOR;
			case NOTE: 				return getTheme().NOTE_CURSOR;
			case ANNOTATION: 		return getTheme().ANNOTATION_CURSOR;
			case CURLY_ANNOTATION: return getTheme().CURLY_ANNOTATION_CURSOR;
			case BOX_CALLOUT: 		return getTheme().BOX_CALLOUT_CURSOR;
			case BALLOON_CALLOUT: 	return getTheme().BALLOON_CALLOUT_CURSOR;
			case LINE_CALLOUT: 		return getTheme().LINE_CALLOUT_CURSOR;
			default: {
				return super.cursorFor(event);
			}
		}
    }
    
    
    /**
     * Returns true only on a Graph chart when a required modifier is held, its configured shortcut
     * is not NO_ACTION, and the point is off the main panel and axes with at least one figure
     * found there.
     */
    private boolean isShortcutAllowed(final MouseEvent event) {
    	if(!(getChart(event) instanceof Graph)) 
    		return false;
    	
    	// Shift with no label shortcut configured rejects the click even if other modifiers are
    	// held.
    	if (event.isShiftDown() && ChartDefaults.getLabelClickShortcut() == ClickShortcut.NO_ACTION)
    		return false;
    	// With Ctrl or Meta held, Alt checks the secondary shortcut and no Alt checks the primary
    	// one.
    	if (event.isMetaDown() || event.isControlDown()) {
    		if (event.isAltDown()) {
    			if (ChartDefaults.getSecondaryClickShortcut() == ClickShortcut.NO_ACTION) 
	        		return false;
    		}
    		else if (ChartDefaults.getPrimaryClickShortcut() == ClickShortcut.NO_ACTION) {
        		return false;
    		}
    	}

    	// On a Mac, Shift or Meta enables shortcuts; elsewhere Shift or Control does.
    	if(CommonUtils.isMac()) {
	        if(event.isShiftDown() || event.isMetaDown() || (event.isMetaDown() && event.isAltDown())) {
	            Point pt = event.getPoint();
	            Graph dc = (Graph)getChart(event);
	            // A click on the main panel, on an axis, or where no figure is found is rejected.
	            if(dc.hitMainPanel(pt) || dc.isOnAxis(pt) || !CommonUtils.containsItems(dc.findFiguresAt(pt, true)))
	            	return false;
	            else return true;
	        }
        }
        else {
	        if(event.isShiftDown() || event.isControlDown() || (event.isControlDown() && event.isAltDown())) {
	            Point pt = event.getPoint();
	            Graph dc = (Graph)getChart(event);
	            if(dc.hitMainPanel(pt) || dc.isOnAxis(pt) || !CommonUtils.containsItems(dc.findFiguresAt(pt, true)))
	            	return false;
	            else return true;
	        }
        }
	
	    // No qualifying modifier held means no shortcut.
	    return false;
	}
    
}
