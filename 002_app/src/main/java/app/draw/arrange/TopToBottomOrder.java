package app.draw.arrange;

import app.api.InteractiveItem;

import java.util.Comparator;

/**
 * Orders figures by anchor Y, ascending. Equal Y returns 0, which a TreeSet treats as the same
 * element.
 */
final class TopToBottomOrder implements Comparator {
  TopToBottomOrder(DistributeVerticalEdges distributeverticaledges) {
  }

  public final int compare(Object obj, Object obj1) {
    InteractiveItem item = (InteractiveItem)obj;
    InteractiveItem item1 = (InteractiveItem)obj1;
    double y = item.getAnchor().getY();
    double y1 = item1.getAnchor().getY();
    if (y < y1) return -1;
    return y != y1 ? 1 : 0;
  }
}
