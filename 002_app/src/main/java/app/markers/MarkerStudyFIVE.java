/*
 * Marker study of type FIVE. The constructor sets the type before it calls reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public class MarkerStudyFIVE extends DefaultMarkerStudy {
    public MarkerStudyFIVE(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.FIVE);
        reset();
    }
}
