/*
 * Marker study of type D. The type is assigned after super(area) and before reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public final class MarkerStudyD extends DefaultMarkerStudy
{
    public MarkerStudyD(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.D);
        reset();
    }
}
