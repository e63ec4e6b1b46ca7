/*
 * Interactive multi-segment drawing. A LineSet holds the points in chart-data terms, and reset
 * turns each pair of consecutive points into a screen Line2D. It adds a closing segment from the
 * last point to the anchor when one is set, and sets the component bounds to the padded union of
 * the segments. doPaint strokes those cached segments with the theme line color. showTooltip and
 * setPoint change only the LineSet, so reset must run before their changes appear on screen. The
 * overrides report the drawing as never moving, dragging or hit by contains5, and as spanning all
 * time.
 */
package app.chart2;

import app.api.DrawState;
import app.api.DrawableArea;
import app.api.Handle;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing2.ChartDrawing;
import app.drawing2.LineSet;
import app.io.Figure2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * User drawing allowing a series of lines to be drawn on the chart
 */
public final class PolyLine extends AbstractDrawComponent {
    /**
     * Screen segments cached by reset and read by doPaint, held as a raw list of Line2D entries.
     */
    private List lines;

    public PolyLine(DrawableArea da, Point2D p1, Point2D p2) {
        // The DrawableArea must be a Graph, because it is cast to one to turn both mouse points
        // into the data points that start the LineSet.
        this(new LineSet(((Graph) da).toDataPointFromPoint(p1), ((Graph) da).toDataPointFromPoint(p2)), (Graph) da);
    }

    public PolyLine(LineSet drawing, Graph graph) {
        super(drawing, graph);
        setPadding(1, 1, 1, 1);
    }

    /** The handle at the line's first point, or null before the handles exist. */
    public Handle getStartHandle() {
        List<Handle> handles = getHandles();
        return handles == null || handles.isEmpty() ? null : handles.get(0);
    }

    @Override
    protected void setupDefaults() {
        // Creates the segment cache that reset clears and refills and that doPaint iterates.
        lines = new ArrayList();
    }

    @Override
    public boolean isMoving() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isDragging() {
        return false;
    }

    @Override
    public boolean isEnabled3() {
        return false;
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public boolean contains5(double x, double y) {
        return false;
    }

    @Override
    public boolean accepts(DrawState drawState) {
        return true;
    }

    @Override
    public long getStartTime() {
        // A start of 0 together with an end of Long.MAX_VALUE makes the drawing's time span cover
        // every time value.
        return 0L;
    }

    @Override
    public long getEndTime() {
        return Long.MAX_VALUE;
    }

    /**
     * Appends the data point under the mouse to the LineSet's point list, so it becomes a fixed
     * vertex from then on.
     */
    public void showTooltip(Point2D mousePoint) {
        ((LineSet) drawing).getLines().add(graph.toDataPointFromPoint(mousePoint));
    }

    /**
     * Moves the anchor to the data point under the mouse. reset then joins this loose end to the
     * last vertex.
     */
    public void setPoint(Point2D mousePoint) {
        ((LineSet) drawing).setAnchor(graph.toDataPointFromPoint(mousePoint));
    }

    @Override
    protected void doPaint(Graphics2D g) {
        g.setPaint(getChartTheme().LINE);
        g.setStroke(LineStyles.SOLID_LINE);
        // Null entries in the cache are skipped.
        for (Line2D line : (List<Line2D>) lines) {
            if (line != null) {
                g.draw(line);
            }
        }
    }

    @Override
    public synchronized void reset() {
        // Returns before clearing when the graph is not ready, which leaves the old segments and
        // the calculated flag unchanged.
        if (!graph.isReady()) {
            return;
        }
        lines.clear();
        try {
            ChartPoint lastPt = null;
            for (ChartPoint pt1 : (List<ChartPoint>) ((LineSet) drawing).getLines()) {
                // The first point only sets lastPt, so n points give n - 1 segments. For example,
                // three points give two segments.
                if (lastPt == null) {
                    lastPt = pt1;
                    continue;
                }
                Point2D p1 = lastPt.toScreenPoint(graph);
                Point2D p2 = pt1.toScreenPoint(graph);
                lines.add(createScreenLine(p1, p2));
                lastPt = pt1;
            }
            // The anchor segment needs at least one vertex. With points A and B and anchor C, the
            // cache holds A-B and B-C.
            if (lastPt != null && ((LineSet) drawing).getAnchor() != null) {
                Point2D p1 = lastPt.toScreenPoint(graph);
                Point2D p2 = ((LineSet) drawing).getAnchor().toScreenPoint(graph);
                lines.add(createScreenLine(p1, p2));
            }

            if (CommonUtils.isEmpty((Collection) lines)) {
                return;
            }
            // Bounds start from the first non-null segment and grow by union. If every entry is
            // null, the component bounds are left as they were.
            Rectangle bounds = null;
            for (Object line : lines) {
                if (line == null) {
                    continue;
                } else if (bounds == null) {
                    bounds = ((Line2D) line).getBounds();
                } else {
                    Rectangle.union(bounds, ((Line2D) line).getBounds(), bounds);
                }
            }
            if (bounds == null) {
                return;
            }
            // Pads 5 pixels on every side. For example, a 100 x 20 union becomes 110 x 30, shifted
            // 5 pixels up and left.
            bounds.x -= 5;
            bounds.y -= 5;
            bounds.width += 10;
            bounds.height += 10;
            setBounds(bounds);
        } finally {
            // Set even when the method returns early with no usable segments, or when a conversion
            // throws.
            calculated = true;
        }
    }

    @Override
    public void recalculateFrom(int recalcIndex) {
        // Ignores the index and rebuilds every segment.
        reset();
    }

    @Override
    public ChartDrawing getStudy() {
        return (LineSet) drawing;
    }

    @Override
    public Figure2 getStyle() {
        return (LineSet) drawing;
    }
}
