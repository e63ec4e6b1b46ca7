/*
 * Lets the user drag a span across the chart and then zooms to a price swing chosen from the bars
 * under that span. While dragging, each graph's range rectangle is stretched from the drag origin
 * to the pointer over the full graph height. On release the work goes to a ZoomTask on the shared
 * task queue, which calls zoomToSelection. That method reads the main graph's rectangle and clears
 * every rectangle. It then maps both edges to bars, snaps them to nearby pivot highs or lows,
 * decides up or down from the two bars' ranges and closes, and hands the result to the zoomTo
 * hook.
 */
package chart.tools;

import app.chart.BarDataManager;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart2.AnchoredImage;
import app.chart2.PolyLine;
import app.data.PriceGraph;
import app.api.ChartItem;
import app.api.DrawableArea;
import app.bar.Bar;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class PatternZoomTool extends ChartMouseTool {
    /**
     * Holds the figures added by addImageFigure; resetClick removes each one from the chart and
     * starts a fresh list.
     */
    private List overlays = new ArrayList();
    protected ChartPoint startItem, endItem;
    /**
     * A nonzero count raises the drag threshold from 15 to 50; resetClick sets it back to zero.
     */
    protected int clickCount = 0;
    protected boolean selectionActive = false;
    /**
     * resetClick reapplies previousCursor.
     */
    protected Cursor previousCursor, dragCursor, hoverCursor;

    public PatternZoomTool(ChartPanel2 chart) {
        super(chart);
    }
    
    @Override
    public void dispose() {
        super.dispose();
        startItem = endItem = null;
        dragCursor = previousCursor = null;
        overlays = null;
    }
    
    @Override
    protected final boolean isDragAllowed() {
        return false;
    }
    
    @Override
    public void onAttach() {
        super.onAttach();
        // Starting from a reset clears clicks, overlays and any pending region, and also clears
        // rectangles if the tool was still active.
        onReset();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        onReset();
    }

    @Override
    public final void onReset() {
        // Rectangles and flags are cleared only while a selection is active, but click state and
        // overlays are reset on every call.
        if (active) {
            for (Graph graph : chartController.getItems()) {
                // Reset any previous region
                graph.clearRangeRectangle();
            }

            active = false;
            dragging = false;
            chartController.rebuildGraphs();
        }
        resetClick();
    }

    @Override
    public final void onDrag(MouseEvent e) {
        if (!active) return;
        // Drags over a bar, or in any drag mode other than 7, go to the base tool's handling.
        if (isOverBar(e) || dragMode != 7) {
            super.onDrag(e);
            return;
        }
        Point2D p = e.getPoint();
        // Every drag step drops click state, overlays and any pending region, so a drag cancels a
        // click sequence in progress.
        resetClick();
        
        for (Graph graph : chartController.getItems()) {
            // Only graphs that already hold a range rectangle are updated, and ask-path graphs are
            // skipped.
            if (graph == null || graph.isAskPath()) continue;
            Rectangle2D r = graph.getRangeRectangle();
            if (r == null) continue;
            // The old bounds are copied before being replaced so the repaint covers where the band
            // was as well as where it is now.
            Rectangle2D r2 = (Rectangle2D)r.clone();

            // The band spans the drag origin and the pointer, whichever is further left, and the
            // full graph height; for example, origin 200 and pointer 150 give x 150 and width 50.
            r = new Rectangle2D.Double(Math.min(p.getX(), dragOrigin.getX()), 0, Math.abs(p.getX()-dragOrigin.getX()), graph.getHeight2());
            graph.setRangeRectangle(r);
            // The union of the old and new bands is stored into r2, so shrinking the drag also
            // repaints the strip no longer covered.
            Rectangle2D.union(r2, r, r2);
            graph.repaintRectangle(r2);
        }
    }
    
    @Override
    public final void onRelease(MouseEvent e) {
        // Routing matches onDrag; a qualifying release runs the zoom later through the shared task
        // queue instead of inside this handler.
        if (isOverBar(e) || dragMode != 7) {
            super.onRelease(e);
            return;
        }
        Context.getTaskQueue().submitTask(new ZoomTask(this, e));
    }

    protected void zoomToSelection(MouseEvent e) {
        PriceGraph graph = chartController.getMainGraph();
        Rectangle2D r = graph.getRangeRectangle();
        // Without a rectangle on the main graph there is no selection to zoom to.
        if (r == null) return;

        // The edges are truncated to whole pixels and used again below to rank pivots by their
        // distance.
        int pixelX1 = (int)r.getX();
        int pixelX2 = (int)r.getMaxX();

        // Rectangles are cleared on every graph before zooming so the selection band does not
        // remain.
        for (Graph g : chartController.getItems()) {
            // Reset any previous region
            g.clearRangeRectangle();
        }
        chartController.rebuildGraphs();

        BarData bd = chartController.getChartPainter().getBarData();
        Enums.BarType bt = chartController.getChartPainter().getBarType();
        long time1 = graph.toTimeX(pixelX1);
        long time2 = graph.toTimeX(pixelX2);
        BarDataManager dm = chartController.getDataSource();
        final Bar bar1 = dm.getBarAtTime(time1);
        Bar bar2 = dm.getBarAtTime(time2);
        // When no bar is found at the right edge, the last bar is used instead.
        if (bar2 == null) bar2 = dm.getLastBar2();
        
        // If the selection ends on the last bar, keep that bar instead of finding a pivot
        boolean zoomToEnd = (bar2 == dm.getLastBar2());
        // Both pivots come from the same search window; the one whose pixel x lies closer to the
        // left edge wins, and ties go to the low.
        Bar pivotLow = findPivotLow(bar1, 5);
        Bar pivotHigh = findPivotHigh(bar1, 5);

        Bar b = bar1;        
        if (pivotLow != null || pivotHigh != null) {
            if (pivotLow == null) b = pivotHigh;
            else if (pivotHigh != null) {
                double lowX = graph.toPixelX(pivotLow.getTime());
                double highX = graph.toPixelX(pivotHigh.getTime());
                if (Math.abs(lowX - pixelX1) > Math.abs(highX - pixelX1)) b = pivotHigh;
                else b = pivotLow;
            }
            else b = pivotLow;
        }
        final Bar startBar = b;
        // Both pivot searches return null for a null bar, so startBar ends up null when no bar was
        // found at the left edge.
        if (startBar == null) {
            CommonUtils.logger.warning("PatternTool::doZoom() startBar is null!");
            return;
        }
        
        // The right end is snapped the same way, measured against pixelX2, unless it is the last
        // bar.
        if (!zoomToEnd) {            
            pivotLow = findPivotLow(bar2, 5);
            pivotHigh = findPivotHigh(bar2, 5);
            
            b = bar2;        
            if (pivotLow != null || pivotHigh != null) {
                if (pivotLow == null) b = pivotHigh;
                else if (pivotHigh != null) {
                    double lowX = graph.toPixelX(pivotLow.getTime());
                    double highX = graph.toPixelX(pivotHigh.getTime());
                    if (Math.abs(lowX - pixelX2) > Math.abs(highX - pixelX2)) b = pivotHigh;
                    else b = pivotLow;
                }
                else b = pivotLow;
            }
            bar2 = b;
        }
        
        // Decide the direction from how the ranges of the two bars overlap
        boolean isPageUp = false;
        // Example: a start bar with low 10 and high 12 against an end bar with low 11 and high 15
        // gives 10 < 15 and 12 not above 15, so the move is up; a start high of 16 would leave the
        // decision to the closes.
        if (startBar.getLowPrice(bd, bt) < bar2.getHighPrice(bd, bt)) {
            if (startBar.getHighPrice(bd, bt) > bar2.getHighPrice(bd, bt)) {
                isPageUp = (startBar.getClosePrice(bd, bt) < bar2.getClosePrice(bd, bt));
            }
            else {
                isPageUp = true;
            }
        }
        else if (startBar.getHighPrice(bd, bt) > bar2.getLowPrice(bd, bt)) {
            // This branch is reached only when the start's low is at or above the end's high; the
            // closes decide only if the start's low also lies below the end's low.
            if (startBar.getLowPrice(bd, bt) < bar2.getLowPrice(bd, bt)) {
                isPageUp = (startBar.getClosePrice(bd, bt) < bar2.getClosePrice(bd, bt));
            }
            else {
                isPageUp = false;
            }
        }
        else {
            // Neither overlap test passed, so the closes decide: the move is up when the start
            // closed lower.
            isPageUp = (startBar.getClosePrice(bd, bt) < bar2.getClosePrice(bd, bt));
        }
        Bar bar1b = startBar;
        // An up move is anchored at a low near the start and a high near the end, and a down move
        // the reverse; a last bar reached by the selection is kept as it is.
        if (isPageUp) bar1b = findPivotLow(startBar, 5);
        else bar1b = findPivotHigh(startBar, 5);

        if (!zoomToEnd) {
            if (isPageUp) bar2 = findPivotHigh(bar2, 5);
            else bar2 = findPivotLow(bar2, 5);
        }

        // The wait cursor shows during zoomTo, and the earlier cursor is restored in finally even
        // if zoomTo throws.
        Cursor current = getCursor2();
        applyCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            zoomTo(e, bar1b, bar2, isPageUp);            
        }
        finally {
            applyCursor(current);
        }
    }
    
    /**
     * Receives the chosen start and end bars and the direction; its body here is empty, so the
     * zoom happens only where a subclass overrides it.
     */
    protected void zoomTo(MouseEvent e, final Bar bar1, final Bar bar2, final boolean isPageUp) {
    }
    
    private Bar snapToHigh(final Bar bar) {
        if (bar == null) return null;
        BarData bd = chartController.getChartPainter().getBarData();
        Enums.BarType bt = chartController.getChartPainter().getBarType();
        List<Bar> list = chartController.getDataSource().getBars();
        if (list == null) return bar;
        // The window half-width is 40 / barCount, at least 1; for example, 10 bars give 4, so
        // indices idx-4 through idx+4 are checked.
        int offset = 40 / chartController.getBarCount();
        if (offset <= 0) offset = 1;
        int idx = list.indexOf(bar);
        double val = bar.getHighPrice(bd, bt);
        Bar b = bar;
        // Keeps the given bar unless a neighbor is strictly higher, skips indices below zero and
        // stops at the end of the list.
        for (int i = idx-offset; i <= idx+offset; i++) {
            if (i < 0) continue;
            if (i >= list.size()) return b;
            Bar candidate = list.get(i);
            if (candidate.getHighPrice(bd, bt) > val) {
                b = candidate;
                val = b.getHighPrice(bd, bt);
            }
        }
        return b;
    }
    
    private Bar snapToLow(final Bar bar) {
        if (bar == null) return null;
        BarData bd = chartController.getChartPainter().getBarData();
        Enums.BarType bt = chartController.getChartPainter().getBarType();
        List<Bar> list = chartController.getDataSource().getBars();
        if (list == null) return bar;
        // Mirrors snapToHigh with the same window, keeping the bar with the strictly lowest low.
        int offset = 40 / chartController.getBarCount();
        if (offset <= 0) offset = 1;
        int idx = list.indexOf(bar);
        Bar b = bar;
        double val = bar.getLowPrice(bd, bt);
        for (int i = idx-offset; i <= idx+offset; i++) {
            if (i < 0) continue;
            if (i >= list.size()) return b;
            Bar candidate = list.get(i);
            if (candidate.getLowPrice(bd, bt) < val) {
                b = candidate;
                val = b.getLowPrice(bd, bt);
            }
        }
        return b;
    }
    
    // Highest of the local highs near the bar, or the highest nearby bar if there is none
    private Bar findPivotHigh(final Bar bar, int bars) {
        if (bar == null) return null;
        List<Bar> list = chartController.getDataSource().getBars();
        BarData bd = chartController.getChartPainter().getBarData();
        Enums.BarType bt = chartController.getChartPainter().getBarType();
        // The search half-width is 30 / barCount, at least 1; for example, 10 bars give 3, so
        // candidates run from idx-3 to idx+2, clamped at zero.
        int offset = 30 / chartController.getBarCount();
        if (offset <= 0) offset = 1;
        int idx = list.indexOf(bar);
        List<Bar> pivots = new ArrayList<Bar>();
        // The last five bars are never candidates, so every candidate has bars after it to compare
        // against.
        for (int i = (idx-offset < 0 ? 0 : idx-offset); i < idx+offset && i < list.size()-5; i++) {
            Bar b = list.get(i);
            double val = b.getHighPrice(bd, bt);
            boolean found = true;
            // A candidate counts as a pivot if none of the five bars before it is higher and none
            // of the four after it is equal or higher, so in a flat run of equal highs only the
            // last bar can qualify.
            for (int j = i-5; j < i+5; j++) {
                if (j >= list.size() || j < 0 || j == i) continue;
                Bar neighbor = list.get(j);
                if (j > i) {
                    if (neighbor.getHighPrice(bd, bt) >= val) found = false;
                }
                else {
                    if (neighbor.getHighPrice(bd, bt) > val) found = false;
                }
            }
            if (found) pivots.add(b);
        }
        // With no pivot in the window, this falls back to the highest bar within snapToHigh's
        // wider window.
        if (pivots.isEmpty()) return snapToHigh(bar);
        Bar b = pivots.get(0);
        // Ties keep the earliest pivot, because only a strictly higher one replaces it.
        for (Bar pivot : pivots) {
            if (pivot.getHighPrice(bd, bt) > b.getHighPrice(bd, bt))  b = pivot;
        }
        return b;
    }
    
    // Lowest of the local lows near the bar, or the lowest nearby bar if there is none
    private Bar findPivotLow(final Bar bar, int bars) {
        if (bar == null) return null;
        List<Bar> list = chartController.getDataSource().getBars();
        BarData bd = chartController.getChartPainter().getBarData();
        Enums.BarType bt = chartController.getChartPainter().getBarType();
        int offset = 30 / chartController.getBarCount();
        if (offset <= 0) offset = 1;
        int idx = list.indexOf(bar);
        List<Bar> pivots = new ArrayList<Bar>();
        for (int i = (idx-offset < 0 ? 0 : idx-offset); i < idx+offset && i < list.size()-5; i++) {
            Bar b = list.get(i);
            double val = b.getLowPrice(bd, bt);
            boolean found = true;
            // Uses the same rule inverted: no lower bar among the five before, and no lower or
            // equal bar among the four after.
            for (int j = i-5; j < i+5; j++) {
                if (j == i || j >= list.size() || j < 0) continue;
                Bar neighbor = list.get(j);
                if (j > i) {
                    if (neighbor.getLowPrice(bd, bt) <= val) found = false;
                }
                else {
                    if (neighbor.getLowPrice(bd, bt) < val) found = false;
                }
            }
            if (found) pivots.add(b);
        }
        // With no pivot found, this falls back to the lowest bar within snapToLow's window.
        if (pivots.isEmpty()) return snapToLow(bar);
        Bar b = pivots.get(0);
        for (Bar pivot : pivots) {
            if (pivot.getLowPrice(bd, bt) < b.getLowPrice(bd, bt))  b = pivot;
        }
        return b;
    }
    
    protected boolean canTrade() {
        return true;
    }

    protected Cursor getCursorFor(ChartPoint point) {
        return null;
    }

    protected void onHandleMoved(Graph graph, Point2D p, ChartPoint item) {
    }

    protected final void addImageFigure(Graph graph, Image image, Point2D p2) {
        AnchoredImage fig = new AnchoredImage(graph, image, p2);
        // Tracked in overlays so that resetClick can remove it later.
        overlays.add(fig);
        graph.addFigure(fig);
        graph.repaintRectangle(fig.getBounds3());
    }
    
    @Override
    public final int getDragThreshold() {
        return (clickCount > 0 ? 50 : 15);
    }

    protected void resetClick() {
        clickCount = 0;
        if (!CommonUtils.isEmpty(overlays)) {
            // The raw list is cast back to ChartItem for removal, and a new list replaces it
            // rather than being cleared in place.
            for (ChartItem item : (List<ChartItem>)overlays) {
                removeItem(item);
            }
            overlays = new ArrayList();
        }
        startItem = endItem = null;
        applyCursor(previousCursor);
        if (pendingRegion != null) {
            // The bounds are copied before the figure is removed so the area it covered can still
            // be repainted.
            Rectangle2D r = (Rectangle2D)pendingRegion.getBounds3().clone();
            DrawableArea plot = pendingRegion.getParent();
            plot.removeFigure(pendingRegion);
            plot.requestRepaint(r);
            pendingRegion = null;
        }
        dragging = false;
    }

    protected final boolean isStartBeforeEnd() {
        // When either end is unset, the order is taken as start before end.
        if (startItem == null || endItem == null) return true;
        return (startItem.getRelative() < endItem.getRelative());
    }

    protected final void extendRegion(Graph graph) {
        if (pendingRegion == null) return;
        // The old bounds are copied before reset, and the repaint covers both the old and new
        // areas.
        Rectangle2D r = pendingRegion.getBounds3();
        if (r != null) r = (Rectangle2D)r.clone();
        pendingRegion.reset();
        if (r == null) {
            graph.repaintRectangle(pendingRegion.getBounds3());
            return;
        }
        Rectangle2D.union(r, pendingRegion.getBounds3(), r);
        graph.repaintRectangle(r);
    }
    /**
     * Polyline under construction; resetClick removes it from its parent and repaints the area it
     * covered.
     */
    protected PolyLine pendingRegion = null;
}
