package com.melsanex.platform.databean;

import java.util.Comparator;
import java.util.List;

final class ExitOrderListComparator
  implements Comparator
{
  ExitOrderListComparator(EntryExitStrategy this_entryexitstrategy)
  {
  }

  /**
   * Orders lists by the absolute lots of their first exit order, largest first. Each list must be
   * non-empty.
   */
  @Override
  public final int compare(Object obj, Object obj1)
  {
    List list = (List)obj;
    List list1 = (List)obj1;
    if (Math.abs(((ExitOrder)list.get(0)).getLots()) > Math.abs(((ExitOrder)list1.get(0)).getLots()))
      return -1;
    else if (Math.abs(((ExitOrder)list.get(0)).getLots()) < Math.abs(((ExitOrder)list1.get(0)).getLots()))
      return 1;
    else
      return 0;
  }
}
