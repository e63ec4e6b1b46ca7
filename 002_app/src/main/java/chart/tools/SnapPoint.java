package chart.tools;

import java.awt.Point;

/** A spot on a chart the mouse snaps to: its screen position, time and price. */
public interface SnapPoint {
  Point toPoint();

  long getTime();

  double getPrice();
}
