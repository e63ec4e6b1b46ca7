/*
 * Marker study of type SEVEN. The type is assigned after super(area) and before reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public class MarkerStudySEVEN extends DefaultMarkerStudy
{
    public MarkerStudySEVEN(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.SEVEN);
        reset();
    }
}
