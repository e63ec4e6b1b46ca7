/*
 * Builds a price-label marker, filled with the bar theme's price-marker color and outlined with
 * its marker line color.
 */
package app.markers;

import com.melsanex.platform.common.Enums.MarkerType;
import app.api.DrawableArea;

public class PriceLabelMarker extends MarkerComponent
{
    /** Constructs a PriceLabelMarker */
    public PriceLabelMarker(DrawableArea area)
    {
        super(area);
        getMarkerData().setMarkerType(MarkerType.PRICE_LABEL);
        getMarkerData().setFillColor(getBarTheme().PRICE_MARKER_FILL);
        getMarkerData().setLineColor(getBarTheme().MARKER_LINE);
        // Called only after type and both colors are applied.
        reset();
    }
}
