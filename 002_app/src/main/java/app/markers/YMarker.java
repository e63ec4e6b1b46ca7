/*
 * Adds marker type Y to the parent's white fill and black outline.
 */
package app.markers;

import com.melsanex.platform.common.Enums.MarkerType;
import app.api.DrawableArea;

public final class YMarker extends DefaultMarkerStudy
{
    /** Constructs a YMarker */
    public YMarker(DrawableArea area)
    {
        super(area);
        getMarkerData().setMarkerType(MarkerType.Y);
        // DefaultMarkerStudy does not call reset(), so it runs here.
        reset();
    }
}
