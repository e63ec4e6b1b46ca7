/*
 * Creates a trend line from two points the graph builds at (50,50) and (50,150), with the line
 * type set to VERTICAL.
 */
package app.drawing;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.LineDrawing;

import com.melsanex.platform.common.Enums;

public final class VerticalLineTool extends TrendLine {
    public VerticalLineTool(DrawableArea dArea) {
        super(new LineDrawing(((Graph) dArea).toPoint(50.0D, 50.0D), ((Graph) dArea).toPoint(50.0D, 150.0D), Enums.LineType.VERTICAL), (Graph) dArea);
    }
}
