/*
 * Adds marker type Z to the parent's white fill and black outline.
 */
package app.markers;

import com.melsanex.platform.common.Enums.MarkerType;
import app.api.DrawableArea;

public final class ZMarker extends DefaultMarkerStudy
{
    /** Constructs a ZMarker */
    public ZMarker(DrawableArea area)
    {
        super(area);
        getMarkerData().setMarkerType(MarkerType.Z);
        // DefaultMarkerStudy does not call reset(), so it runs here.
        reset();
    }
}
