/*
 * Trend line with extension and Gann ratios on, starting from (0,200) and (50,0), a slope of four
 * where the other trend-line tools here have one.
 */
package app.quameto;

import app.chart.Graph;

import app.api.DrawableArea;
import app.drawing.TrendLine;

import java.awt.geom.Point2D;

public class GannSteepFan extends TrendLine {

    public GannSteepFan(DrawableArea area) {
        this((Graph) area, new Point2D.Double(0, 200), new Point2D.Double(50, 0));
    }

    private GannSteepFan(Graph graph, Point2D p1, Point2D p2) {
        super(graph, p1, p2);
        getTrendLine().setExtension(true);
        getTrendLine().setGannRatio(true);
    }
}
