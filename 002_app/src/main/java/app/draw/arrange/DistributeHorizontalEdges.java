/*
 * Spreads the graph's figures from left to right so that the gaps between neighbours are equal.
 * The first figure's left edge, the last figure's right edge and each figure's anchor Y stay as
 * they were. The figures are sorted by anchor X and their widths are summed, then each one is
 * placed after the previous one plus the gap.
 */
package app.draw.arrange;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.chart.Graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DistributeHorizontalEdges extends OrderedSelectionAction {

  public DistributeHorizontalEdges(Object owner) {
    super(owner, ChartActions.DIST_HORIZONTAL);
  }

  @Override
  protected final void applyToGroup(Graph graph) {
    List items = graph.getFigures();
    if (items.size() < 3) return;
    // Figures sharing a left X compare as equal; the sorted list keeps all of them.
    List sorted = new ArrayList(items);
    Collections.sort(sorted, new LeftToRightOrder(this));
    InteractiveItem firstFigure = (InteractiveItem)sorted.get(0);
    InteractiveItem lastFigure = (InteractiveItem)sorted.get(sorted.size() - 1);
    double firstX = firstFigure.getAnchor().getX();
    // The span ends at the right edge of the figure that sorts last by anchor X.
    double lastX = lastFigure.getAnchor().getX() + lastFigure.getSize().width;
    // This is the sum of the integer widths of all figures, which is subtracted from the span to
    // leave the free space.
    int totalWidth = 0;
    for(Iterator iter = sorted.iterator(); iter.hasNext();)
      totalWidth += ((InteractiveItem)iter.next()).getSize().width;

    // free space left between neighbouring figures
    double incrementMissed = (lastX - firstX - (double)totalWidth) / ((double)items.size() - 1.0D);
    // For example, anchors 0, 30 and 80 with widths 10, 20 and 20 give a span of 100, total widths
    // of 50 and a gap of 25, so the figures land at 0, 35 and 80.
    double x = firstX;
    for(Iterator iter = sorted.iterator(); iter.hasNext();) {
      InteractiveItem f = (InteractiveItem)iter.next();
      double y = f.getAnchor().getY();
      // The current anchor Y is kept, so only the horizontal offset changes.
      f.setOffset(x, y);
      x += (double)f.getSize().width + incrementMissed;
    }

  }
}
