/*
 * Marker study of type TWO. The constructor sets the type before it calls reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public class MarkerStudyTWO extends DefaultMarkerStudy {
    public MarkerStudyTWO(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.TWO);
        reset();
    }
}
