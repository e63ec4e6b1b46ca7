package app.chart;

import app.api.DrawableArea;
import app.io.FigureModel;

/**
 * One pane of a chart (price, volume or study): a drawable area over a graph model, laid out by
 * the chart panel that owns it.
 */
public class Graph extends DrawableArea {

  public Graph(FigureModel model) {
    super(model);
  }
}
