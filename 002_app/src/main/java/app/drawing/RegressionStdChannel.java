/*
 * A standard-deviation regression channel, with the same two starting points and type CHANNEL_STD.
 * After construction its settings get a fixed standard deviation value.
 */
package app.drawing;

import com.melsanex.platform.common.Enums.RegressionType;

import app.api.DrawableArea;
import app.chart.Graph;

public class RegressionStdChannel extends RegressionDrawing {
  public RegressionStdChannel(DrawableArea graph) {
    super(new app.drawing2.RegressionDrawing(((Graph)graph).toPoint(0, 100), ((Graph)graph).toPoint(100, 0), RegressionType.CHANNEL_STD), (Graph)graph);
    getSettings().setStdDev(1.281552);
  }

}
