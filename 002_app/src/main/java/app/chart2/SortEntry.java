/*
 * Pairs a label and an order with a priority that alone decides the natural ordering.
 */
package app.chart2;

/**
 * Sort order entry.
 */
final class SortEntry implements Comparable {
  public int order, priority;
  public String label;

  public SortEntry(int priority, String label, int order) {
    this.priority = priority;
    this.label = label;
    this.order = order;
  }

  /**
   * Higher priority sorts first; equal priorities compare as 0, ignoring label and order.
   */
  @Override
  public int compareTo(Object obj) {
    SortEntry s2 = (SortEntry)obj;
    if (s2 == null) return 1;
    if (s2.priority > this.priority) return 1;
    if (s2.priority < this.priority) return -1;
    return 0;
  }
}
