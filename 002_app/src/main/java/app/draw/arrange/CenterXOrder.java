package app.draw.arrange;

import app.api.InteractiveItem;

import java.util.Comparator;

/**
 * Orders figures by center X, ascending. Equal centers return 0 and collapse into one entry in a
 * TreeSet.
 */
final class CenterXOrder implements Comparator {
  CenterXOrder(DistributeHorizontalCenters distributehorizontalcenters) {

  }

  public final int compare(Object obj, Object obj1) {
    InteractiveItem item = (InteractiveItem)obj;
    InteractiveItem item1 = (InteractiveItem)obj1;
    double x = item.getCenter().getX();
    double x1 = item1.getCenter().getX();
    if (x < x1) return -1;
    return x != x1 ? 1 : 0;
  }
}
