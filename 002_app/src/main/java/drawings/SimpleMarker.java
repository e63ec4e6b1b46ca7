/*
 * Adds no behaviour: the measure component sets itself up from the area.
 */
package drawings;

import app.api.DrawableArea;
import com.melsanex.platform.ui.draw.component.MeasureComponent;

/** A Fibonacci ratio box. */
public class SimpleMarker extends MeasureComponent {
  public SimpleMarker(DrawableArea area) {
    super(area);
  }
}
