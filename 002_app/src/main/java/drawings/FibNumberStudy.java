/*
 * Timeline drawing preset whose timeline type is set to FIB_NUMBER right after the base
 * constructor runs.
 */
package drawings;

import app.api.DrawableArea;

import com.melsanex.platform.common.Enums;

public class FibNumberStudy extends TimelineDrawing {
	public FibNumberStudy(DrawableArea chart) {
		super(chart);
		getTimeline().setTimelineType(Enums.TimelineType.FIB_NUMBER);
	}
}
