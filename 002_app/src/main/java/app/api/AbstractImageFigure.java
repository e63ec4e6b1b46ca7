package app.api;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/** Base class for shapes that are drawn using pre-rendered images */
public abstract class AbstractImageFigure extends GraphicItem implements ResizableItem {
	private int index;
	private transient InteractiveItem parent;
	private Point2D location = new Point2D.Double(0, 0);
	
	public AbstractImageFigure(final int index, final InteractiveItem parent) {
		super(parent.getParent());
		this.index = index;
		this.parent = parent;
		// Size is set from the image before the first move, so centring uses the right width.
		// Because getImage runs inside the constructor, subclass fields are not yet initialized
		// when it is called.
		setSize2(getImage().getWidth(), getImage().getHeight());
		moveTo(getLocation());
	}

	
	@Override
	public void refresh() {
		super.refresh();
		parent = null;
		location = null;
	}


	@Override
	public void doPaint(final Graphics2D gc) { }

	
	/** Render the image using the given graphics context */
	public final void paintImage(final Graphics2D gc) {
		if(isSelectable() && intersectsClip(gc)) {
			Rectangle2D r = getBounds3();
			// Coordinates are rounded to whole pixels.
			gc.drawImage(getImage(), (int)Math.round(r.getX()), (int)Math.round(r.getY()), null);
		}
	}

	
	/** Returns the parent/owner of this item */
	public final InteractiveItem getParent2() {
		return parent;
	}

	final void setParent(final InteractiveItem parent) { this.parent = parent; }

	
	/** Returns the mouse cursor when hovering over the item */
	public Cursor getCursor() { return null; }

	
	public javafx.scene.Cursor getFxCursor() { return null; }

	
	/** Set the position as a delta from the parent */
	@Override
	public final void setPosition(final double x, final double y) {
		// Adds the parent's top-left minus the given point to the location. For example, parent x
		// 100 and x 90 shift the location by +10.
		final double dx = parent.getBounds3().getX() - x;
		final double dy = parent.getBounds3().getY() - y;
		setLocation(location.getX() + dx, location.getY() + dy);
	}


	/** Re-applies the current location */
	@Override
	public final void finishResize() {
		moveTo(getLocation());
	}

	
	/** Re-applies the current location */
	public final void refreshLocation() {
		moveTo(getLocation());
	}
	
	
	/** Takes p as the location and centres the bounds on it, even when p is the current location. */
	public final void moveTo(Point2D p) {
		if(p == null || location == null) return;
		location.setLocation(p);
		Rectangle2D b = getBounds3();
		setBounds(p.getX()-b.getWidth()/2, p.getY()-b.getHeight()/2, b.getWidth(), b.getHeight());
	}

	public final void moveTo(double x, double y) { moveTo(new Point2D.Double(x, y)); }


	/** Returns the location */
	protected Point2D getLocation() { return location; }
	
	
	/** Returns the 0-based index of the handle being drawn */
	public final int getIndex() { return index; }
	
	/** set the location */
	@Override
	public void setLocation(double x, double y) {
		// An unchanged location, or one released by refresh, is a no-op. Otherwise bounds are
		// centred: location (50,50) with an 8x8 image gives (46,46,8,8).
		if(isAtLocation(x, y)) return;
		if(location == null) return;
		location.setLocation(x, y);
		Rectangle2D b = getBounds3();
		setBounds(x-b.getWidth()/2, y-b.getHeight()/2, b.getWidth(), b.getHeight());
	}

	
	/** returns true if the given position the same as the current anchor position */
	protected final boolean isAtLocation(final double x, final double y) {
		if(location == null) return false;
		return location.getX() == x && location.getY() == y;
	}

	@Override
	public final Point2D getAnchor() { return location; }

	public final double getX2() { return location.getX(); }
	public final double getY2() { return location.getY(); }

	@Override
	public AbstractImageFigure copy() {
		final AbstractImageFigure copy = (AbstractImageFigure)super.copy();
		copy.index = index;
		// The copy shares the owning item but clones the location, so moving the copy leaves the
		// original in place.
		copy.parent = parent;
		copy.location = (Point2D)location.clone();
		return copy;
	}

	/** Return the image to use for this handle */
	protected abstract BufferedImage getImage();
	
	@Override
	public Object clone() {
		return copy();
	}

	
}
