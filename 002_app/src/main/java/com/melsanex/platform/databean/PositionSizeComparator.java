/*
 * Orders positions by absolute quantity, largest first, and among equal sizes by open time, latest
 * first.
 */
package com.melsanex.platform.databean;

import java.util.Comparator;

final class PositionSizeComparator
  implements Comparator
{
  PositionSizeComparator(EntryExitStrategy strategy)
  {
    
  }

  @Override
  public final int compare(Object o1, Object o2)
  {
    Position position = (Position)o1;
    Position other = (Position)o2;
    if (position == other)
      return 0;
    // For example, -10 against 5 gives -1, and 5 opened at 200 against 5 opened at 100 also gives
    // -1, so in each case the first one sorts first.
    if (Math.abs(position.getQuantity()) > Math.abs(other.getQuantity()))
      return -1;
    if (Math.abs(position.getQuantity()) == Math.abs(other.getQuantity()) && position.getOpenTime() > other.getOpenTime())
      return -1;
    else if (Math.abs(position.getQuantity()) == Math.abs(other.getQuantity()) && position.getOpenTime() == other.getOpenTime())
      return 0;
    else
      return 1;
  }
}
