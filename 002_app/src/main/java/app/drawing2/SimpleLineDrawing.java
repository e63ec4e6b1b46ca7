/*
 * Describes an immovable straight line whose two ends live in this class's own start and end
 * fields rather than in the inherited points map. createRenderer draws it with a TrendLine
 * renderer, and the setters let callers replace either end.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart2.TrendLine;

/**
 * A simple line between two points.
 *
 */
public final class SimpleLineDrawing extends ChartDrawing {
	private ChartPoint start;
	private ChartPoint end;

	public SimpleLineDrawing() {
    }

	public SimpleLineDrawing(ChartPoint start, ChartPoint end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public boolean isMovable() {
		return false;
	}
	
	@Override
	public String getTagName2() {
		return "simple_line";
	}

	@Override
	public InteractiveItem createRenderer(DrawableArea panel) {
		return new TrendLine(this, (Graph)panel);
	}

	public ChartPoint getStart() {
		return start;
	}

	public void setStart(ChartPoint point) {
		start = point;
	}

	public ChartPoint getEnd() {
		return end;
	}

	public void setEnd(ChartPoint point) {
		end = point;
	}
}
