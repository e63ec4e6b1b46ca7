/*
 * Trend line with circles and Gann ratios on, starting from points (50,200) and (200,50); the area
 * passed in must be a Graph, since it is cast.
 */
package app.quameto;

import app.chart.Graph;

import app.api.DrawableArea;
import app.drawing.TrendLine;

import java.awt.geom.Point2D;

public class GannSquareDown extends TrendLine {

    public GannSquareDown(DrawableArea area) {
        this((Graph) area, new Point2D.Double(50, 200), new Point2D.Double(200, 50));
    }

    private GannSquareDown(Graph graph, Point2D p1, Point2D p2) {
        super(graph, p1, p2);
        getTrendLine().setCircles(true);
        getTrendLine().setGannRatio(true);
    }
}
