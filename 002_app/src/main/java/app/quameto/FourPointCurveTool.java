/*
 * A TimeRange tool over a four-point TimeRangeDrawing, with ratios, extended ratios and the Gann
 * ratio flag switched on once it is built.
 */
package app.quameto;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing.TimeRange;
import app.drawing2.TimeRangeDrawing;

import java.awt.geom.Point2D;

public class FourPointCurveTool extends TimeRange {
    public FourPointCurveTool(DrawableArea area) {
        // The area is cast, so it must be a Graph; the four default screen points become data
        // points, and drawPrice is false.
        this((Graph)area, new Point2D.Double(0, 20), new Point2D.Double(100, 20), new Point2D.Double(75, 150), new Point2D.Double(175, 150), false);
    }

    public FourPointCurveTool(Graph graph, Point2D pt1, Point2D pt2, Point2D pt3, Point2D pt4, boolean drawPrice) {
        super(new TimeRangeDrawing(
                graph.toDataPointFromPoint(pt1),
                graph.toDataPointFromPoint(pt2),
                graph.toDataPointFromPoint(pt3),
                graph.toDataPointFromPoint(pt4),
                drawPrice), graph);
        this.getRange().setShowRatios(true);
        this.getRange().setShowExtRatios(true);
        this.getRange().setGannRatio(true);
    }
}
