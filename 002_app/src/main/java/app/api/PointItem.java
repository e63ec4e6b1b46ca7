package app.api;

import java.awt.geom.Point2D;

/**
 * Interactive item defined by two points; setPoints replaces both in one call.
 */
public interface PointItem extends InteractiveItem {
    Point2D getStartPoint();

    void setStartPoint(Point2D startPoint);

    Point2D getEndPoint();

    void setEndPoint(Point2D endPoint);

    void setPoints(Point2D pt0, Point2D pt1);
}
