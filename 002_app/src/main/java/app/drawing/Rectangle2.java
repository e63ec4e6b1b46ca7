/*
 * Creates a rectangle as a ratio-grid drawing spanning the points (0, 0) and (200, 200), converted
 * to data points by the graph, then hides the top arc and the grid.
 */
package app.drawing;

import java.awt.geom.Point2D;

import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.RatioGrid;

public class Rectangle2 extends RatioGridDrawing {

    public Rectangle2(DrawableArea container) {
        this(
                (Graph) container,
                new Point2D.Double(0, 0),
                new Point2D.Double(200, 200)
                );
    }

    private Rectangle2(Graph g, Point2D pt1, Point2D pt2) {

        super(new RatioGrid(

                g.toDataPointFromPoint(pt1),

                g.toDataPointFromPoint(pt2),

                false

        ), g);

        getSettings().setShowTopArc(false);

        getSettings().setShowGrid(false);

    }

}
