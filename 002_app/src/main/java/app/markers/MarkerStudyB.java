/*
 * Marker study of type B. The type is assigned after super(area) and before reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public final class MarkerStudyB extends DefaultMarkerStudy {
    public MarkerStudyB(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.B);
        reset();
    }
}
