package com.melsanex.platform.ui.draw.component;

import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing2.Expansion;
import com.melsanex.platform.common.Enums.Coordinate;

/**
 * Renders a three point Fibonacci expansion: the move from START to MIDDLE projected from END.
 */
public class ExpansionComponent extends DrawingComponent
{
  public ExpansionComponent(Expansion expansion, Graph graph)
  {
    super(expansion, graph);
  }

  public final Expansion getSettings() { return (Expansion)drawing; }

  /** Moves the point the expansion retraces to; the caller resets the component afterwards. */
  public final void moveMiddle(ChartPoint p) { getSettings().setPoint(Coordinate.MIDDLE, p); }

  /** Moves the point the expansion is projected from. */
  public final void moveEnd(ChartPoint p) { getSettings().setPoint(Coordinate.END, p); }
}
