/*
 * Expansion figure over three chart points: one constructor maps fixed pixels (0,200), (100,50),
 * (150,125), the other takes the caller's points.
 */
package drawings;

import app.api.DrawableArea;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing2.Expansion;
import com.melsanex.platform.ui.draw.component.ExpansionComponent;

/** A Fibonacci expansion from three points. */
public class ThreePointPath extends ExpansionComponent {
  public ThreePointPath(DrawableArea area) {
    super(new Expansion(((Graph)area).toPoint(0, 200), ((Graph)area).toPoint(100, 50), ((Graph)area).toPoint(150, 125)), (Graph)area);

  }

  /**
   * Points pass to the expansion unchanged.
   */
  public ThreePointPath(Graph graph, ChartPoint p1, ChartPoint p2, ChartPoint p3) {
    super(new Expansion(p1, p2, p3), graph);
  }
}
