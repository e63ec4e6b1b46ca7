/*
 * Builds a ratio-grid drawing spanning two converted screen points and adjusts its settings so
 * only the cross grid is drawn.
 */
package app.drawing;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.RatioGrid;
import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

import java.awt.geom.Point2D;

public final class LineDrawing extends RatioGridDrawing {

    public LineDrawing(DrawableArea chartPanel) {
        this((Graph) chartPanel, new Point2D.Double(0, 0), new Point2D.Double(200, 200));
    }
    private LineDrawing(Graph chartPanel, Point2D left0, Point2D left1) {
        // The diagonal runs from screen (0,0) to (200,200).
        super(new RatioGrid(chartPanel.toDataPointFromPoint(left0), chartPanel.toDataPointFromPoint(left1), false), chartPanel);
        // Settings can only be changed after super has run, since it must be the first statement.
        getSettings().setShowTopArc(false);
        getSettings().setShowGrid(false);
        getSettings().setShowCrossGrid(true);
    }
}
