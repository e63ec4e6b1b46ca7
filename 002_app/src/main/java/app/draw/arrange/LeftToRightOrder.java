package app.draw.arrange;

import app.api.InteractiveItem;

import java.util.Comparator;

/**
 * Orders figures by anchor X, ascending. Equal X returns 0, which a TreeSet treats as the same
 * element.
 */
final class LeftToRightOrder implements Comparator{
  LeftToRightOrder(DistributeHorizontalEdges distributehorizontaledges){
  }

  public final int compare(Object obj, Object obj1){
    InteractiveItem item = (InteractiveItem)obj;
    InteractiveItem item1 = (InteractiveItem)obj1;
    double x = item.getAnchor().getX();
    double x1 = item1.getAnchor().getX();
    if(x < x1)
      return -1;
    return x != x1 ? 1 : 0;
  }
}
