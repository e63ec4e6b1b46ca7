/*
 * Resizes an item's inset frame, the rectangle from getHandleBounds, when this handle is dragged.
 * It follows the same rules as the outer-frame anchor: the dragged edges track the pointer and the
 * opposite edges stay fixed. The lower limit is the preferred size less the item's margins. The
 * new rectangle goes to setFrame2, and handle points lie on the inset rectangle's own edges and
 * corners.
 */
package app.api;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

@SuppressWarnings("serial")
/** Anchor handle for an inset frame.  An inset frame handle is bound to the graphic items inset frame
    such that when the handle is moved, the underlying inset frame is resized (never below the item's
    preferred size less its margins). */
public final class InsetAnchor extends Handle
{
  public InsetAnchor(int type, InteractiveItem item) { super(type, item, INSET); }

  @Override
  public final void resize(Point2D pos)
  {
    InteractiveItem item = getItem();
    Rectangle2D frame = item.getHandleBounds();
    double width = frame.getWidth();
    double height = frame.getHeight();
    double x = frame.getX();
    double y = frame.getY();
    Dimension pd = getItem().getPreferredSize();
    int pw = pd.width;
    int ph = pd.height;
    double mx = x + width;           // max. x
    double my = y + height;          // max. y

    Insets insets = item.getMargins();
    // Example: preferred size 120x80 with margins of 10 left, 10 right, 5 top and 5 bottom gives a
    // minimum inset size of 100x70.
    pw -= (insets.left + insets.right);
    ph -= (insets.top + insets.bottom);

    // Sizes are computed as for the outer frame. For RIGHT at pointer x = 250 with inset x = 50
    // and width 150 (mx = 200), the width becomes max(150+250-200, 100) = 200.
    switch (getPosition())
    {
      case TOP_LEFT: 		width = Math.max(width + x - pos.getX(), pw); height = Math.max(height + y - pos.getY(), ph); break;
      case LEFT: 			width = Math.max(width + x - pos.getX(), pw); break;
      case TOP:				height = Math.max(height + y - pos.getY(), ph); break;
      case BOTTOM_LEFT: width = Math.max(width + x - pos.getX(), pw); // falls through to adjust the height
      case BOTTOM: 			height = Math.max(height + pos.getY() - my, ph); break;
      case TOP_RIGHT:		width = Math.max(width + pos.getX() - mx, pw); height = Math.max(height + y - pos.getY(), ph); break;
      case RIGHT: 			width = Math.max(width + pos.getX() - mx, pw); break;
      case BOTTOM_RIGHT:	width = Math.max(width + pos.getX() - mx, pw); height = Math.max(height + pos.getY() - my, ph); break;
    }

    switch (getPosition())
    {
      // iff the anchor point is being moved, then we need to move the frame's origin too
      case TOP_LEFT: 		x = frame.getX() + frame.getWidth() - width; y = frame.getY() + frame.getHeight() - height; break;
      case LEFT: case BOTTOM_LEFT: x = frame.getX() + frame.getWidth() - width; break;
      case TOP: case TOP_RIGHT: y = frame.getY() + frame.getHeight() - height; break;
    }
    item.clearSelection();
    // setFrame2 takes the inset rectangle, while the outer-frame anchor calls setBounds.
    item.setFrame2(x, y, width, height);
    getAnchorPoint();

    item.removeChild(this);
    item.invalidate();
  }

  @Override
  protected final Point2D getAnchorPoint()
  {
    int pos = getPosition();
    Rectangle2D frame = getItem().getBounds3();
    Rectangle2D inset = getItem().getHandleBounds();

    // ix and iy are the offsets of the inset from the frame, so tl works out to the inset's own
    // top-left corner.
    double ix = inset.getX() - frame.getX();
    double iy = inset.getY() - frame.getY();
    Point2D tl = new Point2D.Double(frame.getX() + ix, frame.getY() + iy);

    Point2D point = null;
    // Unlike the outer-frame anchor, no half-handle offset is applied, so each point lies exactly
    // on the inset edge. Example: inset (50,40,150,60) puts RIGHT at (200,70).
    switch (pos)
    {
      case TOP_LEFT:			point = tl; break;
      case LEFT:					point = new Point2D.Double(tl.getX(), tl.getY() + inset.getHeight() / 2); break;
      case BOTTOM_LEFT: 	point = new Point2D.Double(tl.getX(), tl.getY() + inset.getHeight()); break;
      case TOP:						point = new Point2D.Double(tl.getX() + (inset.getWidth() / 2), tl.getY()); break;
      case BOTTOM: 				point = new Point2D.Double(tl.getX() + (inset.getWidth() / 2), tl.getY() + inset.getHeight()); break;
      case TOP_RIGHT: 		point = new Point2D.Double(tl.getX() + inset.getWidth(), tl.getY()); break;
      case RIGHT: 				point = new Point2D.Double(tl.getX() + inset.getWidth(), tl.getY() + (inset.getHeight() / 2)); break;
      case BOTTOM_RIGHT: 	point = new Point2D.Double(tl.getX() + inset.getWidth(), tl.getY() + inset.getHeight()); break;
      case CENTER: 				point = new Point2D.Double(tl.getX() + (inset.getWidth() / 2), tl.getY() + (inset.getHeight() / 2)); break;
    }
    // A position code that no case matches leaves the point null.
    return point;
  }

  @Override
  public final boolean isInset() { return true; }
  @Override
  public final Handle copy() { return (InsetAnchor)super.copy(); }
  @Override
  public final AbstractImageFigure copyAsNode() { return (InsetAnchor)super.copy(); }
  @Override
  public final Object clone() { return (InsetAnchor)super.copy(); }
}
