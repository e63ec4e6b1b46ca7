/*
 * A RatioComponent over a four-point RatioTool, which sets the Gann ratio flag right after the
 * superclass is built.
 */
package app.quameto;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.RatioTool;

import com.melsanex.platform.ui.draw.component.RatioComponent;

public class FourPointTool extends RatioComponent {
    public FourPointTool(DrawableArea area) {
        // The area is cast to Graph, which it must be; the four default positions go through
        // toPoint.
        this(new RatioTool(
                ((Graph)area).toPoint(0, 150),
                ((Graph)area).toPoint(100, 50),
                ((Graph)area).toPoint(150, 0),
                ((Graph)area).toPoint(250, 100)
        ), (Graph)area);
    }

    private FourPointTool(RatioTool ratio, Graph graph) {
        super(ratio, graph);
        this.copyComponent().setGannRatio(true);
    }
}
