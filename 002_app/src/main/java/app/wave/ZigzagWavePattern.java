/*
 * Builds a combination wave on the given container, which is cast to Graph, from four fixed points
 * whose y alternates between 120 and 0 every 33 units of x.
 */
package app.wave;

import app.api.DrawableArea;
import app.chart.Graph;

import java.awt.geom.Point2D;

public class ZigzagWavePattern extends CombinationWave
{
  public ZigzagWavePattern(DrawableArea container)
  {
    super(
      (Graph)container,
      new Point2D.Double(0.0D, 120.0D),
      new Point2D.Double(33.0D, 0.0D),
      new Point2D.Double(66.0D, 120.0D),
      new Point2D.Double(99.0D, 0.0D));
  }
}
