/*
 * Orders point items by the intercept of a line with the given slope through each item's start
 * point.
 */
package app.chart;

import app.api.PointItem;

import java.awt.geom.Point2D;
import java.util.Comparator;

final class PointSlopeComparator implements Comparator {
    private double slope;

    PointSlopeComparator(double slope) {
        this.slope=slope;
    }

    @Override
	public final int compare(Object o1, Object o2) {
        PointItem pl1=(PointItem)o1, pl2=(PointItem)o2;
        if(pl1==pl2) return 0;
        Point2D p1=pl1.getStartPoint();
        Point2D p2=pl2.getStartPoint();
        // The intercept is y − slope·x. With slope 2, a start point at (3, 10) gives 10 − 6 = 4.
        double y1=p1.getY()-slope*p1.getX();
        double y2=p2.getY()-slope*p2.getX();
        if(y1>y2)
            return 1;
        else if(y1==y2)
            return 0;
        else // (y1 < y2)
            return -1;
    }
}
