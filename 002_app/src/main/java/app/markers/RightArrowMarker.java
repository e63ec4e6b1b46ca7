/*
 * Builds a right-pointing arrow marker, filled with the chart theme's blue instead of a bar theme
 * color, outlined with the bar theme's marker line.
 */
package app.markers;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.Enums.MarkerType;
import app.api.DrawableArea;

public class RightArrowMarker extends MarkerComponent
{
    /** Constructs a RightArrowMarker */
    public RightArrowMarker(DrawableArea area)
    {
        super(area);
        getMarkerData().setMarkerType(MarkerType.ARROW);
        getMarkerData().setOrientation(Orientation.RIGHT);
        getMarkerData().setFillColor(getChartTheme().BLUE);
        getMarkerData().setLineColor(getBarTheme().MARKER_LINE);
        // Called last, once type, orientation and both colors are in place.
        reset();
    }
}
