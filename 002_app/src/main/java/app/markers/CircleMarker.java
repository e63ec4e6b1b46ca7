/*
 * Builds a circle marker with no orientation set, filled and outlined with the bar theme's marker
 * colors.
 */
package app.markers;

import com.melsanex.platform.common.Enums.MarkerType;
import app.api.DrawableArea;

public class CircleMarker extends MarkerComponent
{
    /** Constructs a CircleMarker */
    public CircleMarker(DrawableArea area)
    {
        super(area);
        getMarkerData().setMarkerType(MarkerType.CIRCLE);
        getMarkerData().setFillColor(getBarTheme().MARKER_FILL);
        getMarkerData().setLineColor(getBarTheme().MARKER_LINE);
        // Called only after all three settings are applied.
        reset();
    }
}
