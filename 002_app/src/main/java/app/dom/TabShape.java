/*
 * Holds one quantity tab's value and bounds, and builds its outline as a Path2D that is used for
 * both painting and hit-testing.
 */
package app.dom;

import java.awt.geom.Path2D;

// Trapezoid outline of one quantity tab.
final class TabShape {
   Path2D shape;
   int value;
   int width;
   int left;
   int height;

   TabShape(OrderTabSelector owner, int value, int left, int width, int height, boolean selected) {
      this.value = value;
      this.width = width;
      this.left = left;
      this.height = height;
      this.shape = new Path2D.Double();
      // The top edge spans left to left plus width at y 3, and the bottom edge is inset 6 pixels
      // on each side at y equal to height. For example, left 4, width 40 and height 20 give the
      // points (4,3), (10,20), (38,20) and (44,3).
      this.shape.moveTo((double)left, 3.0);
      this.shape.lineTo((double)(left + 6), (double)this.height);
      this.shape.lineTo((double)(left + this.width - 6), (double)this.height);
      this.shape.lineTo((double)(left + this.width), 3.0);
      this.shape.closePath();
   }
}
