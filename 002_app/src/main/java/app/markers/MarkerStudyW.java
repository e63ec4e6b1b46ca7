/*
 * Marker study of type W. The type is assigned after super(area) and before reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public final class MarkerStudyW extends DefaultMarkerStudy
{
    public MarkerStudyW(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.W);
        reset();
    }
}
