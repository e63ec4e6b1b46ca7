/*
 * Handle that sits at the center of its owner's handle bounds; dragging it moves the whole owner,
 * and its copy methods all return super.copy cast to MovableBox.
 */
package draw.label;

import app.api.AbstractImageFigure;
import app.api.Handle;
import app.api.InteractiveItem;
import app.chart.ChartPoint;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class MovableBox extends AnchorPoint {
   public MovableBox(InteractiveItem owner, ChartPoint pt) {
      super(owner, pt);
   }

   @Override
   public final boolean isDraggable() {
      return true;
   }

   @Override
   public final void dragTo(Point2D pt) {
      InteractiveItem owner;
      Rectangle2D bounds;
      // Nothing moves if the owner has no handle bounds. For example, bounds at (10, 20) sized 40
      // by 60 have center (30, 50); dragging to (100, 100) gives an offset of (70, 50) and a new
      // frame at (80, 70) of the same size. Afterwards the owner's selection is cleared, this
      // handle is removed from the owner, and the owner is invalidated.
      if ((bounds = (owner = this.getOwner()).getHandleBounds()) != null) {
         // shift the owner's frame so that its center follows the point
         Point2D newPt = new Point2D.Double(bounds.getX() + bounds.getWidth() / 2.0D, bounds.getY() + bounds.getHeight() / 2.0D);
         double newX = pt.getX() - newPt.getX();
         double newY = pt.getY() - newPt.getY();
         owner.clearSelection();
         owner.setFrame2(bounds.getX() + newX, bounds.getY() + newY, bounds.getWidth(), bounds.getHeight());
         this.getAnchorPoint();
         owner.removeChild(this);
         owner.invalidate();
      }
   }

   @Override
   protected final Point2D getAnchorPoint() {
      Rectangle2D bounds = this.getOwner().getHandleBounds();
      return new Point2D.Double(bounds.getX() + bounds.getWidth() / 2.0D, bounds.getY() + bounds.getHeight() / 2.0D);
   }

   @Override
   public final AnchorPoint copy() {
      return (MovableBox)super.copy();
   }

   @Override
   public final Handle copy3() {
      return (MovableBox)super.copy();
   }

   @Override
   public final AbstractImageFigure copy2() {
      return (MovableBox)super.copy();
   }

   @Override
   public final Object clone() {
      return (MovableBox)super.copy();
   }
}
