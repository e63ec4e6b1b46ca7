/*
 * Describes an expansion drawing anchored at start, middle and end chart points that always shows
 * price ratios and reports itself as an expansion, and renders it through ExpansionComponent on a
 * Graph.
 */
package app.drawing2;

import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RatioComponent;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;

/**
 * Expansion drawing (Fibonacci or Gann ratios)
 */
public final class Expansion extends FibRatioDrawing {

  public Expansion() {}

  /**
   * ptPrimary, ptRetrace and ptEnd map to START, MIDDLE and END in that order.
   */
  public Expansion(ChartPoint ptPrimary, ChartPoint ptRetrace, ChartPoint ptEnd) {
    points.put(Coordinate.START, ptPrimary);
    points.put(Coordinate.MIDDLE, ptRetrace);
    points.put(Coordinate.END, ptEnd);
  }

  @Override
  public String getTagName2() {
    return "expansion";
  }

  @Override
  public boolean isShowingPriceRatio() {
    return true;
  }

  @Override
  public boolean isExpansion() {
    return true;
  }

  @Override
  public RatioComponent getRatioComponent() {
    // The inherited gannRatio flag picks the ratio set: true gives GANN_EXPANSION, false gives
    // FIB_EXPANSION.
    return gannRatio ? RatioComponent.GANN_EXPANSION : RatioComponent.FIB_EXPANSION;
  }

  @Override
  public InteractiveItem createRenderer(DrawableArea g) {
    return new com.melsanex.platform.ui.draw.component.ExpansionComponent(this, (Graph) g);
  }

  @Override
  public boolean supportsDefaultOutline() {
    return true;
  }
}
