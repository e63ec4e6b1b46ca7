/*
 * Orders swing points with the highest strength first; among equal strengths, the larger
 * averageBars comes first. Only the sign of each returned value matters.
 */
package app.analysis.scoring;

import java.util.Comparator;

final class StrengthComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    SwingPoint2 p1 = (SwingPoint2)o1;
    SwingPoint2 p2 = (SwingPoint2)o2;
    if (p1.getStrength() < p2.getStrength()) return 5;
    if (p1.getStrength() > p2.getStrength()) return -5;
    if (p1.getAverageBars() < p2.getAverageBars()) return 1;
    if (p1.getAverageBars() > p2.getAverageBars()) return -1;
    return 0;
  }
}
