/*
 * Marker study of type FOUR. The type is assigned after super(area) and before reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public class MarkerStudyFOUR extends DefaultMarkerStudy
{
    public MarkerStudyFOUR(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.FOUR);
        reset();
    }
}
