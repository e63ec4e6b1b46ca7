package com.melsanex.platform.ui.draw.component;

import app.chart.Graph;
import app.drawing2.Expansion;

/** Renders a three point Fibonacci expansion. */
public class ExpansionComponent extends RatioComponent
{
  public ExpansionComponent(Expansion expansion, Graph graph)
  {
    super(expansion, graph);
  }
}
