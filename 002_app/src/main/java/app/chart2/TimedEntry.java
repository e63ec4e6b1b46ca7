/*
 * Sortable record of one time-axis entry, holding its time, text, slot and vertical extent;
 * entries order by ascending time.
 */
package app.chart2;

final class TimedEntry implements Comparable<Object> {
  public long time;
  public int slot = 1;
  public String text;
  public int center;
  public int top, bottom;
  public int height;

  public TimedEntry(long time) { this.time = time; }
  public TimedEntry(long time, String text, int slot, int center, int height, TimeAxis axis) {
    this.time = time;
    this.slot = slot;
    this.center = center;
    this.text = text;
    this.height = height;
    int labelSize = axis.getChart().getLabelSize();
    int h2 = height/2;
    // Spans the height around `center`, widened by half the label size on each side. For example,
    // center 50, height 20 and label size 10 give top 35 and bottom 65.
    top = center-h2;
    bottom = top+height;
    top -= labelSize/2;
    bottom += labelSize/2;
  }

  @Override
  public final int compareTo(Object o) {
    TimedEntry l1 = (TimedEntry)o;
    // A null entry sorts before this one.
    if (l1 == null) return 1;
    if (l1.time > this.time) return -1;
    if (l1.time < this.time) return 1;
    return 0;
  }
}
