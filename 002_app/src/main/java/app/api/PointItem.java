/*
 * Interactive chart item defined by a start and an end point; the default methods only forward
 * bounds and location calls to getBounds3 and the point accessors.
 */
package app.api;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface PointItem extends InteractiveItem {
    Point2D getStartPoint();

    void setStartPoint(Point2D startPoint);

    Point2D getEndPoint();

    void setEndPoint(Point2D endPoint);

    void setPoints(Point2D pt0, Point2D pt1);

    /** Whether both points have been placed. */
    boolean isComplete();

    default Rectangle2D getBounds() { return getBounds3(); }

    default Point2D getStartLocation() { return getStartPoint(); }

    default Point2D getEndLocation() { return getEndPoint(); }

    default void setEndLocation(Point2D p) { setEndPoint(p); }
}
