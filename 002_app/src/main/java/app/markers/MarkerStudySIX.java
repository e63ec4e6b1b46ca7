/*
 * Marker study of type SIX. The constructor sets the type before it calls reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public class MarkerStudySIX extends DefaultMarkerStudy {
    public MarkerStudySIX(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.SIX);
        reset();
    }
}
