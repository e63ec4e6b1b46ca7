/*
 * Marker study of type ONE. The type is assigned after super(area) and before reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public class MarkerStudyONE extends DefaultMarkerStudy {
    public MarkerStudyONE(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.ONE);
        reset();
    }
}
