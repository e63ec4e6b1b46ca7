/*
 * Creates a three-vertex polygon from points the graph builds at (100,50), (50,150) and (150,150),
 * forming an apex above a base.
 */
package app.drawing;

import app.api.DrawableArea;
import app.chart.Graph;

public class TriplePointTool extends Polygon2 {
    public TriplePointTool(DrawableArea dArea) {
        super(new app.drawing2.Polygon2(((Graph) dArea).toPoint(100.0D, 50.0D), ((Graph) dArea).toPoint(50.0D, 150.0D), ((Graph) dArea).toPoint(150.0D, 150.0D)), (Graph) dArea);
    }
}
