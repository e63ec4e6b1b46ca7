package app.api;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A small square, circle or diamond a figure is dragged or resized by. The first constructor
 * argument is the handle's index: for frame and inset anchors it is the position on the frame
 * (TOP_LEFT ... CENTER). The kind chooses the shape.
 */
public class Handle extends AbstractImageFigure {
  /** Positions on a frame, as the figures number them: a box's edges are 4 (top), 5 (bottom), 2 (left) and 7 (right). */
  public static final int TOP_LEFT = 0, TOP_RIGHT = 1, LEFT = 2, BOTTOM_LEFT = 3, TOP = 4, BOTTOM = 5, BOTTOM_RIGHT = 6, RIGHT = 7, CENTER = 8;
  /** Kinds drawn as squares. */
  public static final int DEFAULT_STYLE = 100, DEFAULT = DEFAULT_STYLE, DEFAULT_TYPE = DEFAULT_STYLE, DEFAULT_KIND = DEFAULT_STYLE,
      style = DEFAULT_STYLE, ENDPOINT = 101, END = ENDPOINT, END_TYPE = ENDPOINT, END_STYLE = ENDPOINT, TYPE_POINT = ENDPOINT,
      FRAME = 102, INSET = 103, EDGE = 104;
  /** Kinds drawn as circles. */
  public static final int MID_TYPE = 110, MIDDLE = MID_TYPE, SIDE = 111, TYPE_SIDE = SIDE;
  /** Kinds drawn as diamonds. */
  public static final int CONTROL = 120, ANCHOR = 121;
  private int size = 8;

  private final int kind;
  private boolean visible = true, hidden, handleVisible = true;
  private DrawableArea area;

  public Handle(int index, InteractiveItem parent, int kind) {
    super(index, parent);
    this.kind = kind;
    // measured again now that its size is set: the image was measured before (in super), at size 0
    setSize2(getImage().getWidth(), getImage().getHeight());
  }

  public final InteractiveItem getItem() { return getParent2(); }
  public final int getPosition() { return getIndex(); }
  public final int getKind() { return kind; }
  public final DrawableArea getArea() { return area; }
  @Override
  public void setParent(DrawableArea a) { area = a; super.setParent(a); }

  // ---- where it is

  @Override
  public final Point2D getLocation() { return super.getLocation(); }
  public final double getX() { return getAnchor() == null ? 0 : getAnchor().getX(); }
  public final double getY() { return getAnchor() == null ? 0 : getAnchor().getY(); }
  public final double getAnchorX() { return getX(); }
  public final double getAnchorY() { return getY(); }
  public final InteractiveItem getOwner() { return getItem(); }
  /** The square the handle is drawn in; subclasses add their labels. */
  public final Rectangle2D getBaseBounds() { return new Rectangle2D.Double(getX() - size / 2.0, getY() - size / 2.0, size, size); }
  public Rectangle2D getBounds() { return getBaseBounds(); }
  public final Rectangle2D getLabelBounds() { return getBounds(); }
  public double getMinX() { return getBounds().getMinX(); }
  public double getMaxX() { return getBounds().getMaxX(); }
  public double getMinY() { return getBounds().getMinY(); }
  public double getMaxY() { return getBounds().getMaxY(); }
  @Override
  public boolean contains5(double x, double y) { return isActive() && getBounds().contains(x, y); }

  /** Where the handle belongs on its item; the current location unless a subclass follows the item. */
  protected Point2D getAnchorPoint() { return getAnchor(); }
  /** Moves the handle back to where it belongs on its item. */
  public final void reposition() { Point2D p = getAnchorPoint(); if (p != null) setLocation(p.getX(), p.getY()); }
  public final void refreshLayout() { reposition(); }
  public final void updateLayout() { reposition(); }
  public final void updateBounds() { reposition(); }
  public final void updateState() { reposition(); }
  public final void refreshState() { reposition(); }
  /** Dragged to pos: the handle follows; frame anchors resize their item instead. */
  public void resize(Point2D pos) { setLocation(pos.getX(), pos.getY()); }
  public void dragTo(Point2D pos) { resize(pos); }
  public void drag(double x, double y) { resize(new Point2D.Double(x, y)); }
  public boolean isDraggable() { return isActive(); }
  public boolean hitTest(double x, double y) { return contains5(x, y); }
  public void onUpdate() { reposition(); }
  /** Places the label of a labelled handle. */
  protected void positionLabel() { }
  public boolean isInset() { return kind == INSET; }

  // ---- showing

  public final boolean isVisible() { return visible; }
  public final void setVisible(boolean b) { visible = b; }
  public final void setHidden(boolean b) { hidden = b; }
  public void setWidth(int w) { size = w; }
  public void dispose() { visible = false; }
  public final void setHandleVisible(boolean b) { handleVisible = b; }
  /** Shown and not hidden: only then is it painted and hit. */
  public final boolean isActive() { return visible && !hidden; }
  @Override
  public boolean isSelectable() { return isActive(); }
  @Override
  public Cursor getCursor() { return Cursor.getPredefinedCursor(kind == FRAME || kind == INSET ? Cursor.HAND_CURSOR : Cursor.MOVE_CURSOR); }

  public final void paintOverlay(Graphics2D g) { draw(g); }
  public void draw(Graphics2D g) { if (isActive() && handleVisible) paintImage(g); }

  @Override
  protected BufferedImage getImage() {
    int SIZE = size;
    BufferedImage img = new BufferedImage(SIZE + 1, SIZE + 1, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    int[] dx = {SIZE / 2, SIZE, SIZE / 2, 0}, dy = {0, SIZE / 2, SIZE, SIZE / 2};
    g.setColor(Color.WHITE);
    if (kind >= CONTROL) g.fillPolygon(dx, dy, 4); else if (kind >= MID_TYPE) g.fillOval(0, 0, SIZE, SIZE); else g.fillRect(0, 0, SIZE, SIZE);
    g.setColor(Color.BLACK);
    if (kind >= CONTROL) g.drawPolygon(dx, dy, 4); else if (kind >= MID_TYPE) g.drawOval(0, 0, SIZE, SIZE); else g.drawRect(0, 0, SIZE, SIZE);
    g.dispose();
    return img;
  }

  @Override
  public Handle copy() { return (Handle) super.copy(); }
  public final Handle copyHandle() { return copy(); }
  public AbstractImageFigure copyAsNode() { return copy(); }
  public Handle copy3() { return copy(); }
  public AbstractImageFigure copy2() { return copy(); }
}
