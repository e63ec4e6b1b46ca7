package app.wave;

import app.drawing2.RatioSettings;

import java.awt.geom.Point2D;

/** A ratio drawing of a wave figure that the user can pick by its lines. */
public interface Drawable
{
  Double findValueAt(Point2D point);

  RatioSettings getStyle();

  boolean isDraggable();

  /** The ratio value of the line at the point, or null when no line is hit. */
  default Double getRatioAt(Point2D point) { return findValueAt(point); }

  default RatioSettings getRatioSettings() { return getStyle(); }
}
