/*
 * Adds marker type ZERO to the parent's white fill and black outline.
 */
package app.markers;

import com.melsanex.platform.common.Enums.MarkerType;
import app.api.DrawableArea;

public class ZeroMarker extends DefaultMarkerStudy
{
    /** Constructs a ZeroMarker */
    public ZeroMarker(DrawableArea area)
    {
        super(area);
        getMarkerData().setMarkerType(MarkerType.ZERO);
        // DefaultMarkerStudy does not call reset(), so it runs here.
        reset();
    }
}
