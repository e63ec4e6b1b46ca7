package app.data;

import app.chart.Graph;
import app.drawing2.GraphModel;

/** A pane holding one study (or volume) below the price pane. */
public class StudyGraph extends Graph {

  public StudyGraph(GraphModel model) {
    super(model);
  }
}
