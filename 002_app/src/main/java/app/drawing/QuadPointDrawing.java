/*
 * Builds a four-corner polygon drawing from (50,50), (50,150), (150,150) and (150,50), each passed
 * through the graph's toPoint.
 */
package app.drawing;

import app.api.DrawableArea;
import app.chart.Graph;

public class QuadPointDrawing extends Polygon2 {

    public QuadPointDrawing(DrawableArea graph) {
        super(new app.drawing2.Polygon2(
                ((Graph)graph).toPoint(50, 50), ((Graph)graph).toPoint(50, 150),
                ((Graph)graph).toPoint(150, 150), ((Graph)graph).toPoint(150, 50)
        ), (Graph)graph);
    }
}
