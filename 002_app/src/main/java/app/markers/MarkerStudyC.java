/*
 * Marker study of type C. The constructor sets the type before it calls reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public final class MarkerStudyC extends DefaultMarkerStudy
{
    public MarkerStudyC(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.C);
        reset();
    }
}
