/*
 * Orders interactive items by anchor Y, smallest first, and returns 0 for equal Y. The vertical
 * edge distribution uses it to find the top and bottom figures.
 */
package app.draw.arrange;

import app.api.InteractiveItem;

import java.util.Comparator;

final class TopToBottomOrder implements Comparator {
  TopToBottomOrder(DistributeVerticalEdges action) {
  }

  public final int compare(Object o1, Object o2) {
    InteractiveItem first = (InteractiveItem)o1;
    InteractiveItem second = (InteractiveItem)o2;
    double y1 = first.getAnchor().getY();
    double y2 = second.getAnchor().getY();
    if (y1 < y2) return -1;
    return y1 != y2 ? 1 : 0;
  }
}
