/*
 * Builds an upward-pointing arrow marker, filled with the bar theme's up-marker color and outlined
 * with its marker line color.
 */
package app.markers;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.Enums.MarkerType;
import app.api.DrawableArea;

public class UpArrowMarker extends MarkerComponent
{
    /** Constructs an UpArrowMarker */
    public UpArrowMarker(DrawableArea area)
    {
        super(area);
        getMarkerData().setMarkerType(MarkerType.ARROW);
        getMarkerData().setOrientation(Orientation.UP);
        getMarkerData().setFillColor(getBarTheme().UP_MARKER_FILL);
        getMarkerData().setLineColor(getBarTheme().MARKER_LINE);
        // Called last, after orientation and colors are set.
        reset();
    }
}
