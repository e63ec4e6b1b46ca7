package app.draw.arrange;

import app.api.InteractiveItem;

import java.util.Comparator;

/**
 * Orders figures by center Y, ascending. Equal centers return 0 and collapse into one entry in a
 * TreeSet.
 */
final class CenterYOrder implements Comparator {
  CenterYOrder(DistributeVerticalCenters distributeverticalcenters) {
  }

  public final int compare(Object obj, Object obj1) {
    InteractiveItem item = (InteractiveItem)obj;
    InteractiveItem item1 = (InteractiveItem)obj1;
    double y = item.getCenter().getY();
    double y1 = item1.getCenter().getY();
    if(y < y1)
      return -1;
    return y != y1 ? 1 : 0;
  }
}
