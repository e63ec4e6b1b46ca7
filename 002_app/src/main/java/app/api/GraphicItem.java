package app.api;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Base for chart items placed by a bounds rectangle in owner coordinates.
 */
public abstract class GraphicItem implements ChartItem {
   protected Rectangle2D bounds=new Rectangle2D.Double(0,0,0,0);
   protected DrawableArea owner;
   private boolean visible=true;
   protected boolean hidden=false;

   public GraphicItem(DrawableArea owner) {
      this.owner=owner;
   }

   @Override
   public synchronized void refresh() {
      // Marks the item disposed and drops its owner. isSelected then reports true, and painting
      // stops.
      disposed=true;
      owner=null;
   }

   /** Releases the item as refresh does; subclasses also drop their own references. */
   public void dispose() { refresh(); }

   @Override
   public final DrawableArea getParent() { return owner; }

   @Override
   public void setParent(DrawableArea newOwner) {
      this.owner=newOwner;
   }

   @Override
   public final boolean contains4(Point2D p) {
      return contains5(p.getX(), p.getY());
   }

   public boolean contains5(double x, double y) {
      return bounds.contains(x, y);
   }

   public final boolean isVisibleIn(Rectangle2D w) {
      // A null window counts as visible.
      if(w==null) return true;
      // Use intersection here instead of contains as we need to account for
      // scenarios where the object may lie fully on one side but the other side falls outside of the visible range
      if(!bounds.intersects(w) && !w.contains(bounds))
         return false;
      return true;
   }

   public final boolean intersectsClip(Graphics2D gr) {
      Shape clip=gr.getClip();
      // With no clip, every item is treated as intersecting.
      if(clip==null) return true;
      return clip.intersects(bounds);
   }

   /** Returns true if the bounds of this item are entirely contained by the specified rectangle. */
   @Override
   public final boolean intersects2(Rectangle2D w) {
      // Both the top-left and bottom-right corners must be inside w. Rectangle2D.contains excludes
      // the far edges, so bounds ending exactly on w's right or bottom edge fail.
      if(!w.contains(bounds.getX(),bounds.getY())) return false;
      if(!w.contains(bounds.getX()+bounds.getWidth(),bounds.getY()+bounds.getHeight())) return false;
      return true;
   }

   @Override
   public Point2D getAnchor() {
      return new Point2D.Double(bounds.getX(),bounds.getY());
   }

   @Override
   public final Rectangle2D getBounds3() { return bounds; }

   /** The item's bounds in owner coordinates (the live rectangle, as getBounds3). */
   public Rectangle2D getBounds() { return bounds; }

   public Rectangle2D getBounds2D() { return bounds; }
   @Override
   public final Rectangle getPixelBounds() {
      if(bounds==null) return null;
      return bounds.getBounds();
   }

   /** The minimum X value */
   public double getMinX2() { return bounds.getX(); }
   /** The maximum X value */
   public double getMaxX2() { return bounds.getMaxX(); }
   /** The minimum Y value */
   public double getMinY2() { return bounds.getY(); }
   /** The maximum Y value */
   public double getMaxY2() { return bounds.getMaxY(); }

   @Override
   public synchronized void paintBackground(Graphics2D gr) {
      // Nothing is painted when the item is hidden or not visible, when canPaint is false, or when
      // it is disposed.
      if(!isSelectable() || !canPaint() || isSelected()) return;
      // First check if we should paint based on the current window
      if(!isVisibleIn(gr.getClipBounds())) return;
      try {
         doPaint(gr);
      }
      catch(Exception exc) {
         // Ignore, to prevent one bad object from preventing any further painting
         exc.printStackTrace();
      }
   }

   @Override
   public void paintForeground(Graphics2D gr) {}

   /** Returns true if the point specified is near this item. */
   @Override
   public boolean isNear(Point2D p) { return false; }

   /** Returns true if the point specified is within the actual item (as opposed to within tolerance). */
   @Override
   public boolean isInside(Point2D p) { return false; }

   protected abstract void doPaint(Graphics2D gr);

   @Override
   public void setBounds(double x, double y, double width, double height) {
      double ox=bounds.getX();
      double oy=bounds.getY();
      double ow=bounds.getWidth();
      double oh=bounds.getHeight();
      // Identical bounds return early, so no callback fires.
      if(oh==height && ow==width && ox==x && oy==y) return;
      bounds.setRect(x,y,width,height);
      // Only a size change calls onBoundsChanged. A pure move through setBounds calls neither
      // hook.
      if(ow!=width || oh!=height)
         onBoundsChanged(ox,oy,ow,oh);
   }

   public final void setBounds(Rectangle2D r) {
      if(r==null) return;
      setBounds(r.getX(),r.getY(),r.getWidth(),r.getHeight());
   }

   public final void setLocation(Point2D p) {
      if(p==null) return;
      setLocation(p.getX(),p.getY());
   }

   public void setLocation(double x, double y) {
      double ox=bounds.getX();
      double oy=bounds.getY();
      if(x==ox && y==oy) return;
      bounds.setRect(x,y,bounds.getWidth(),bounds.getHeight());
      onLocationChanged(ox,oy);
   }

   @Override
   public final Dimension getSize() {
      Dimension d=new Dimension();
      // Dimension.setSize rounds up, so 10.2 x 5 becomes 11 x 5.
      d.setSize(bounds.getWidth(),bounds.getHeight());
      return d;
   }

   public final void setSize2(double w, double h) {
      setBounds(bounds.getX(),bounds.getY(),w,h);
   }

   public void setSize(double w, double h) { setSize2(w, h); }

   @Override
   public final Point2D getCenter() {
      return new Point2D.Double(bounds.getX()+bounds.getWidth()/2.0,bounds.getY()+bounds.getHeight()/2.0);
   }

   public final void setCenter(Point2D p) {
      moveTo2(p.getX(), p.getY());
   }

   @Override
   public void moveTo2(double x, double y) {
      // Centers the item on (x,y). At 20x10, moving to (100,50) places the top-left at (90,45).
      setLocation(x-bounds.getWidth()/2.0,y-bounds.getHeight()/2.0);
   }

   public GraphicItem copy() {
      try {
         GraphicItem item=(GraphicItem)super.clone();
         // The bounds are cloned so the copy and the original don't share one mutable rectangle.
         item.bounds=(Rectangle2D)bounds.clone();
         item.visible=visible;
         return item;
      }
      catch(CloneNotSupportedException e) {
         throw new InternalError();
      }
   }

   protected void onLocationChanged(double oldX, double oldY) {}
   protected void onBoundsChanged(double oldX, double oldY, double oldWidth, double oldHeight) {}

   @Override
   public boolean isSelectable() {
      // hidden overrides the visible flag.
      if(hidden) return false;
      return visible;
   }

   @Override
   public final void setSelected(boolean b) {
      visible=b;
   }

   private boolean disposed=false;

   @Override
   public final synchronized boolean isSelected() { return disposed; }

   public boolean canPaint() { return true; }

   @Override
   public Object clone() { return copy(); }
}
