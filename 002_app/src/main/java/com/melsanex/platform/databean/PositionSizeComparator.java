package com.melsanex.platform.databean;

import java.util.Comparator;

final class PositionSizeComparator
  implements Comparator
{
  PositionSizeComparator(EntryExitStrategy this_entryexitstrategy)
  {
    
  }

  /**
   * Larger absolute quantity sorts first, so -5 precedes 3. With equal sizes, the later open time
   * goes first.
   */
  @Override
  public final int compare(Object obj, Object obj1)
  {
    Position position = (Position)obj;
    Position position1 = (Position)obj1;
    if (position == position1)
      return 0;
    if (Math.abs(position.getQuantity()) > Math.abs(position1.getQuantity()))
      return -1;
    if (Math.abs(position.getQuantity()) == Math.abs(position1.getQuantity()) && position.getOpenTime() > position1.getOpenTime())
      return -1;
    else if (Math.abs(position.getQuantity()) == Math.abs(position1.getQuantity()) && position.getOpenTime() == position1.getOpenTime())
      return 0;
    else
      return 1;
  }
}
