/*
 * Builds a marker of type OCTOGON with a fixed crimson fill instead of a theme color, outlined
 * with the bar theme's marker line.
 */
package app.markers;

import com.melsanex.common.Colors;
import com.melsanex.platform.common.Enums.MarkerType;
import app.api.DrawableArea;

public class OctagonMarker extends MarkerComponent
{
    /** Constructs an OctagonMarker */
    public OctagonMarker(DrawableArea area)
    {
        super(area);
        getMarkerData().setMarkerType(MarkerType.OCTOGON);
        getMarkerData().setFillColor(Colors.CRIMSON);
        getMarkerData().setLineColor(getBarTheme().MARKER_LINE);
        // Called last, after type and colors are set.
        reset();
    }
}
