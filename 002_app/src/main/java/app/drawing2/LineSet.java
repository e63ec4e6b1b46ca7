/*
 * Holds a polyline drawing as a list of chart points plus an anchor point; PolyLine renders it,
 * and isMovable reports it as not movable as a whole.
 */
package app.drawing2;

import java.util.ArrayList;
import java.util.List;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart2.PolyLine;

public final class LineSet extends ChartDrawing {

    public LineSet() {
    }

    /**
     * Starts the list with p1 alone; the no-argument constructor leaves both lines and anchor
     * null.
     */
    public LineSet(ChartPoint p1, ChartPoint anchor) {
        lines = new ArrayList();
        lines.add(p1);
        this.anchor = anchor;
    }

    @Override
    public final boolean isMovable() {
        return false;
    }

    @Override
    public final String getTagName2() {
        return "line_set";
    }

    @Override
    public final InteractiveItem createRenderer(final DrawableArea area) {
        return new PolyLine(this, (Graph) area);
    }

    /**
     * Returns the list itself, not a copy, so points a caller adds change this drawing.
     */
    public final List getLines() {
        return lines;
    }

    public final ChartPoint getAnchor() {
        return anchor;
    }

    public final void setAnchor(ChartPoint anchor) {
        this.anchor = anchor;
    }

    private List lines;
    private ChartPoint anchor;
}
