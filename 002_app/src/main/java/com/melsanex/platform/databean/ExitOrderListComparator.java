/*
 * Orders lists of exit orders by the absolute lot size of each list's first order, largest first.
 */
package com.melsanex.platform.databean;

import java.util.Comparator;
import java.util.List;

final class ExitOrderListComparator
  implements Comparator
{
  ExitOrderListComparator(EntryExitStrategy strategy)
  {
  }

  @Override
  public final int compare(Object o1, Object o2)
  {
    List list = (List)o1;
    List other = (List)o2;
    // Each list must hold at least one order. For example, lots of -5 against 3 give -1, so the -5
    // list sorts first.
    if (Math.abs(((ExitOrder)list.get(0)).getLots()) > Math.abs(((ExitOrder)other.get(0)).getLots()))
      return -1;
    else if (Math.abs(((ExitOrder)list.get(0)).getLots()) < Math.abs(((ExitOrder)other.get(0)).getLots()))
      return 1;
    else
      return 0;
  }
}
