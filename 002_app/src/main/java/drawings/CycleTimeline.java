/*
 * A timeline drawing whose model type is switched to CYCLE right after the base constructor builds
 * it.
 */
package drawings;

import com.melsanex.platform.common.Enums.TimelineType;

import app.api.DrawableArea;

public class CycleTimeline extends TimelineDrawing {
  public CycleTimeline(DrawableArea area) {
    super(area);
    getTimeline().setTimelineType(TimelineType.CYCLE);
  }
}
