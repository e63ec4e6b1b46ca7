/*
 * Marker study of type QM. The constructor sets the type before it calls reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public final class MarkerStudyQM extends DefaultMarkerStudy
{
    public MarkerStudyQM(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.QM);
        reset();
    }
}
