/*
 * Gives the same ordering as HigherFirstComparator: WavePoints of higher degree come first. Nulls,
 * equal points and equal degrees tie at 0, and the constructor argument is ignored.
 */
package app.wave;

import java.util.Comparator;

final class HigherFirstSorter
  implements Comparator
{
  HigherFirstSorter(WavePoint point) {}

  @Override
  public final int compare(Object a, Object b)
  {
    WavePoint point1 = (WavePoint)a;
    WavePoint point2 = (WavePoint)b;
    if ((point1 == null) || (point2 == null)) return 0;
    if (point1.equals(point2)) return 0;
    if (point1.getDegree().isHigher(point2.getDegree())) return -1;
    if (point2.getDegree().isHigher(point1.getDegree())) return 1;
    return 0;
  }
}
