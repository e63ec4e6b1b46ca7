/*
 * Orders interactive items by anchor X, smallest first, and returns 0 for equal X. The horizontal
 * edge distribution uses it to find the first and last figures.
 */
package app.draw.arrange;

import app.api.InteractiveItem;

import java.util.Comparator;

final class LeftToRightOrder implements Comparator{
  LeftToRightOrder(DistributeHorizontalEdges action){
  }

  public final int compare(Object o1, Object o2){
    InteractiveItem first = (InteractiveItem)o1;
    InteractiveItem second = (InteractiveItem)o2;
    double x1 = first.getAnchor().getX();
    double x2 = second.getAnchor().getX();
    if(x1 < x2)
      return -1;
    return x1 != x2 ? 1 : 0;
  }
}
