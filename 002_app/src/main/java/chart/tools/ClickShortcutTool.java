/*
 * Turns modifier clicks on a chart graph into new elements: horizontal or vertical lines, price or
 * time guides, or text figures that open straight into an in-place editor. mousePressed records an
 * anchor point for a shortcut press, and mouseClicked and the guide helpers use that anchor
 * instead of the click position. isShortcutClick decides whether a click counts, checking the
 * modifiers and where the click landed. mouseClicked and getCursor read the same modifier order to
 * pick a shortcut from ChartDefaults, so the cursor shows what a click would create. Any click
 * that is not a shortcut, or whose shortcut is unsupported, goes to the base tool.
 */
package chart.tools;

import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.draw.AnnotationCallout;
import app.draw.BalloonCallout;
import app.draw.BoxCallout;
import app.draw.Comment;
import app.draw.CurlyCallout;
import app.draw.LineCallout;
import app.draw.Note;
import app.drawing2.GraphModel;
import app.drawing2.Guide;
import app.drawing2.LineDrawing;
import app.io.TextStyle;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ElementDefault;

import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;

import org.w3c.dom.Element;

/**
 * Chart tool that creates elements from the configured click shortcuts.
 */
public class ClickShortcutTool extends BaseChartTool {

	public ClickShortcutTool(CompositeGraphView view) {
		super(view);
	}

	@Override
	protected final boolean isRepeatable() {
		return false;
	}

