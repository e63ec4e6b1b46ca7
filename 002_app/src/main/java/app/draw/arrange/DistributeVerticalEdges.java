/*
 * Spreads the graph's figures from top to bottom so that the vertical gaps between neighbours are
 * equal. The first figure's top edge, the last figure's bottom edge and each figure's anchor X
 * stay as they were. The figures are sorted by anchor Y and their heights are summed, then each
 * one is placed below the previous one plus the gap.
 */
package app.draw.arrange;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.chart.Graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DistributeVerticalEdges extends OrderedSelectionAction {

  public DistributeVerticalEdges(Object owner) {
    super(owner, ChartActions.DIST_VERTICAL);
  }

  @Override
  protected final void applyToGroup(Graph graph) {
    List items = graph.getFigures();
    if (items.size() < 3) return;
    // Figures sharing a top Y compare as equal; the list keeps every one of them.
    List sorted = new ArrayList(items);
    Collections.sort(sorted, new TopToBottomOrder(this));
    InteractiveItem firstFigure = (InteractiveItem)sorted.get(0);
    InteractiveItem lastFigure = (InteractiveItem)sorted.get(sorted.size() - 1);
    double firstY = firstFigure.getAnchor().getY();
    // The span ends at the bottom edge of the figure that sorts last by anchor Y.
    double lastY = lastFigure.getAnchor().getY() + lastFigure.getSize().height;
    // This is the sum of the integer heights of all figures, which is subtracted from the span to
    // leave the free space.
    int totalHeight = 0;
    for(Iterator iter = sorted.iterator(); iter.hasNext();)
      totalHeight += ((InteractiveItem)iter.next()).getSize().height;

    // free space left between neighbouring figures
    double incrementMissed = (lastY - firstY - (double)totalHeight) / ((double)items.size() - 1.0D);
    // For example, tops 0, 30 and 80 with heights 10, 20 and 20 give a span of 100, total heights
    // of 50 and a gap of 25, so the figures land at 0, 35 and 80.
    double y = firstY;
    for(Iterator iter = sorted.iterator(); iter.hasNext();){
    	InteractiveItem f = (InteractiveItem)iter.next();
    	double x = f.getAnchor().getX();
    	// The anchor X is kept, so only the vertical offset changes.
    	f.setOffset(x, y);
    	y += (double)f.getSize().height + incrementMissed;
    }

  }
}
