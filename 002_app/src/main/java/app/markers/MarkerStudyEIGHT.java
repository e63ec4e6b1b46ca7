/*
 * Marker study of type EIGHT. The type is assigned after super(area) and before reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public class MarkerStudyEIGHT extends DefaultMarkerStudy {
    public MarkerStudyEIGHT(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.EIGHT);
        reset();
    }
}
