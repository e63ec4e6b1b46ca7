package app.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The graphs of a CompositeGraphView, top to bottom; safe to change while it is iterated. */
final class GraphList extends CopyOnWriteArrayList<Graph> {
  /** A copy of the graphs as they are now. */
  List<Graph> asList() {
    return new ArrayList<>(this);
  }
}
