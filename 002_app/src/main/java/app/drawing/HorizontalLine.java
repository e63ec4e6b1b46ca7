/*
 * Starts a horizontal-type line between graph.toPoint results at (50, 50) and (150, 50), which
 * share one y value.
 */
package app.drawing;

import com.melsanex.platform.common.Enums.LineType;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.LineDrawing;

public class HorizontalLine extends TrendLine {

  public HorizontalLine(DrawableArea container) {
    super(new LineDrawing(((Graph) container).toPoint(50, 50), ((Graph) container).toPoint(150, 50), LineType.HORIZONTAL), (Graph)container);
  }

}
