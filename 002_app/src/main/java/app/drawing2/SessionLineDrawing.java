/*
 * Marks a fixed time on the chart: the time is set once at construction, has no setter, and the
 * figure refuses to move. createRenderer passes it to a SessionLine renderer.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.Graph;
import app.chart2.SessionLine;

/**
 * A session line drawn at a given time.
 *
 */
public final class SessionLineDrawing extends ChartDrawing {

	private long time;

	public SessionLineDrawing() {
    }

	public SessionLineDrawing(long time) {
		this.time = time;
	}

	@Override
	public boolean isMovable() {
		return false;
	}

	@Override
	public String getTagName2() {
		return "sessionLine";
	}

	@Override
	public InteractiveItem createRenderer(DrawableArea panel) {
		return new SessionLine(this, (Graph)panel);
	}

	public long getTime() {
		return time;
	}
}
