/*
 * Trend line with arcs and Gann ratios on, starting from points (0,150) and (150,0); the area
 * passed in must be a Graph, since it is cast.
 */
package app.quameto;

import app.chart.Graph;

import app.api.DrawableArea;
import app.drawing.TrendLine;

import java.awt.geom.Point2D;

public class GannSquareUp extends TrendLine {

    public GannSquareUp(DrawableArea area) {
        this((Graph) area, new Point2D.Double(0, 150), new Point2D.Double(150, 0));
    }

    private GannSquareUp(Graph graph, Point2D p1, Point2D p2) {
        super(graph, p1, p2);
        getTrendLine().setArcs(true);
        getTrendLine().setGannRatio(true);
    }
}
