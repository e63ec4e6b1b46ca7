package app.chart.axis;

/**
 * Orders records by their time alone, ascending, so sorted lists of them can be binary-searched;
 * comparing with null returns 1.
 */
final class TimeKey implements Comparable
{
  private long time;
  int pixelX, xStart, xEnd;
  String label;

  TimeKey(long time)
  {
    this.time = time;
  }

  @Override
  public final int compareTo(Object obj)
  {
    TimeKey tk = (TimeKey)obj;
    if (tk == null)
      return 1;
    if (tk.time > this.time)
      return -1;
    if (tk.time < this.time)
      return 1;
    return 0;
  }
}
