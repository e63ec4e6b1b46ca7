/*
 * Builds a diamond marker filled with a fixed khaki color instead of a theme color, outlined with
 * the bar theme's marker line.
 */
package app.markers;

import com.melsanex.common.Colors;
import com.melsanex.platform.common.Enums.MarkerType;
import app.api.DrawableArea;

public class DiamondMarker extends MarkerComponent
{
    /** Constructs a DiamondMarker */
    public DiamondMarker(DrawableArea area)
    {
        super(area);
        getMarkerData().setMarkerType(MarkerType.DIAMOND);
        getMarkerData().setFillColor(Colors.KHAKI);
        getMarkerData().setLineColor(getBarTheme().MARKER_LINE);
        // Called last, after type and colors are set.
        reset();
    }
}
