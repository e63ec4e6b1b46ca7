/*
 * Resizes an item's outer frame when this handle is dragged. The edges the handle sits on follow
 * the pointer, and the opposite edges stay fixed. Width and height never drop below the item's
 * preferred size. getAnchorPoint places the handle just inside the matching corner or edge
 * midpoint of the frame.
 */
package app.api;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

@SuppressWarnings("serial")
/** Anchor handle for a frame.  A frame handle is bound to the graphic items frame such that
    when the handle is moved, the underlying frame is resized (never below the item's preferred size). */
public final class FrameAnchor extends Handle
{
  /** Specify a frame anchor for an item with the specified anchor position. */
  public FrameAnchor(int type, InteractiveItem item) { super(type, item, FRAME); }

  @Override
  public final void resize(Point2D pos) {
    InteractiveItem item = getItem();
    Rectangle2D frame = item.getBounds3();
    double width = frame.getWidth();
    double height = frame.getHeight();
    double x = frame.getX();
    double y = frame.getY();
    Dimension pd = getItem().getPreferredSize();
    int pw = pd.width;
    int ph = pd.height;
    double mx = x + width;
    double my = y + height;

    // Left and top handles grow as the pointer moves left or up, from x - pos; right and bottom
    // handles grow from pos - mx. Example: frame (10,20,100,50) with preferred size 40x30, and
    // TOP_LEFT dragged to (30,25). Width becomes max(100+10-30, 40) = 80 and height max(50+20-25,
    // 30) = 45.
    switch (getPosition())
    {
      case TOP_LEFT: 	width = Math.max(width + x - pos.getX(), pw); height = Math.max(height + y - pos.getY(), ph); break;
      case LEFT: 			width = Math.max(width + x - pos.getX(), pw); break;
      case TOP:				height = Math.max(height + y - pos.getY(), ph); break;
      case BOTTOM_LEFT: width = Math.max(width + x - pos.getX(), pw); // falls through to adjust the height
      case BOTTOM: 			height = Math.max(height + pos.getY() - my, ph); break;
      case TOP_RIGHT:		width = Math.max(width + pos.getX() - mx, pw); height = Math.max(height + y - pos.getY(), ph); break;
      case RIGHT: 			width = Math.max(width + pos.getX() - mx, pw); break;
      case BOTTOM_RIGHT:	width = Math.max(width + pos.getX() - mx, pw); height = Math.max(height + pos.getY() - my, ph); break;
    }

    // Moves the origin so the opposite edge stays put. In the example, x = 10+100-80 = 30 and y =
    // 20+50-45 = 25, so the right and bottom edges stay at 110 and 70. Dragging TOP_LEFT to x = 90
    // clamps the width to 40 and gives x = 70.
    switch (getPosition())
    {
      case TOP_LEFT: 		x = frame.getX() + frame.getWidth() - width; y = frame.getY() + frame.getHeight() - height; break;
      case LEFT: case BOTTOM_LEFT: x = frame.getX() + frame.getWidth() - width; break;
      case TOP: case TOP_RIGHT: y = frame.getY() + frame.getHeight() - height; break;
    }
    item.clearSelection();
    // The bounds are set before the handle is removed from the item, and the item is then
    // invalidated so it lays out and repaints at the new size.
    item.setBounds(x, y, width, height);
    getAnchorPoint();

    item.removeChild(this);
    item.invalidate();
  }

  @Override
  protected final Point2D getAnchorPoint()
  {
    int pos = getPosition();
    Rectangle2D bounds = getItem().getBounds3();
    Rectangle2D hb = getBounds();
    // The half sizes of the handle pull its centre inward, so the handle sits fully inside the
    // frame. Example: bounds (10,20,100,50) with an 8x8 handle put TOP_LEFT at (14,24) and
    // BOTTOM_RIGHT at (106,66).
    double hwo2 = hb.getWidth() / 2;
    double hho2 = hb.getHeight() / 2;

    Point2D point = null;
    switch (pos)
    {
      case TOP_LEFT:			point = new Point2D.Double(bounds.getX() + hwo2, bounds.getY() + hho2); break;
      case LEFT:					point = new Point2D.Double(bounds.getX() + hwo2, bounds.getY() + bounds.getHeight() / 2); break;
      case BOTTOM_LEFT: 	point = new Point2D.Double(bounds.getX() + hwo2, bounds.getMaxY() - hho2); break;
      case TOP:						point = new Point2D.Double(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + hho2); break;
      case BOTTOM: 				point = new Point2D.Double(bounds.getX() + bounds.getWidth() / 2, bounds.getMaxY() - hho2); break;
      case TOP_RIGHT: 		point = new Point2D.Double(bounds.getMaxX() - hwo2, bounds.getY() + hho2); break;
      case RIGHT: 				point = new Point2D.Double(bounds.getMaxX() - hwo2, bounds.getY() + bounds.getHeight()/2); break;
      case BOTTOM_RIGHT: 	point = new Point2D.Double(bounds.getMaxX() - hwo2, bounds.getMaxY() - hho2); break;
      case CENTER: 				point = new Point2D.Double(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2); break;
    }
    // A position code that no case matches leaves the point null.
    return point;
  }

  @Override
  public final Handle copy() { return (FrameAnchor)super.copy(); }
  @Override
  public final AbstractImageFigure copyAsNode() { return (FrameAnchor)super.copy(); }
  @Override
  public final Object clone() { return (FrameAnchor)super.copy(); }
}
