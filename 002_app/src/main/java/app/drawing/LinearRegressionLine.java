/*
 * A regression drawing that, once the superclass is built from the graph, sets its settings to the
 * straight-line regression type.
 */
package app.drawing;

import com.melsanex.platform.common.Enums.RegressionType;

import app.api.DrawableArea;

public class LinearRegressionLine extends RegressionDrawing {
  public LinearRegressionLine(DrawableArea graph) {
    super(graph);
    getSettings().setRegressionType(RegressionType.LINE);
  }

}
