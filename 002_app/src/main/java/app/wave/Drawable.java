package app.wave;

import app.api.Handle;
import app.drawing2.RatioSettings;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** A ratio drawing of a wave figure that the user can pick by its lines. */
public interface Drawable
{
  Double findValueAt(Point2D point);

  RatioSettings getStyle();

  boolean isDraggable();

  void dispose();

  void draw(Graphics2D gc);

  boolean contains(double x, double y);

  Rectangle2D getBounds();

  void updateGeometry();

  boolean acceptsWave(Handle handle);

  boolean selectAt(Point2D point);

  /** The ratio value of the line at the point, or null when no line is hit. */
  default Double getRatioAt(Point2D point) { return findValueAt(point); }

  default RatioSettings getRatioSettings() { return getStyle(); }

  default boolean hitTest(double x, double y) { return contains(x, y); }

  /** Selects the line under the pressed point; true when one is hit. */
  default boolean containsPoint(Point2D point) { return selectAt(point); }

  /** Drawn when its settings are visible or pinned. */
  default boolean isShowing() { RatioSettings s = getStyle(); return s != null && (s.isVisible() || s.isPinned()); }

  default void update() { updateGeometry(); }

  /** Follows a moved wave handle; true when the handle belongs to this drawing. */
  default boolean onHandleMoved(Handle handle) { return acceptsWave(handle); }
}
