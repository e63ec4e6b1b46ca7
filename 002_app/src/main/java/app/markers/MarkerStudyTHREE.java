/*
 * Marker study of type THREE. The type is assigned after super(area) and before reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public class MarkerStudyTHREE extends DefaultMarkerStudy
{
  public MarkerStudyTHREE(final DrawableArea area) {
    super(area);
    getMarkerData().setMarkerType(Enums.MarkerType.THREE);
    reset();
  }
}
