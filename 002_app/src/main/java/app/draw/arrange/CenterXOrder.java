/*
 * Orders interactive items by the X of their centers, smallest first. Equal X values compare as 0,
 * so a stable sort keeps their incoming order.
 */
package app.draw.arrange;

import app.api.InteractiveItem;

import java.util.Comparator;

final class CenterXOrder implements Comparator {
  CenterXOrder(DistributeHorizontalCenters action) {

  }

  public final int compare(Object o1, Object o2) {
    InteractiveItem first = (InteractiveItem)o1;
    InteractiveItem second = (InteractiveItem)o2;
    double x1 = first.getCenter().getX();
    double x2 = second.getCenter().getX();
    if (x1 < x2) return -1;
    return x1 != x2 ? 1 : 0;
  }
}
