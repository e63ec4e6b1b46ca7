/*
 * A regression channel drawing, with its two points converted by graph.toPoint from (0, 100) and
 * (100, 0) and type CHANNEL.
 */
package app.drawing;

import com.melsanex.platform.common.Enums.RegressionType;

import app.api.DrawableArea;
import app.chart.Graph;

public class RegressionChannel2 extends RegressionDrawing {
  public RegressionChannel2(DrawableArea graph) {
    super(new app.drawing2.RegressionDrawing(((Graph)graph).toPoint(0, 100), ((Graph)graph).toPoint(100, 0), RegressionType.CHANNEL), (Graph)graph);
  }
}
