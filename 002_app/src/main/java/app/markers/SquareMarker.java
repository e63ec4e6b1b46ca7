/*
 * Builds a square marker with a fixed medium-orchid fill instead of a theme color, outlined with
 * the bar theme's marker line.
 */
package app.markers;

import com.melsanex.common.Colors;
import com.melsanex.platform.common.Enums.MarkerType;
import app.api.DrawableArea;

public class SquareMarker extends MarkerComponent
{
    /** Constructs a SquareMarker */
    public SquareMarker(DrawableArea area)
    {
        super(area);
        getMarkerData().setMarkerType(MarkerType.SQUARE);
        getMarkerData().setFillColor(Colors.MEDIUM_ORCHID);
        getMarkerData().setLineColor(getBarTheme().MARKER_LINE);
        // Called last, after type and colors are set.
        reset();
    }
}
