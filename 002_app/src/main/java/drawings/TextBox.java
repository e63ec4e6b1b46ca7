/*
 * Angle wedge preset whose only change is showing ratios after construction.
 */
package drawings;

import app.api.DrawableArea;
import app.drawing.AngleWedge;

/** A Fibonacci ratio wedge. */
public class TextBox extends AngleWedge {
  public TextBox(DrawableArea area) {
    super(area);
    getWedgeSettings().setShowRatios(true);
  }
}
