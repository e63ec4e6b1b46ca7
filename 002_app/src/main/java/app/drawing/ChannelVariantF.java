/*
 * Trend line that sets its circle-radius flag and then calls reset.
 */
package app.drawing;

import app.api.DrawableArea;

public class ChannelVariantF extends TrendLine
{
  public ChannelVariantF(DrawableArea drawable)
  {
    super(drawable);
    getTrendLine().setCircleRadius(true);
    reset();
  }
}
