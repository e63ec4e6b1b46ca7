/*
 * Builds a downward-pointing triangle marker, filled with the bar theme's down-marker color and
 * outlined with its marker line color.
 */
package app.markers;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.Enums.MarkerType;
import app.api.DrawableArea;

public class DownTriangleMarker extends MarkerComponent
{
    /** Constructs a DownTriangleMarker */
    public DownTriangleMarker(DrawableArea area)
    {
        super(area);
        getMarkerData().setMarkerType(MarkerType.TRIANGLE);
        getMarkerData().setOrientation(Orientation.DOWN);
        getMarkerData().setFillColor(getBarTheme().DOWN_MARKER_FILL);
        getMarkerData().setLineColor(getBarTheme().MARKER_LINE);
        // Called last, once type, orientation and both colors are in place.
        reset();
    }
}
