/*
 * Builds a free-form disjoint wedge drawing from four fixed screen points, converted to data
 * coordinates through the Graph before the wedge model goes to the base class.
 */
package app.drawing;

import app.api.DrawableArea;
import app.chart.Graph;
import com.melsanex.platform.common.Enums.DisjointWedgeType;

import java.awt.geom.Point2D;

public class FreeFormWedgeDrawing extends DisjointWedge {

    public FreeFormWedgeDrawing(DrawableArea chartPanel) {
        // Unlike the angle wedge, right1 and left1 are shifted along x, at 50 and 225, so the
        // sides are not parallel.
        this((Graph) chartPanel, new Point2D.Double(0, 30), new Point2D.Double(200, 0), new Point2D.Double(50, 70), new Point2D.Double(225, 150));
    }
    private FreeFormWedgeDrawing(Graph chartPanel, Point2D left0, Point2D right0, Point2D right1, Point2D left1) {
        // This passes an extra false argument to the wedge model, which the angle wedge does not.
        super(new app.drawing2.DisjointWedge(
                chartPanel.toDataPointFromPoint(left0),
                chartPanel.toDataPointFromPoint(right0),
                chartPanel.toDataPointFromPoint(right1),
                chartPanel.toDataPointFromPoint(left1),
                DisjointWedgeType.FREE_FORM, false), chartPanel);
    }
}