	/**
	 * Creates the shortcut element when the click is a shortcut click.
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
		if(isShortcutClick(e)) {
			// The modifier order matches getCursor: Alt picks the secondary shortcut, then Shift
			// the label shortcut, otherwise the primary one. The NO_ACTION start value is
			// overwritten on every branch.
			Enums.ClickShortcut cs = Enums.ClickShortcut.NO_ACTION;
			if(e.isAltDown()) cs = ChartDefaults.getSecondaryClickShortcut();
			else if(e.isShiftDown()) cs = ChartDefaults.getLabelClickShortcut();
			else cs = ChartDefaults.getPrimaryClickShortcut();
			// A null or unsupported shortcut hands the click to the base tool, so it behaves as an
			// ordinary click.
			if(cs == null || !cs.isSupported()) {
				super.mouseClicked(e);
				return;
			}
			 
			// When mousePressed has stored an anchor, that point replaces the click position, so
			// the element lands where the press was taken.
			Point p = new Point((int)e.getX(), (int)e.getY());
			if(anchor != null) {
				p = anchor.get();
			}
			// isShortcutClick has already checked that chartAt returns a Graph, so this cast holds
			// here.
			Graph theChart = (Graph)chartAt(e);
			switch(cs) {
			 case HORIZONTAL_LINE:
		       	 // The line spans the graph bounds inset by 20 pixels on each side at the point's
		       	 // y. For example, bounds at x=0 with width 800 give screen ends at 20 and 780,
		       	 // which are then converted to data points.
		       	 Point2D.Double p0 = new Point2D.Double(theChart.getGraphBounds().x+20, p.y);
		       	 Point2D.Double p1 = new Point2D.Double(theChart.getGraphBounds().getMaxX()-20, p.y);
		       	 LineDrawing line = new LineDrawing(theChart.toDataPointFromPoint(p0), theChart.toDataPointFromPoint(p1), Enums.LineType.HORIZONTAL);
		       	 String id = "hline_shortcut";
		       	 line.setSourceId(id);
		       	 // Stored defaults keyed "component;hline_shortcut" are applied only when they
		       	 // exist, have non-blank config and are of COMPONENT type. A parse or load failure
		       	 // logs the message and the raw config, and the line is still added with its
		       	 // built-in settings.
		       	 ElementDefault def = ElementDefault.find("component;"+id);
		     	if(def != null && !CommonUtils.isBlank(def.getConfig()) && def.getType() == Enums.ElementType.COMPONENT) {
		    		 try {
		    			 Element e1 = HttpUtil.parseXmlString(def.getConfig()).getDocumentElement();
		    			 line.loadKeepingPoints(e1);
		    			 // The source id is set again after loading and the id is cleared.
		    			 // Whatever the stored config carries, the new line stays tagged with the
		    			 // shortcut id and has no id of its own yet.
		    			 line.setSourceId(id);
		    			 line.setId(null);
		    		 } catch(Exception e1) {
		    			 CommonUtils.logger.warning("SelectTool::createHLine() error creating horizontal line from defaults: "+e1.getMessage());
		    			 CommonUtils.logger.warning(def.getConfig());
		    		 }
		    	 }
		     	// These flags are set after the defaults load, so they override anything the
		     	// stored config sets.
		     	line.setExtended(true); line.setExtendLeft(true);
				GraphModel gm = theChart.getContext();
				// The addition is wrapped in the model's beginUpdate/endUpdate pair, and the two
				// calls must stay paired.
				gm.beginUpdate();
				gm.addFigure(line);
				gm.endUpdate();
				
				break;
			 case VERTICAL_LINE:
				 // This repeats the horizontal steps turned on their side: x comes from the point,
				 // y runs from 10 pixels inside the top to 10 inside the bottom of the graph
				 // bounds, and defaults come from "component;vline_shortcut".
				 p0 = new Point2D.Double(p.x, theChart.getGraphBounds().y+10);
		       	 p1 = new Point2D.Double(p.x, theChart.getGraphBounds().getMaxY()-10);
		       	 line = new LineDrawing(theChart.toDataPointFromPoint(p0), theChart.toDataPointFromPoint(p1), Enums.LineType.VERTICAL);
		       	 id = "vline_shortcut";
		       	 line.setSourceId(id);
		       	 def = ElementDefault.find("component;"+id);
		     	if(def != null && !CommonUtils.isBlank(def.getConfig()) && def.getType() == Enums.ElementType.COMPONENT) {
		    		 try {
		    			 Element e1 = HttpUtil.parseXmlString(def.getConfig()).getDocumentElement();
		    			 line.loadKeepingPoints(e1);
		    			 line.setSourceId(id);
		    			 line.setId(null);
		    		 } catch(Exception e1) {
		    			 CommonUtils.logger.warning("SelectTool::createHLine() error creating horizontal line from defaults: "+e1.getMessage());
		    			 CommonUtils.logger.warning(def.getConfig());
		    		 }
		    	 }
		     	line.setExtended(true); line.setExtendLeft(true);
				gm = theChart.getContext();
				gm.beginUpdate();
				gm.addFigure(line);
				gm.endUpdate();
				 
				 break;
			 case PRICE_GUIDE:
				 createPriceGuide(e);
				 break;
			 case TIME_GUIDE:
				 createTimeGuide(e);
				 break;
			 case TEXT:
			 case NOTE:
			 case ANNOTATION:
			 case CURLY_ANNOTATION:
			 case BOX_CALLOUT:
			 case BALLOON_CALLOUT:
			 case LINE_CALLOUT:
				 Comment comment;
				 // This inner switch only picks the figure subclass. The outer cases limit cs to
				 // these seven values, so the default arm is not reached.
				 switch (cs) {
					case TEXT -> comment = new Comment(theChart);
					case NOTE -> comment = new Note(theChart);
					case ANNOTATION -> comment = new AnnotationCallout(theChart);
					case CURLY_ANNOTATION -> comment = new CurlyCallout(theChart);
					case BOX_CALLOUT -> comment = new BoxCallout(theChart);
					case BALLOON_CALLOUT -> comment = new BalloonCallout(theChart);
					case LINE_CALLOUT -> comment = new LineCallout(theChart);
					default -> comment = new Comment(theChart);
				}
				// Default box centered on the click point
				Rectangle r2 = new Rectangle(p.x-50, p.y-25, 100, 50);
				
				Insets mg = comment.getMargins();
				// The default 100 by 50 box is moved up and left by the figure's margins. For
				// example, a click at (300,200) with 5-pixel margins gives a box starting at
				// (245,170).
				r2.setRect(r2.getX()-mg.left, r2.getY()-mg.top, r2.getWidth(), r2.getHeight());
	
				TextStyle settings = comment.getTextSettings();
				// A configured tab font replaces the comment's own font before measuring, so the
				// box is sized for the font it will display.
				if(ChartDefaults.getTabFont() != null) settings.setFont(ChartDefaults.getTabFont());

				FontMetrics fm = theChart.getFxCanvas().getGraphics().getFontMetrics(settings.getFont());
				int h = fm.getHeight();
				int w = fm.stringWidth("X"); // avg size
				
				// The box keeps at least 100 by 50 and grows only if one line of the font is
				// taller or one "X" is wider, so it can always hold a character.
				w = (int) Math.max(r2.getWidth(), w);
				h = (int) Math.max(r2.getHeight(), h);
				r2.setRect(r2.getX(), r2.getY(), w, h);
				
				// The top-left corner is taken before the figure is reset and centred; those steps
				// do not change r2, and the editor opens at this point.
				Point2D.Double ptomove = new Point2D.Double(r2.getX(), r2.getY());
				// Laid out around its anchor first (the callouts' constructors do so), the figure is
				// then centred on the box, so its text lands where the editor stands.
				comment.reset();
				comment.setCenter(new Point2D.Double(r2.getCenterX(), r2.getCenterY()));
				// The figure's size adds the margins back, so the figure equals the text box plus
				// its margins.
				comment.setDimensions(w+mg.left+mg.right, h+mg.top+mg.bottom);
				
				theChart.resetEditing();
				// Editing state is reset and the box area is marked dirty before the editor opens
				// over it.
				theChart.markDirty(r2);
	
				InPlaceTextEditor ae = new InPlaceTextEditor(theChart, comment, r2, null);
				ae.showAtPoint(ptomove);
	
				finish();
				
				break;
			 default:
				 super.mouseClicked(e);
				 break;
			}
		}
		else {
			// Clicks that are not shortcut clicks go to the base tool unchanged.
			super.mouseClicked(e);
		}
	}
	
	/**
	 * Adds a horizontal guide at the price under the anchor or click point. The id is drawn from
	 * CommonUtils.randomId(0, 10000) and drawn again until hasOverlay reports it unused.
	 */
	private void createPriceGuide(MouseEvent e) {
		 Point p = new Point((int)e.getX(), (int)e.getY());
		 if(anchor != null) {
			 p = anchor.get();
		 }
		 Graph theChart = (Graph)chartAt(e);
		 String id = CommonUtils.randomId(0, 10000)+"";
		 while(theChart.hasOverlay(id)) {
			 id = CommonUtils.randomId(0, 10000)+"";
		 }
		 // toPriceY converts the screen y into a price on this graph's scale.
		 double price = theChart.toPriceY(p.y);
		 Guide g = new Guide(id, price);
		 GraphModel gm = theChart.getContext();
		 gm.beginUpdate();
		 gm.addFigure(g);
		 gm.endUpdate();
	}

