/*
 * Marker study of type E. The constructor sets the type before it calls reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public final class MarkerStudyE extends DefaultMarkerStudy
{
    public MarkerStudyE(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.E);
        reset();
    }
}
