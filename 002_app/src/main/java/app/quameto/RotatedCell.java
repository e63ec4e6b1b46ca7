/*
 * Snapshots one square of a RotatableSquare grid as four integer corners plus their enclosing
 * axis-aligned box, which contains5 checks before measuring edge distances. Corners 1 and 4, and 2
 * and 3, are diagonal pairs.
 */
package app.quameto;

import com.melsanex.common.CommonUtils;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

final class RotatedCell {
    final RotatableSquare owner;
    int x1, y1, x2, y2, x3, y3, x4, y4;
    Rectangle bounds;

    RotatedCell(RotatableSquare owner, Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
        this.owner = owner;
        // Casts truncate toward zero: 12.9 becomes 12, -3.7 becomes -3.
        this.x1 = (int)p1.getX();
        this.y1 = (int)p1.getY();
        this.x2 = (int)p2.getX();
        this.y2 = (int)p2.getY();
        this.x3 = (int)p3.getX();
        this.y3 = (int)p3.getY();
        this.x4 = (int)p4.getX();
        this.y4 = (int)p4.getY();
        int minX = CommonUtils.min(new int[] {x1, x2, x3, x4});
        int maxX = CommonUtils.max(x1, x2, x3, x4);
        int minY = CommonUtils.min(new int[] {y1, y2, y3, y4});
        int maxY = CommonUtils.max(y1, y2, y3, y4);
        bounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
    }
}
