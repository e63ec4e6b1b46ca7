package draw.label;

import app.api.InteractiveItem;
import app.chart.ChartPoint;

/** The anchor at the centre of its item, drawn as a circle. */
public class CenterAnchorPoint extends AnchorPoint {
  public CenterAnchorPoint(InteractiveItem owner, ChartPoint point) {
    super(owner, point, MID_TYPE);
  }
}
