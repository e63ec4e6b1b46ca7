/*
 * Spaces the graph's figures so that their center X values are evenly spread between the leftmost
 * and rightmost centers, while each figure keeps its own center Y. The figures are copied, sorted
 * with CenterXOrder, and moved one by one from left to right.
 */
package app.draw.arrange;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.chart.Graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DistributeHorizontalCenters extends OrderedSelectionAction {
  public DistributeHorizontalCenters(Object owner) {
    super(owner, ChartActions.DIST_CENTER_HORIZONTAL);
  }

  @Override
  protected final void applyToGroup(Graph graph) {
    List items = graph.getFigures();
    // With fewer than three figures there is nothing between the two ends to move.
    if (items.size() < 3) return;
    List sorted = new ArrayList(items);
    Collections.sort(sorted, new CenterXOrder(this));
    InteractiveItem firstFigure = (InteractiveItem)sorted.get(0);
    InteractiveItem lastFigure = (InteractiveItem)sorted.get(sorted.size() - 1);
    double firstX = firstFigure.getCenter().getX();
    double lastX = lastFigure.getCenter().getX();
    // This is the step between n centers. For example, centers 10, 25 and 70 give (70 - 10) / 2 =
    // 30, so the figures are placed at 10, 40 and 70.
    double incrementMissed = (lastX - firstX) / ((double)items.size() - 1.0D);
    double x = firstX;
    for(Iterator iter = sorted.iterator(); iter.hasNext();) {
      InteractiveItem f = (InteractiveItem)iter.next();
      f.clearSelection();
      double y = f.getCenter().getY();
      // The figure gets the running X and its current center Y, so only its horizontal position
      // changes.
      f.moveTo2(x, y);
      f.invalidate();
      x += incrementMissed;
    }

  }
}
