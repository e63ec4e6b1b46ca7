/*
 * A TrendLine with retracement and the Gann ratio flag turned on.
 */
package app.quameto;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing.TrendLine;

import java.awt.geom.Point2D;

public class TwoPointLineTool extends TrendLine {
    public TwoPointLineTool(DrawableArea area) {
        // The area must be a Graph, since it is cast; the default line runs from (0,200) to
        // (50,0).
        this((Graph)area, new Point2D.Double(0, 200), new Point2D.Double(50, 0));
    }

    private TwoPointLineTool(Graph graph, Point2D pt1, Point2D pt2) {
        super(graph, pt1, pt2);
        this.getTrendLine().setRetracement(true);
        this.getTrendLine().setGannRatio(true);
    }
}
