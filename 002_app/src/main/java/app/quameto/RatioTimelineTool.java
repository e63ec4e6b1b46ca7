/*
 * A TimelineDrawing whose timeline is set to the RATIO type, with the Gann ratio flag on.
 */
package app.quameto;

import app.api.DrawableArea;
import drawings.TimelineDrawing;

import com.melsanex.platform.common.Enums;

public class RatioTimelineTool extends TimelineDrawing {

    public RatioTimelineTool(DrawableArea area) {
        super(area);
        this.getTimeline().setTimelineType(Enums.TimelineType.RATIO);
        this.getTimeline().setGannRatio(true);
    }
}
