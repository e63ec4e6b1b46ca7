/*
 * Builds a triangle on six fixed default vertices, which requires the area to be a Graph, then
 * calls updateLinks once the base constructor has finished.
 */
package app.wave;

import app.chart.Graph;

import java.awt.geom.Point2D;

import app.api.DrawableArea;

public class ExtendedTriangle extends TriangleWave {

    public ExtendedTriangle(DrawableArea area) {
        super((Graph)area, new Point2D.Double(0.0, 120.0),
                new Point2D.Double(25.0, 0.0), new Point2D.Double(50.0, 105.0),
                new Point2D.Double(72.0, 22.0), new Point2D.Double(100.0, 90.0),
                new Point2D.Double(115.0, 45.0));
        updateLinks();
    }
}
