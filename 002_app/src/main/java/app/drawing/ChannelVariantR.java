/*
 * Trend line that sets its circle-diameter flag and then calls reset.
 */
package app.drawing;

import app.api.DrawableArea;

public class ChannelVariantR extends TrendLine
{
  public ChannelVariantR(DrawableArea drawable)
  {
    super(drawable);
    getTrendLine().setCircleDiameter(true);
    reset();
  }
}
