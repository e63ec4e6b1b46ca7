/*
 * A range tool with retracement and Gann ratios turned on, then reset.
 */
package app.quameto;

import app.api.DrawableArea;
import app.drawing.RangeTool;

public class SingleGannTool extends RangeTool
{
  public SingleGannTool(DrawableArea chart)
  {
    super(chart);
    getRange().setRetracement(true);
    getRange().setGannRatio(true);
    reset();
  }
}
