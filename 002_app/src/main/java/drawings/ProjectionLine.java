package drawings;

import app.api.DrawableArea;
import app.drawing.RangeTool;

/** A range with Fibonacci retracement levels. */
public class ProjectionLine extends RangeTool {
  public ProjectionLine(DrawableArea area) {
    super(area);
    getRange().setRetracement(true);
    reset();
  }
}
