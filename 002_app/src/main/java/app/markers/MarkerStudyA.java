/*
 * Marker study of type A. The constructor sets the type before it calls reset().
 */
package app.markers;

import app.api.DrawableArea;
import com.melsanex.platform.common.Enums;

public class MarkerStudyA extends DefaultMarkerStudy
{
    /** Constructor */
  public MarkerStudyA(DrawableArea area){
    super(area);
    getMarkerData().setMarkerType(Enums.MarkerType.A);
    reset();
  }
}
