/*
 * Marker study of type X. The constructor sets the type before it calls reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public final class MarkerStudyX extends DefaultMarkerStudy
{
    public MarkerStudyX(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.X);
        reset();
    }
}
