package app.markers;

import java.awt.Color;
import app.api.DrawableArea;

/**
 * Base for markers drawn with a white fill and a black outline.
 */
public class DefaultMarkerStudy extends MarkerComponent
{
    /** Constructs a DefaultMarkerStudy */
    public DefaultMarkerStudy(DrawableArea area)
    {
        super(area);
        // No reset here; YMarker, ZMarker and ZeroMarker call it after setting their type.
        getMarkerData().setFillColor(Color.WHITE);
        getMarkerData().setLineColor(Color.BLACK);
    }
}
