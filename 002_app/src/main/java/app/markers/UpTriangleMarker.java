/*
 * Builds an upward-pointing triangle marker, filled with the bar theme's up-marker color and
 * outlined with its marker line color.
 */
package app.markers;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.Enums.MarkerType;
import app.api.DrawableArea;

public class UpTriangleMarker extends MarkerComponent
{
    /** Constructs an UpTriangleMarker */
    public UpTriangleMarker(DrawableArea area)
    {
        super(area);
        getMarkerData().setMarkerType(MarkerType.TRIANGLE);
        getMarkerData().setOrientation(Orientation.UP);
        getMarkerData().setFillColor(getBarTheme().UP_MARKER_FILL);
        getMarkerData().setLineColor(getBarTheme().MARKER_LINE);
        // Called last, once type, orientation and both colors are in place.
        reset();
    }
}
