package app.chart.axis;

final class TimedItem implements Comparable
{
  private long timestamp;
  String label;
  int depth, count, priority;

  TimedItem( long timestamp ) {
    this.timestamp = timestamp;
  }

  /** Compares this object with the specified object for order.  Returns a
   * negative integer, zero, or a positive integer as this object is less
   * than, equal to, or greater than the specified object.
   * <br><br>
   * This class has both a natural ordering in the {@code compareTo} method,
   * but it is inconsistent with {@link #equals(Object)}.
   *
   * @param o The Object to be compared
   * @return A positive integer if this object is greater than {@code o},
   * 0 if they are equivalent, otherwise a negative integer
   */
  @Override
  public final int compareTo(Object o) {
    // Any argument that is not a TimedItem throws ClassCastException. A null argument passes the
    // cast and sorts before this item.
    TimedItem p = (TimedItem) o;
    if(p == null) return 1;
    // Only the timestamp decides the order, so items with equal timestamps compare as 0 whatever
    // their label, depth, count or priority.
    if(p.timestamp > timestamp) return -1;
    if(p.timestamp < timestamp) return 1;
    return 0;
  }
}
