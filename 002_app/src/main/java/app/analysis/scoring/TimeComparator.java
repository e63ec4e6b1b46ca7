/*
 * Orders swing points by ascending time, so sorting puts earlier points first and treats equal
 * times as equal.
 */
package app.analysis.scoring;

import java.util.Comparator;

final class TimeComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    SwingPoint2 p1 = (SwingPoint2)o1;
    SwingPoint2 p2 = (SwingPoint2)o2;

    // This sorts in chronological order
    if (p1.getTime() > p2.getTime()) return 1;
    if (p1.getTime() < p2.getTime()) return -1;
    return 0;
  }
}
