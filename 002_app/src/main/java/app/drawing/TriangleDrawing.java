/*
 * Creates a triangle as an arrow drawing whose three corners come from the graph's toPoint.
 */
package app.drawing;

import app.api.DrawableArea;
import app.chart.Graph;

public class TriangleDrawing extends app.draw.ArrowDrawing {

    public TriangleDrawing(DrawableArea chartPanel) {
        super(new app.drawing2.ArrowDrawing(
                ((Graph)chartPanel).toPoint(10.0, 80.0), ((Graph)chartPanel).toPoint(110.0, 20.0), ((Graph)chartPanel).toPoint(20.0, 10.0), false), (Graph) chartPanel);
    }
}
