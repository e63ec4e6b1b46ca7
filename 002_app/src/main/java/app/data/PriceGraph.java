package app.data;

import app.chart.Graph;
import app.drawing2.GraphModel;

/** The price pane of a chart. */
public class PriceGraph extends Graph {

  public PriceGraph(GraphModel model) {
    super(model);
  }
}
