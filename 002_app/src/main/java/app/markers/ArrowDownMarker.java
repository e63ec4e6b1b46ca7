/*
 * Builds a downward-pointing arrow marker, filled with the bar theme's down-marker color and
 * outlined with its marker line color.
 */
package app.markers;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.Enums.MarkerType;
import app.api.DrawableArea;

public class ArrowDownMarker extends MarkerComponent
{
    /** Constructs an ArrowDownMarker */
    public ArrowDownMarker(DrawableArea area)
    {
        super(area);
        getMarkerData().setMarkerType(MarkerType.ARROW);
        getMarkerData().setOrientation(Orientation.DOWN);
        getMarkerData().setFillColor(getBarTheme().DOWN_MARKER_FILL);
        getMarkerData().setLineColor(getBarTheme().MARKER_LINE);
        // Called last, once type, orientation and both colors are in place.
        reset();
    }
}
