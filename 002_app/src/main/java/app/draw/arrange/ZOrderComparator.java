/*
 * Orders figures by their index in the drawable area given to the constructor, lowest index first.
 * The index is looked up again on every comparison, so the order follows the area as it stands at
 * that moment.
 */
package app.draw.arrange;

import app.api.DrawableArea;
import app.api.InteractiveItem;

import java.util.Comparator;

final class ZOrderComparator implements Comparator {

  public ZOrderComparator(OrderedSelectionAction action,
    DrawableArea da) {
    container = da;
  }

  public final int compare(Object o1, Object o2) {
    InteractiveItem first = (InteractiveItem)o1;
    InteractiveItem second = (InteractiveItem)o2;
    int i = container.indexOf(first);
    int j = container.indexOf(second);
    if(i < j)
      return -1;
    return i != j ? 1 : 0;
  }

  private DrawableArea container;
}
