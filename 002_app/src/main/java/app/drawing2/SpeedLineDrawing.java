/*
 * Marks a speed line figure between two chart points, which are handed to the StrokedDrawing
 * constructor. This class itself adds only the tag name and a SpeedLines renderer.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;

/**
 * A speed line drawing.
 *
 */
public final class SpeedLineDrawing extends StrokedDrawing {
	public SpeedLineDrawing() {
    }

	public SpeedLineDrawing(ChartPoint p1, ChartPoint p2) {
		super(p1, p2);
	}

	@Override
	public String getTagName2() {
		return "speedLine";
	}

	@Override
	public InteractiveItem createRenderer(DrawableArea panel) {
    	return new app.drawing.SpeedLines(this, (Graph)panel);
	}
}
