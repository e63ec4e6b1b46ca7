/*
 * Orders interactive items by the Y of their centers, smallest first. Equal Y values compare as 0,
 * so a stable sort keeps their incoming order.
 */
package app.draw.arrange;

import app.api.InteractiveItem;

import java.util.Comparator;

final class CenterYOrder implements Comparator {
  CenterYOrder(DistributeVerticalCenters action) {
  }

  public final int compare(Object o1, Object o2) {
    InteractiveItem first = (InteractiveItem)o1;
    InteractiveItem second = (InteractiveItem)o2;
    double y1 = first.getCenter().getY();
    double y2 = second.getCenter().getY();
    if(y1 < y2)
      return -1;
    return y1 != y2 ? 1 : 0;
  }
}
