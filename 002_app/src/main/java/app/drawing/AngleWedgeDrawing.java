/*
 * Builds an angle-type disjoint wedge drawing from four fixed screen points. The private
 * constructor converts each point to data coordinates through the Graph, then hands the wedge
 * model and the graph to the DisjointWedge base.
 */
package app.drawing;

import app.api.DrawableArea;
import app.chart.Graph;
import com.melsanex.platform.common.Enums.DisjointWedgeType;

import java.awt.geom.Point2D;

public class AngleWedgeDrawing extends DisjointWedge {

    public AngleWedgeDrawing(DrawableArea chartPanel) {
        // The cast throws ClassCastException unless the area is a Graph; the points are passed in
        // left0, right0, right1, left1 order.
        this((Graph) chartPanel, new Point2D.Double(0, 50), new Point2D.Double(200, 0), new Point2D.Double(0, 100), new Point2D.Double(200, 150));
    }
    private AngleWedgeDrawing(Graph chartPanel, Point2D left0, Point2D right0, Point2D right1, Point2D left1) {
        super(new app.drawing2.DisjointWedge(
                chartPanel.toDataPointFromPoint(left0),
                chartPanel.toDataPointFromPoint(right0),
                chartPanel.toDataPointFromPoint(right1),
                chartPanel.toDataPointFromPoint(left1),
                DisjointWedgeType.ANGLE), chartPanel);
    }
}
