/*
 * Spaces the graph's figures so that their center Y values are evenly spread between the topmost
 * and bottommost centers, while each figure keeps its center X. The figures are sorted with
 * CenterYOrder and moved one by one from top to bottom.
 */
package app.draw.arrange;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.chart.Graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DistributeVerticalCenters extends OrderedSelectionAction {

  public DistributeVerticalCenters(Object owner) {
    super(owner, ChartActions.DIST_CENTER_VERTICAL);
  }

  @Override
  protected final void applyToGroup(Graph graph) {
    List items;
    // With fewer than three figures there is nothing between the two ends to move.
    if ((items = graph.getFigures()).size() < 3) {
			return;
		}
    List sorted = new ArrayList(items);
    Collections.sort(sorted, new CenterYOrder(this));
    double firstY = ((InteractiveItem)sorted.get(0)).getCenter().getY();
    double lastY = ((InteractiveItem)sorted.get(sorted.size() - 1)).getCenter().getY();
    // For example, centers 0, 10 and 60 give (60 - 0) / 2 = 30, so the figures are placed at 0, 30
    // and 60.
    double incrementMissed = (lastY - firstY) / ((double)items.size() - 1.0D);
    double y = firstY;
    for(Iterator iter = sorted.iterator(); iter.hasNext();) {
      InteractiveItem f = (InteractiveItem)iter.next();
      f.clearSelection();
      double x = f.getCenter().getX();
      // The figure gets its own center X and the running Y.
      f.moveTo2(x, y);
      f.invalidate();
      y += incrementMissed;
    }

  }
}
