package app.draw.arrange;

import app.api.DrawableArea;
import app.api.InteractiveItem;

import java.util.Comparator;

/**
 * Orders figures by their current index in the container. The order depends on the container's
 * state at the moment compare runs.
 */
final class ZOrderComparator implements Comparator {

  public ZOrderComparator(OrderedSelectionAction orderedselectionaction,
    DrawableArea da) {
    container = da;
  }

  public final int compare(Object obj, Object obj1) {
    InteractiveItem item = (InteractiveItem)obj;
    InteractiveItem item1 = (InteractiveItem)obj1;
    int i = container.indexOf(item);
    int j = container.indexOf(item1);
    if(i < j)
      return -1;
    return i != j ? 1 : 0;
  }

  private DrawableArea container;
}
