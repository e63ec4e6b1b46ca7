/*
 * Holds one grid cell: two price levels and three times from computeSegments, plus pixel corners,
 * bounds, degree labels and label flags.
 */
package app.quameto;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** Represents a single segment of the Pyramid that will be displayed */
final class PyramidSegment {
  Point2D upperLeft;
  Point2D upperRight;
  Point2D lowerLeft;
  Point2D lowerRight;
  Rectangle2D bounds;
  /**
   * high is the price level where the step started and low the level it reached, so on upward
   * steps low exceeds high.
   */
  double high;
  double low;
  long startTime, endTime, midTime;
  double xStart, xEnd;
  boolean hideLeftLabel, hideRightLabel;
  
  final PyramidPoint owner;

  PyramidSegment(PyramidPoint owner, double curPrice, double nextPrice, long startTime, long endTime, long rtTim2, double xTim, double xTim1) {
    this.owner = owner;
    hideLeftLabel = hideRightLabel = false;
    this.high = curPrice;
    this.low = nextPrice;
    this.startTime = startTime;
    this.endTime = endTime;
    this.midTime = rtTim2;
    this.xStart = xTim;
    this.xEnd = xTim1;
  }
}
