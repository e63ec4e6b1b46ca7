/*
 * Sorts numbers by their double value and puts nulls after every non-null value; compare(null, 5)
 * returns 1.
 */
package app.columns;

import java.util.Comparator;

public final class NumberComparator implements Comparator
{
  @Override
  public final int compare(Object v1, Object v2)
  {
    Number n1 = (Number)v1;
    Number n2 = (Number)v2;
    if (n1 == n2 || (n1 == null && n2 == null)) return 0;
    if (n1 == null) return 1;
    if (n2 == null) return -1;
    if (n2.doubleValue() < n1.doubleValue()) return 1;
    if (n2.doubleValue() > n1.doubleValue()) return -1;
    return 0;
  }
}
