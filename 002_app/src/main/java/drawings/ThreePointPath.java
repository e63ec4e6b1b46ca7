package drawings;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.Expansion;
import com.melsanex.platform.ui.draw.component.ExpansionComponent;

/** A Fibonacci expansion from three points. */
public class ThreePointPath extends ExpansionComponent {
  public ThreePointPath(DrawableArea area) {
    super(new Expansion(((Graph)area).toPoint(0, 200), ((Graph)area).toPoint(100, 50), ((Graph)area).toPoint(150, 125)), (Graph)area);

  }
}
