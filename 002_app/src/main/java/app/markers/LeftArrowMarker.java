/*
 * Builds a left-pointing arrow marker, filled with the chart theme's blue instead of a bar theme
 * color, outlined with the bar theme's marker line.
 */
package app.markers;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.Enums.MarkerType;
import app.api.DrawableArea;

public class LeftArrowMarker extends MarkerComponent
{
    /** Constructs a LeftArrowMarker */
    public LeftArrowMarker(DrawableArea area)
    {
        super(area);
        getMarkerData().setMarkerType(MarkerType.ARROW);
        getMarkerData().setOrientation(Orientation.LEFT);
        getMarkerData().setFillColor(getChartTheme().BLUE);
        getMarkerData().setLineColor(getBarTheme().MARKER_LINE);
        // Called last, after orientation and colors are set.
        reset();
    }
}
