/*
 * Marker study of type NINE. The constructor sets the type before it calls reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public class MarkerStudyNINE extends DefaultMarkerStudy
{
    public MarkerStudyNINE(final DrawableArea area) {
        super(area);
        getMarkerData().setMarkerType(Enums.MarkerType.NINE);
        reset();
    }
}
