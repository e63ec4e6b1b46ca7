/*
 * Describes an ellipse bounded by top-left and bottom-right chart points, with outline and fill
 * support, drawn by an app.draw.Ellipse renderer on a Graph.
 */
package app.drawing2;

import com.melsanex.platform.common.Enums.Coordinate;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;

/**
 * Ellipse drawing
 */
public final class Ellipse extends ChartDrawing {

  public Ellipse() {}

  public Ellipse(ChartPoint pt, ChartPoint pt2) {
    points.put(Coordinate.TOP_LEFT, pt);
    points.put(Coordinate.BOTTOM_RIGHT, pt2);
    // Only this two-point constructor sets line width 2; the empty constructor keeps the inherited
    // default.
    setLineWidth(2f);
  }

  @Override
  public boolean supportsDefaultOutline() {
    return true;
  }

  @Override
  public boolean supportsFill() {
    return true;
  }

  @Override
  public boolean supportsDefaultFill() {
    return true;
  }

  @Override
  public String getTagName2() {
    return "ellipse";
  }

  @Override
  public InteractiveItem createRenderer(DrawableArea g) {
    return new app.draw.Ellipse(this, (Graph) g);
  }
}
