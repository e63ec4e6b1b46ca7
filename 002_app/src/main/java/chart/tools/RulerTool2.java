/*
 * Draws a temporary measuring segment on a chart graph, either with two clicks or with a drag that
 * starts on the plot. In both cases the fixed point is kept in pendingItem, made by
 * toDataPointFromPoint and turned back into a point with toPoint on every update. The other end
 * follows the mouse and may be snapped. The ruler field, state, dragging and dragMode 6 are shared
 * by the handlers, and removeRuler clears them together so the next click or drag starts a fresh
 * segment.
 */
package chart.tools;

import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.api.DrawableArea;
import app.drawing.SegmentDrawing;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.Cursor;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

/** A tool that is used to place line segments */
public final class RulerTool2 extends PlacementTool {
    
    public RulerTool2(CompositeGraphView chartController) {
        super(chartController);
        DEFAULT_CURSOR = Cursor.RULER_CURSOR;
    }

    @Override
    public final void refresh() {
        super.refresh();
        ruler = null;
    }

    /** This will reset the state of the tool */
    @Override
    public final void reset() {
        super.reset();
        if (ruler != null) {
            Graph dh = ruler.getGraph();
            dh.unregisterFigure(ruler);
            dh.requestRepaint(ruler.getBounds());
        }
        ruler = null;
        dragOrigin = null;
    }

    @Override
    public final void placeAt(Graph chart, Point2D pt, 
    		final MouseEvent event) {
        // state counts clicks since the ruler was last removed; when there is no ruler, the click
        // is treated as the first whatever state held.
        state++;
        if(ruler == null) state = 1;
        // A click on a graph other than the one holding the ruler is ignored.
        if(ruler != null && getTargetChart(event) != ruler.getGraph()) return;
        if(state == 1) {
            dragging = true;
            pendingItem = chart.toDataPointFromPoint(pt);
            if(ruler != null) chart.deleteFigure(ruler);
            ruler = new SegmentDrawing(chart, pt, pt);
            if(event.isAltDown()) ruler.setExtended(true);
            chart.insertFigure(ruler);
            chart.requestRepaint(ruler.getBounds());
        }
        else {
            // The second click fixes both ends and then removes the segment at once, so the ruler
            // shows only between the two clicks.
            ruler.setEndLocation(pendingItem.toPoint(chart));
            ruler.setStartLocation(pt);
            removeRuler(chart);
            onActivate();
        }
    }

    @Override
    protected final void beginSelect(DrawableArea chart, 
    		final MouseEvent event) {
        if(!(chart instanceof Graph)) {
            super.beginSelect(chart, event);
            return;
        }
        Graph dc = (Graph) chart;
        Point pt = getPoint(event);
        if(snapPoint != null) pt = snapPoint.toPoint();
        // Presses on an axis or where hitMainPanel reports true keep the base selection behaviour;
        // only other plot points start a ruler drag.
        if(dc.isOnAxis(pt) || dc.hitMainPanel(pt)) {
            super.beginSelect(chart, event);
            return;
        }
        dragging = true;
        dragOrigin = pt;
        dragMode = 6;
        // Cleared so that the first onDragStart in mode 6 builds a new segment from dragOrigin.
        ruler = null;
    }

    @Override
    public final void onDragStart(final MouseEvent event) {
        if(dragMode != 6) {
            super.onDragStart(event);
            return;
        }
        if(!dragging) return;
        Graph gv = (Graph) getTargetChart(event);
        Point2D pt = getPoint(event);
        Point2D pt1 = getPoint(event);
        // When isSnapEnabled reports true, the highlight is cleared and the raw point is used;
        // otherwise a target from findSnapTarget replaces it.
        if (isSnapEnabled(event)) clearHighlight();
        else {
            SnapPoint snap = findSnapTarget(event);
            if (snap != null) pt1 = snap.toPoint();
        }
        if(ruler == null) {
            pendingItem = gv.toDataPointFromPoint(dragOrigin);
            ruler = new SegmentDrawing(gv, dragOrigin, pt1);
            if(event.isAltDown()) ruler.setExtended(true);
            gv.insertFigure(ruler);
            gv.requestRepaint(ruler.getBounds());
        }
        else {
            final Point2D loc = pendingItem.toPoint(gv);
            final Point2D end = ruler.getEndLocation();
            // With Shift alone, the angle from the anchor is snapped to the nearest ANGLE_TABLE
            // entry and the point is rotated about the anchor by the difference.
            if (event.isShiftDown() && !event.isControlDown() && !event.isMetaDown()) {
                double angle = HttpUtil.getAngle(loc, pt1);
                double angle1 = CommonUtils.snapAngle(angle, ANGLE_TABLE);
                pt1 = HttpUtil.rotatePoint(pt1, loc, angle1 - angle);
            }
            else if ( (event.isControlDown() || event.isMetaDown()) && !event.isShiftDown()) { 
                // keep the point on the line through the current segment, steep slopes follow the mouse y
                double slope = HttpUtil.getSlope(loc, end);
                // y is the intercept of the line through the anchor and the current end, so slope
                // * x + y lies on it; slope 0.5 with intercept 50 and mouse x 300 gives y 200.
                double y = loc.getY() - (slope * loc.getX());
                double x = pt1.getX();
                Point2D aligned = new Point2D.Double(x, slope * x + y);
                // Above 50 in magnitude the line counts as vertical at the anchor's x; between 1
                // and 50 the unsnapped mouse y is kept and x is solved, so slope 2 with intercept
                // -100 and y 300 gives x 200.
                if(slope > 50 || slope < -50) {
                    aligned = new Point2D.Double(loc.getX(), pt.getY());
                }
                else if(slope > 1 || slope < -1) {
                    aligned = new Point2D.Double((pt.getY() - y) / slope, 
                            pt.getY());
                }
                pt1 = aligned;
            }
            updateRuler( pt1);
        }
    }

    @Override
    public final void onPress(final MouseEvent event) {
        // During a ruler drag, a press removes the ruler and calls onActivate instead of starting
        // a new press.
        if(dragMode == 6) {
            removeRuler(getTargetChart(event));
            onActivate();
        }
        else super.onPress(event);
    }

    @Override
    public final void onHover(final MouseEvent event) {
        super.onHover(event);
        if(!dragging) return;
        if(ruler != null && getTargetChart(event) != ruler.getGraph()) return;
        Point pt = getPoint(event);
        if (isSnapEnabled(event)) clearHighlight();
        else {
            SnapPoint snap = findSnapTarget(event);
            if (snap != null) pt = snap.toPoint();
        }
        updateRuler(pt);
    }

    private void updateRuler( Point2D pt) {
        if(ruler == null) return;
		Graph gv0 = ruler.getGraph();
		// The old bounds are copied before the move and joined with the new ones, so the repaint
		// covers where the segment was as well as where it is now.
		Rectangle2D r2 = (Rectangle2D) ruler.getBounds().clone();
		Point2D loc = pendingItem.toPoint(gv0);
		// The anchor goes in as the end location and the mouse point as the start.
		ruler.setEndLocation(loc);
		ruler.setStartLocation(pt);
		ruler.reset();
		Rectangle2D.union(r2,ruler.getBounds(), r2);
		gv0.requestRepaint(r2);
    }

    private void removeRuler(DrawableArea chart) {
        if(ruler == null) return;
        chart.unregisterFigure(ruler);
        chart.requestRepaint(ruler.getBounds());
        ruler = null;
        clearHighlight();
        dragging = false;
        pendingItem = null;
        state = 0;
    }
    
    private SegmentDrawing ruler = null;
}
