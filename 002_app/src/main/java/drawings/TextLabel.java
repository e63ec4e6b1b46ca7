/*
 * Adds nothing to the ratio grid drawing; the area goes straight through.
 */
package drawings;

import app.api.DrawableArea;
import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

/** A Fibonacci ratio grid. */
public class TextLabel extends RatioGridDrawing {
  public TextLabel(DrawableArea area) {
    super(area);
  }
}