	/**
	 * Adds a vertical guide at the time under the anchor or click point, picking its id the same
	 * way as createPriceGuide. The time comes from the view's x axis rather than from the graph,
	 * and setHorizontal(false) makes the guide vertical.
	 */
	private void createTimeGuide(MouseEvent e) {
		 Point p = new Point((int)e.getX(), (int)e.getY());
		 if(anchor != null) {
			 p = anchor.get();
		 }
		 Graph theChart = (Graph)chartAt(e);
		 String id = CommonUtils.randomId(0, 10000)+"";
		 while(theChart.hasOverlay(id)) {
			 id = CommonUtils.randomId(0, 10000)+"";
		 }
		 long time = view.getXAxis().toTime(p.x);
		 Guide g = new Guide(id, time);
		 g.setHorizontal(false);
		 GraphModel gm = theChart.getContext();
		 gm.beginUpdate();
		 gm.addFigure(g);
		 gm.endUpdate();
	}

	/**
	 * Records the anchor point of a shortcut click for later use.
	 */
	@Override
	public final void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		// The second press of a double click leaves the stored anchor as it was.
		if(clickCount == 2) return; // ignore double-click events
		if(isShortcutClick(e)) {
			// Only shortcut presses store an anchor; mouseClicked and both guide helpers then use
			// it in place of the event position.
			anchor = getAnchor(e);
			return;
		}
	}
	
	@Override
	public final Cursor getCursor(MouseEvent evt) {
		// Uses the same modifier order as mouseClicked, so the cursor previews the element a click
		// would create.
		if(isShortcutClick(evt)) {
			if(evt.isAltDown()) {
				return cursorFor(evt, ChartDefaults.getSecondaryClickShortcut());
			}
			else if(evt.isShiftDown()) {
				return cursorFor(evt, ChartDefaults.getLabelClickShortcut());
			}
			else {
				return cursorFor(evt, ChartDefaults.getPrimaryClickShortcut());
			}
		}
		return super.getCursor(evt);
	}
	
	/**
	 * Maps a shortcut to its cursor at the current scale. Lines and guides share one cursor per
	 * direction, and null, unsupported or unmatched values get the base cursor.
	 */
	private Cursor cursorFor(MouseEvent evt, Enums.ClickShortcut cs) {
		if(cs == null || !cs.isSupported()) {
			return super.getCursor(evt);
		}
		
    	switch(cs) {
    		case HORIZONTAL_LINE:
    		case PRICE_GUIDE:
    			return Enums.Cursor.HLINE_CURSOR.get(getCursorScale());
    		case VERTICAL_LINE:
    		case TIME_GUIDE:
    			return Enums.Cursor.VLINE_CURSOR.get(getCursorScale());
    		case TEXT: return Enums.Cursor.TEXT_CURSOR.get(getCursorScale());
    		case NOTE: return Enums.Cursor.NOTE_CURSOR.get(getCursorScale());
    		case ANNOTATION: return Enums.Cursor.ANNOTATION_CURSOR.get(getCursorScale());
    		case CURLY_ANNOTATION: return Enums.Cursor.CURLY_ANNOTATION_CURSOR.get(getCursorScale());
    		case BOX_CALLOUT: return Enums.Cursor.BOX_CALLOUT_CURSOR.get(getCursorScale());
    		case BALLOON_CALLOUT: return Enums.Cursor.BALLOON_CALLOUT_CURSOR.get(getCursorScale());
    		case LINE_CALLOUT: return Enums.Cursor.LINE_CALLOUT_CURSOR.get(getCursorScale());
    	}

		return super.getCursor(evt);
	}

	/**
	 * 
	 * @return true if we received a click in an appropriate state to create a shortcut element
	 */
	private boolean isShortcutClick(MouseEvent e) {
		// Rejects clicks outside a Graph, Shift clicks when no label shortcut is set, and Ctrl or
		// Meta clicks whose primary shortcut (or secondary, with Alt) is NO_ACTION.
		if(!(chartAt(e) instanceof Graph)) return false; // not within the drawing area
		
		if(e.isShiftDown() && ChartDefaults.getLabelClickShortcut() == Enums.ClickShortcut.NO_ACTION) return false;

		boolean primary = (e.isMetaDown() || (e.isControlDown()));
		if(primary) {
    		if(e.isAltDown()) {
    			if(ChartDefaults.getSecondaryClickShortcut() == Enums.ClickShortcut.NO_ACTION) return false;
    		}
    		else if(ChartDefaults.getPrimaryClickShortcut() == Enums.ClickShortcut.NO_ACTION) return false;
		}

		// do other checks for shift+meta key down
  		if(CommonUtils.isMac()) {
  			// On macOS a Shift or Meta click qualifies, but only if it misses the main panel, the
  			// axis and every existing figure.
  			if(e.isShiftDown() || e.isMetaDown() || (e.isMetaDown() && e.isAltDown())) {
  				Point p = new Point((int)e.getX(), (int)e.getY());
  			    Graph theChart = (Graph)chartAt(e);
  			    if(theChart.hitMainPanel(p)) return false; // don't create elements directly in main drawing area
  				if(theChart.isOnAxis(p)) return false; // or y-axis
  				if(!CommonUtils.isEmpty(theChart.findFiguresAt(p, true))) return false; // or on top of other elements
  				return true;
  			}
  		}
  		else {
  			// On other systems Shift or Control takes the role Meta has on macOS, with the same
  			// location checks.
  			if(e.isShiftDown() || e.isControlDown() || (e.isControlDown() && e.isAltDown())) {
  				Point p = new Point((int)e.getX(), (int)e.getY());
  				Graph theChart = (Graph)chartAt(e);
  				if(theChart.hitMainPanel(p)) return false; // don't create elements directly in main drawing area
  				if(theChart.isOnAxis(p)) return false; // or y-axis
  				if(!CommonUtils.isEmpty(theChart.findFiguresAt(p, true))) return false; // or on top of other elements
  				return true;
  			}
  		}
  		// A click without Shift, Control or Meta is never a shortcut click.
  		return false;
	}
}
