/*
 * Ratio figure over four chart points: the area constructor maps fixed pixel positions to them,
 * the other takes points the caller already has.
 */
package drawings;

import app.api.DrawableArea;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing2.RatioTool;
import com.melsanex.platform.ui.draw.component.RatioComponent;

/** Fibonacci ratios of a source leg projected onto a second leg. */
public class FourPointLine extends RatioComponent {
  public FourPointLine(DrawableArea area) {
    super(new RatioTool(((Graph)area).toPoint(0, 150), ((Graph)area).toPoint(100, 50), ((Graph)area).toPoint(150, 0), ((Graph)area).toPoint(250, 100)), (Graph)area);
  }

  /**
   * Points are used as given, with no conversion.
   */
  public FourPointLine(Graph graph, ChartPoint p1, ChartPoint p2, ChartPoint p3, ChartPoint p4) {
    super(new RatioTool(p1, p2, p3, p4), graph);
  }
}
