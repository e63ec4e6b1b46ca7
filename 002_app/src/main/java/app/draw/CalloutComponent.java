/*
 * Draws and edits a chart callout: a text frame plus a tip handle that points at a chart location,
 * shown as a balloon, box, plain line, bracket or curly brace. The settings live in a Callout
 * definition. The component adds the tip handle, two inset handles and the anchor as children,
 * keeps its own bounds wrapped around the text frame and the tip, and caches the painted outline
 * and connecting line. Moves, resets and layout passes call updateLayout2 or recalculateWidth to
 * rebuild that cache, which doPaint and contains5 then read. The handle field must be set by
 * setupDefaults before reset, recalculateFrom or any layout method runs.
 */
package app.draw;

import app.chart.ChartPoint;
import app.chart.Graph;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Entitlements;

import app.api.InsetAnchor;
import app.api.Handle;
import app.api.TextBox;
import app.api.DrawableArea;

import app.drawing2.Callout;
import app.drawing2.ChartDrawing;

import draw.label.AnchorPoint;

import app.layout.UiUtil;

import actions.ActionGroup;

import app.action.ChartActions;

import app.io.Figure2;

import com.melsanex.common.HttpUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class CalloutComponent extends Comment
{
	/**
	 * Tip handle; its location is the point the callout points at, and every shape built in
	 * recalculateWidth is shaped toward it.
	 */
	private AnchorPoint handle;
	/**
	 * Connecting line from the tip to the frame edge or bracket, in screen coordinates; null when
	 * no line is drawn.
	 */
	private Line2D calloutLine;
	/**
	 * Cached outline for balloon, box, bracket and brace types; LINE leaves it untouched because
	 * it paints only calloutLine.
	 */
	private Shape calloutShape;

	public CalloutComponent(DrawableArea _area)
	{
		// New callouts start as balloons, with frame corners at chart positions 60,20 and 90,80
		// and the tip at the graph's last point.
		this(new Callout(((Graph)_area).toPoint(60, 20), ((Graph)_area).toPoint(90, 80), ((Graph)_area).getLastPoint(), Enums.CalloutType.BALLOON), (Graph)_area);

		setSize2(120, 80);

		Rectangle2D bnds = getInnerBounds();
		// Keeps the full width but halves the height, so the text frame fills only the upper half
		// of the 120 by 80 size set just before.
		setFrame2(bnds.getX(), bnds.getY(), bnds.getWidth(), bnds.getHeight() * .5);

		// Make a relative anchor point by default
		ChartPoint p = anchor.getPoint();
		// The anchor is stored as an offset from the tip, so it follows the tip when the tip
		// moves; e.g. anchor x 150 and tip x 100 give offset x 50.
		p.setRelative(true);
		p.copyFrom(handle.getPoint());
		p.setCoordinateType(Enums.Coordinate.HANDLE);
		p.setOffsetX(anchor.getX() - handle.getX());
		p.setOffsetY(anchor.getY() - handle.getY());
	}

	public CalloutComponent(Callout _callout, Graph _graph)
	{
		super(_callout, _graph);
	}

	@Override
	public final void refresh()
	{
		// Clears the tip and the cached geometry; reset, recalculateFrom and updateLayout2
		// dereference handle, so setupDefaults must set it again before they run.
		super.refresh();
		handle = null;
		calloutLine = null;
		calloutShape = null;
	}

	@Override
	public final Color getFillColor2()
	{
		// Falls back to white when there is no definition or the definition has no fill colour.
		Callout def = (Callout)definition;
		if (def == null) return Color.WHITE;
		Color c = def.getFillColor();
		if (c == null) return Color.white;
		return c;
	}

	@Override
	public String getTypeName()
	{
		// Returns the localized name of the current callout type; any type not listed uses the
		// parent's name.
		switch(((Callout)definition).getCalloutType())
		{
			case LINE:
				return Messages.getString("CMP_LINE_CALLOUT");
			case ANNOTATION:
				return Messages.getString("CMP_ANNOTATION_CALLOUT");
			case BALLOON:
				return Messages.getString("CMP_BALLOON_CALLOUT");
			case BOX:
				return Messages.getString("CMP_BOX_CALLOUT");
			case CURLY_ANNOTATION:
				return Messages.getString("CMP_CURLY_ANNOTATION_CALLOUT");
			default:
				return super.getTypeName();
		}
	}

	@Override
	public final boolean isMoving()
	{
		// Moving, dragging and moving by the user all depend on the same entitlement check, so
		// without it the callout stays fixed.
		return Entitlements.hasAnyAdvComponent();
	}

	@Override
	public final boolean isDragging()
	{
		return Entitlements.hasAnyAdvComponent();
	}

	@Override
	public final boolean isMovable()
	{
		return Entitlements.hasAnyAdvComponent();
	}

	@Override
	protected final void setupDefaults()
	{
		super.setupDefaults();
		// Children are cleared or created before the tip is added, so the order below is the order
		// of the child list: tip, the two inset handles, then the anchor.
		ensureChildren();

		// The tip is built from the definition's HANDLE coordinate, the same point the anchor's
		// offset is measured from.
		handle = new AnchorPoint(this, ((Callout)definition).getPoint(Enums.Coordinate.HANDLE), Handle.DEFAULT);
		// Always make handle draggable
		handle.setDraggable(true);

		addChild2(handle);
		addChild2(new InsetAnchor(2, this));
		addChild2(new InsetAnchor(7, this));
		addChild2(anchor);
	}

	@Override
	public final void showFxPopup(ContextMenu menu, Point p)
	{
		// Type entries come first, each checked when it matches the current type; the rounded and
		// shadow actions appear only when the definition reports support for them.
		addDefaultItems(menu);
		final Menu typeMenu = addSubMenu(menu, "LBL_TYPE");
		addTypeItem(typeMenu, Enums.CalloutType.BALLOON);
		addTypeItem(typeMenu, Enums.CalloutType.LINE);
		addTypeItem(typeMenu, Enums.CalloutType.BOX);
		addTypeItem(typeMenu, Enums.CalloutType.ANNOTATION);
		addTypeItem(typeMenu, Enums.CalloutType.CURLY_ANNOTATION);

		Callout def = (Callout)definition;
		if (def.isMovable3()) addAction(menu, Enums.Action.SET_ROUNDED);
		if (def.isBoxStyle()) addAction(menu, Enums.Action.DISPLAY_SHADOW);
		super.showFxPopup(menu, p);
	}

	private void addTypeItem(Menu mnu, final Enums.CalloutType type)
	{
		String label = type.toString();
		Callout def = (Callout)definition;
		// The callback receives the edited object, cast to Callout, and sets the fixed type
		// captured here.
		addMenuItem(mnu, label, def.getCalloutType() == type, (c) -> ((Callout)c).setCalloutType(type));
	}

	@Override
	protected final void beforeProperties()
	{
		super.beforeProperties();
		// Builds the same choices as showFxPopup for the property panel: a type group plus the
		// conditional rounded and shadow actions.
		ActionGroup pmenu = new ActionGroup("Configure Callout");
		ActionGroup mnu = new ActionGroup(Messages.getString("LBL_TYPE"), true);
		mnu.addDescriptor(ChartActions.SET_CALLOUT_BALLOON);
		mnu.addDescriptor(ChartActions.SET_CALLOUT_LINE);
		mnu.addDescriptor(ChartActions.SET_CALLOUT_BOX);
		mnu.addDescriptor(ChartActions.SET_CALLOUT_ANNOTATION);
		mnu.addDescriptor(ChartActions.SET_CALLOUT_CURLY_ANNOTATION);
		pmenu.addGroup(mnu);

		Callout def = (Callout)definition;
		if (def.isMovable3()) pmenu.addDescriptor(ChartActions.SET_ROUNDED);
		if (def.isBoxStyle()) pmenu.addDescriptor(ChartActions.DISPLAY_SHADOW);
		addPopupGroup(pmenu);
	}

	@Override
	protected final void initialize2()
	{
		// The anchor lock and 5-pixel text padding are set before the parent initializes, and the
		// minimum size after it, so the parent's setup runs with these values in place.
		setAnchorLocked(true);
		getSelectionHandle().setPadding(5, 5, 5, 5);
		super.initialize2();
		setSize3(40,30);
	}

	@Override
	protected final void doPaint(Graphics2D g)
	{
		Callout def = (Callout)definition;
		TextBox label = getSelectionHandle();
		// Nothing is painted until both the definition and the text box exist.
		if (def == null || label == null) return;

		Stroke old = g.getStroke();

		Shape outline = calloutShape;
		// The definition's stroke is thickened while selected; the previous stroke is restored at
		// the end so later painting is unaffected.
		Stroke stroke = UiUtil.thicken(def.getStroke(), selected);
		g.setStroke(stroke);
		// The cases fall through on purpose: BOX paints shadow, fill, outline and line; ANNOTATION
		// and CURLY_ANNOTATION paint outline and line; LINE paints only the line; BALLOON paints
		// shadow, fill and outline, its pointer already being part of the outline.
		switch(def.getCalloutType())
		{
			case BOX:
				paintShadow(g, outline);
				g.setPaint(getFillColor2());
				g.fill(calloutShape);
			case ANNOTATION:
			case CURLY_ANNOTATION:
				g.setPaint(getLineColor7());
				g.draw(calloutShape);
			case LINE:
				if (calloutLine != null)
				{
					g.setPaint(getLineColor7());
					g.draw(calloutLine);
				}
				break;
			case BALLOON:
				paintShadow(g, outline);
				g.setPaint(getFillColor2());
				g.fill(outline);
				g.setPaint(getLineColor7());
				g.draw(outline);
				break;
		}

		label.setBold(selected);
		label.paint(g);
		g.setStroke(old);
	}

	@Override
	protected final void paintBody(Graphics2D g)
	{
		// Only the children are painted here; the callout body itself is drawn by doPaint.
		paintChildren(g);
	}

	@Override
	protected final void updateLayout2()
	{
		// New bounds are the union of the text frame and the tip; e.g. frame (100,50,80,40) with
		// tip (60,120) and no padding gives x 60 to 180 and y 50 to 120, and margins of 2 widen
		// that to (58,48,124,74).
		Rectangle2D inner = getHandleBounds();
		Point2D pt = handle.getLocation();
		// Determine new bounds based on handle and boundary position
		int pad = 0;
		// The brace's point sticks out 8 pixels and its line ends 2 further, so a 10-pixel pad
		// keeps both inside the bounds.
		if (((Callout)definition).getCalloutType() == Enums.CalloutType.CURLY_ANNOTATION) pad = 10;
		double x1 = Math.min(inner.getX() - pad, pt.getX());
		double x2 = Math.max(inner.getMaxX() + pad, pt.getX());
		double y1 = Math.min(inner.getY() - pad, pt.getY());
		double y2 = Math.max(inner.getMaxY() + pad, pt.getY());

		Insets ins = getMargins();
		resizeTo(x1 - ins.left, y1 - ins.top, x2 - x1 + ins.left + ins.right, y2 - y1 + ins.top + ins.bottom);
		// The outline and line hold absolute coordinates, so they are rebuilt after every resize.
		recalculateWidth();
	}

	@Override
	protected final void layoutChildren(Rectangle2D old)
	{
		// The bounds set here are always the text frame (Comment.reset and recalculateFrom): its
		// text takes the inside of the padding, as in any figure, not a scaled copy of its old box.
		super.layoutChildren(old);
		// The outline depends on the text frame just laid out, so it is rebuilt here.
		recalculateWidth();
	}

	@Override
	public final void removeChild(Handle h)
	{
		super.removeChild(h);
		// An inset handle has set the text frame itself (InsetAnchor.resize); the tip and the anchor
		// move the text, so the layout is recomputed.
		if (h instanceof InsetAnchor) return;
		reset();
		// For the tip the bounds are recomputed even when reset returned early because the graph
		// was not ready.
		if (h == handle) updateLayout2();
	}

	@Override
	public final void setLocation(double x, double y)
	{
		super.setLocation(x, y);
		// Cached shapes are absolute, so a move must rebuild them.
		recalculateWidth();
	}

	@Override
	public final boolean contains5(double x, double y)
	{
		// Check boundaries
		if (!getBounds3().contains(x, y)) return false;

		Callout def = (Callout)definition;
		switch(def.getCalloutType())
		{
			case LINE:
			case ANNOTATION:
			case BOX:
			case CURLY_ANNOTATION:
				// Framed and line types are hit inside the text frame or within 6 pixels of the
				// connecting line, so the empty space between tip and frame does not catch clicks.
				if (getHandleBounds().contains(x, y)) return true;
				if (calloutLine != null && HttpUtil.getDistanceToLine(x, y, calloutLine) < 6) return true;
				break;
			case BALLOON:
				// A balloon is hit anywhere inside its outline, pointer included.
				if (calloutShape.contains(x, y)) return true;
		}

		List<Handle> kids = getChildren3();
		// Children are tested last, so a handle outside the shape is still hit.
		for(Handle h : kids)
			if (h.contains5(x, y)) return true;
		return false;
	}

	@Override
	public final void reset()
	{
		// Does nothing until the graph is ready, as the tip cannot be placed before then.
		if (!graph.isReady()) return;

		// The tip is repositioned before the parent reset and the layout, so the bounds are
		// computed around its new location.
		handle.resetPosition();
		super.reset();
		updateLayout2();
	}

	@Override
	public final void recalculateFrom(int index)
	{
		if (!graph.isReady()) return;

		// The tip is moved to the new bar index first, so the parent recalculation and the layout
		// use its new position.
		handle.setBarIndex(index);
		super.recalculateFrom(index);
		updateLayout2();
	}

	public final Callout copyComponent()
	{
		// Returns the live definition object, so changes made through it act on this callout.
		return (Callout)definition;
	}

	/**
	 * Rebuilds calloutShape and calloutLine for the current type from the text frame and the tip
	 * location; coordinates are cast to int, which truncates them.
	 */
	private void recalculateWidth()
	{
		Callout def = (Callout)definition;
		switch(def.getCalloutType())
		{
			case LINE:
				updateCalloutLine();
				break;
			case ANNOTATION:
				Rectangle2D b = getHandleBounds();
				Point2D pt = handle.getLocation();
				int xa = (int)pt.getX();
				int ya = (int)pt.getY();
				// xm and ym are the integer midpoints of the frame; e.g. x1 100 and x2 201 give xm
				// 150.
				int x1 = (int)b.getX(), x2 = (int)b.getMaxX(), xm = (x1+x2)/2;
				int y1 = (int)b.getY(), y2 = (int)b.getMaxY(), ym = (y1+y2)/2;
				// The bracket's arms are 14 pixels long; rounded corners use a radius of
				// arrowDepth plus 2, which is 8 pixels.
				int arrowWidth = 14;
				int arrowDepth = 6;
				Path2D outline = new Path2D.Double();
				calloutLine = null;
				// The bracket goes on the side facing the tip: top when the tip is above the
				// frame's middle and strictly between its left and right edges, bottom when below
				// the middle in that range, right when past the right edge, and left for every
				// other position.
				if (ya < ym && xa > x1 && xa < x2)
				{
					if (def.isRounded())
					{
						// The bracket is an open three-sided path, never closed, so only its
						// stroke is drawn; e.g. frame 100 to 200 by 50 to 90 with the tip at
						// (150,20) gives (100,64) up to (100,50), across to (200,50), down to
						// (200,64).
						outline.moveTo(x1, y1+arrowWidth);
						outline.lineTo(x1, y1+arrowDepth+2);
						outline.quadTo(x1, y1, x1+arrowDepth+2, y1);
						outline.lineTo(x2-arrowDepth-2, y1);
						outline.quadTo(x2, y1, x2, y1+arrowDepth+2);
						outline.lineTo(x2, y1+arrowWidth);
					}
					else
					{
						outline.moveTo(x1, y1+arrowWidth);
						outline.lineTo(x1, y1);
						outline.lineTo(x2, y1);
						outline.lineTo(x2, y1+arrowWidth);
					}
					// The line is drawn only when the tip lies outside the frame on that side, and
					// ends 2 pixels short of the bracket's midpoint; in the example it runs from
					// (150,20) to (150,48).
					if (ya < y1) calloutLine = createScreenLine(pt, new Point2D.Double(xm, y1-2));
				}
				else if (ya > ym && xa > x1 && xa < x2)
				{
					if (def.isRounded())
					{
						outline.moveTo(x1, y2-arrowWidth);
						outline.lineTo(x1, y2-arrowDepth-2);
						outline.quadTo(x1, y2, x1+arrowDepth+2, y2);
						outline.lineTo(x2-arrowDepth-2, y2);
						outline.quadTo(x2, y2, x2, y2-arrowDepth-2);
						outline.lineTo(x2, y2-arrowWidth);
					}
					else
					{
						outline.moveTo(x1, y2-arrowWidth);
						outline.lineTo(x1, y2);
						outline.lineTo(x2, y2);
						outline.lineTo(x2, y2-arrowWidth);
					}
					if (ya > y2) calloutLine = createScreenLine(pt, new Point2D.Double(xm, y2+2));
				}
				else if (xa > x2)
				{
					if (def.isRounded())
					{
						outline.moveTo(x2-arrowWidth, y1);
						outline.lineTo(x2-arrowDepth-2, y1);
						outline.quadTo(x2, y1, x2, y1+arrowDepth+2);
						outline.lineTo(x2, y2-arrowDepth-2);
						outline.quadTo(x2, y2, x2-arrowDepth-2, y2);
						outline.lineTo(x2-arrowWidth, y2);
					}
					else
					{
						outline.moveTo(x2-arrowWidth, y1);
						outline.lineTo(x2, y1);
						outline.lineTo(x2, y2);
						outline.lineTo(x2-arrowWidth, y2);
					}
					if (xa > x2) calloutLine = createScreenLine(pt, new Point2D.Double(x2+2, ym));
				}
				else
				{
					if (def.isRounded())
					{
						outline.moveTo(x1+arrowWidth, y1);
						outline.lineTo(x1+arrowDepth+2, y1);
						outline.quadTo(x1, y1, x1, y1+arrowDepth+2);
						outline.lineTo(x1, y2-arrowDepth-2);
						outline.quadTo(x1, y2, x1+arrowDepth+2, y2);
						outline.lineTo(x1+arrowWidth, y2);
					}
					else
					{
						outline.moveTo(x1+arrowWidth, y1);
						outline.lineTo(x1, y1);
						outline.lineTo(x1, y2);
						outline.lineTo(x1+arrowWidth, y2);
					}
					if (xa < x1) calloutLine = createScreenLine(pt, new Point2D.Double(x1-2, ym));
				}
				calloutShape = outline;
				break;
			case BALLOON:
				b = getHandleBounds();
				pt = handle.getLocation();
				xa = (int)pt.getX();
				ya = (int)pt.getY();
				x1 = (int)b.getX(); x2 = (int)b.getMaxX(); xm = (x1+x2)/2;
				y1 = (int)b.getY(); y2 = (int)b.getMaxY(); ym = (y1+y2)/2;
				int ht = y2-y1;
				int wd = x2-x1;
				// Arrow width follows the diagonal of the boundary box, but is capped at 30% of its smaller side
				int ah = (int)Math.round(0.125 * (Math.sqrt(wd*wd + ht*ht)));
				int maxah = (int)Math.round(Math.min(0.3*ht, 0.3*wd));
				if (ah > maxah) ah = maxah;

				// If handle is contained in bounds then just use a rectangle (rounded if needed)
				if (xa >= x1 && xa <= x2 && ya >= y1 && ya <= y2)
				{
					// With the tip inside the frame there is no pointer, only the rectangle with
					// 12-pixel corner arcs when rounded.
					if (def.isRounded()) calloutShape = new RoundRectangle2D.Double(x1, y1, wd, ht, 12, 12);
					else calloutShape = new Rectangle2D.Double(x1, y1, wd, ht);
				}
				else
				{
					outline = new Path2D.Double();
					// Tips outside the frame fall into eight regions: above, below, three on the
					// left and three on the right, with every position covered; each path starts
					// at one side of the pointer base, runs to the tip, comes back, then goes
					// around the rest of the frame.
					if (xa >= x1 && xa <= x2)
					{
						// Above or below
						if (ya > y2)
						{
							// Above and below, the pointer base is centred on the frame's
							// horizontal middle, 2 times ah wide.
							outline.moveTo(xm+ah, y2);
							outline.lineTo(pt.getX(), pt.getY());
							outline.lineTo(xm-ah, y2);

							if (def.isRounded())
							{
								outline.lineTo(x1+8, y2);
								outline.quadTo(x1, y2, x1, y2-8);
								outline.lineTo(x1, y1+8);
								outline.quadTo(x1, y1, x1+8, y1);
								outline.lineTo(x2-8, y1);
								outline.quadTo(x2, y1, x2, y1+8);
								outline.lineTo(x2, y2-8);
								outline.quadTo(x2, y2, x2-8, y2);
							}
							else
							{
								outline.lineTo(x1, y2);
								outline.lineTo(x1, y1);
								outline.lineTo(x2, y1);
								outline.lineTo(x2, y2);
							}
						}
						else if (ya < y1)
						{
							outline.moveTo(xm-ah, y1);
							outline.lineTo(pt.getX(), pt.getY());
							outline.lineTo(xm+ah, y1);

							if (def.isRounded())
							{
								outline.lineTo(x2-8, y1);
								outline.quadTo(x2, y1, x2, y1+8);
								outline.lineTo(x2, y2-8);
								outline.quadTo(x2, y2, x2-8, y2);
								outline.lineTo(x1+8, y2);
								outline.quadTo(x1, y2, x1, y2-8);
								outline.lineTo(x1, y1+8);
								outline.quadTo(x1, y1, x1+8, y1);
							}
							else
							{
								outline.lineTo(x2, y1);
								outline.lineTo(x2, y2);
								outline.lineTo(x1, y2);
								outline.lineTo(x1, y1);
							}
						}
					}
					else if(xa < x1 && ya > y2)		// Bottom left
					{
						// In the corner regions the pointer base cuts across the corner, running
						// ah along one edge and ah up the other, so that corner gets no rounding.
						outline.moveTo(x1+ah, y2);
						outline.lineTo(pt.getX(), pt.getY());
						outline.lineTo(x1, y2-ah);

						if (def.isRounded())
						{
							outline.lineTo(x1, y1+8);
							outline.quadTo(x1, y1, x1+8, y1);
							outline.lineTo(x2-8, y1);
							outline.quadTo(x2, y1, x2, y1+8);
							outline.lineTo(x2, y2-8);
							outline.quadTo(x2, y2, x2-8, y2);
						}
						else
						{
							outline.lineTo(x1, y1);
							outline.lineTo(x2, y1);
							outline.lineTo(x2, y2);
						}
					}
					else if (xa < x1 && ya < y1)	// Top Left
					{
						outline.moveTo(x1, y1+ah);
						outline.lineTo(pt.getX(), pt.getY());
						outline.lineTo(x1+ah, y1);

						if (def.isRounded())
						{
							outline.lineTo(x2-8, y1);
							outline.quadTo(x2, y1, x2, y1+8);
							outline.lineTo(x2, y2-8);
							outline.quadTo(x2, y2, x2-8, y2);
							outline.lineTo(x1+8, y2);
							outline.quadTo(x1, y2, x1, y2-8);
						}
						else
						{
							outline.lineTo(x2, y1);
							outline.lineTo(x2, y2);
							outline.lineTo(x1, y2);
						}
					}
					else if(xa < x1)				// Left middle
					{
						// On the left and right middle, the base is centred on the frame's
						// vertical middle.
						outline.moveTo(x1, ym+ah);
						outline.lineTo(pt.getX(), pt.getY());
						outline.lineTo(x1, ym-ah);

						if (def.isRounded())
						{
							outline.lineTo(x1, y1+8);
							outline.quadTo(x1, y1, x1+8, y1);
							outline.lineTo(x2-8, y1);
							outline.quadTo(x2, y1, x2, y1+8);
							outline.lineTo(x2, y2-8);
							outline.quadTo(x2, y2, x2-8, y2);
							outline.lineTo(x1+8, y2);
							outline.quadTo(x1, y2, x1, y2-8);
						}
						else
						{
							outline.lineTo(x1, y1);
							outline.lineTo(x2, y1);
							outline.lineTo(x2, y2);
							outline.lineTo(x1, y2);
						}
					}
					else if(xa > x2 && ya > y2)		// Bottom right
					{
						outline.moveTo(x2, y2-ah);
						outline.lineTo(pt.getX(), pt.getY());
						outline.lineTo(x2-ah, y2);

						if (def.isRounded())
						{
							outline.lineTo(x1+8, y2);
							outline.quadTo(x1, y2, x1, y2-8);
							outline.lineTo(x1, y1+8);
							outline.quadTo(x1, y1, x1+8, y1);
							outline.lineTo(x2-8, y1);
							outline.quadTo(x2, y1, x2, y1+8);
						}
						else
						{
							outline.lineTo(x1, y2);
							outline.lineTo(x1, y1);
							outline.lineTo(x2, y1);
						}
					}
					else if (xa > x2 && ya < y1)	// Top right
					{
						outline.moveTo(x2-ah, y1);
						outline.lineTo(pt.getX(), pt.getY());
						outline.lineTo(x2, y1+ah);

						if (def.isRounded())
						{
							outline.lineTo(x2, y2-8);
							outline.quadTo(x2, y2, x2-8, y2);
							outline.lineTo(x1+8, y2);
							outline.quadTo(x1, y2, x1, y2-8);
							outline.lineTo(x1, y1+8);
							outline.quadTo(x1, y1, x1+8, y1);
						}
						else
						{
							outline.lineTo(x2, y2);
							outline.lineTo(x1, y2);
							outline.lineTo(x1, y1);
						}
					}
					else if(xa > x2)				// Right middle
					{
						outline.moveTo(x2, ym-ah);
						outline.lineTo(pt.getX(), pt.getY());
						outline.lineTo(x2, ym+ah);

						if (def.isRounded())
						{
							outline.lineTo(x2, y2-8);
							outline.quadTo(x2, y2, x2-8, y2);
							outline.lineTo(x1+8, y2);
							outline.quadTo(x1, y2, x1, y2-8);
							outline.lineTo(x1, y1+8);
							outline.quadTo(x1, y1, x1+8, y1);
							outline.lineTo(x2-8, y1);
							outline.quadTo(x2, y1, x2, y1+8);
						}
						else
						{
							outline.lineTo(x2, y2);
							outline.lineTo(x1, y2);
							outline.lineTo(x1, y1);
							outline.lineTo(x2, y1);
						}
					}
					// Closing the path joins the last frame point back to the start of the pointer
					// base.
					outline.closePath();
					calloutShape = outline;
				}
				break;
			case BOX:
				// A box keeps a connecting line from the tip toward the anchor, plus a plain or
				// rounded copy of the frame.
				updateCalloutLine();
				if (def.isRounded())
				{
					b = getHandleBounds();
					calloutShape = new RoundRectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight(), 12, 12);
				}
				else calloutShape = (Rectangle2D)getHandleBounds().clone();
				break;
			case CURLY_ANNOTATION:
				b = getHandleBounds();
				pt = handle.getLocation();
				xa = (int)pt.getX();
				ya = (int)pt.getY();
				x1 = (int)b.getX(); x2 = (int)b.getMaxX(); xm = (x1+x2)/2;
				y1 = (int)b.getY(); y2 = (int)b.getMaxY(); ym = (y1+y2)/2;
				arrowWidth = 14;
				// The brace uses the same side choice as ANNOTATION, with rounded ends of radius 8
				// and a point in the middle of that side pushed outward by 8 pixels.
				arrowDepth = 8;
				outline = new Path2D.Double();
				calloutLine = null;
				if (ya < ym && xa > x1 && xa < x2)
				{
					outline.moveTo(x1, y1+arrowWidth);
					outline.lineTo(x1, y1+arrowDepth);
					outline.quadTo(x1, y1, x1+arrowDepth, y1);
					outline.lineTo(xm-arrowDepth, y1);
					// The control point is the side's midpoint, so the curve bends in and out to a
					// sharp point at distance arrowDepth.
					outline.quadTo(xm-arrowDepth+arrowDepth, y1, xm, y1-arrowDepth);
					outline.quadTo(xm+arrowDepth-arrowDepth, y1, xm+arrowDepth, y1);
					outline.lineTo(x2-arrowDepth, y1);
					outline.quadTo(x2, y1, x2, y1+arrowDepth);
					outline.lineTo(x2, y1+arrowWidth);
					// The line is drawn only when the tip lies beyond the brace's point, and ends
					// 2 pixels past it.
					if (ya < y1-arrowDepth) calloutLine = createScreenLine(pt, new Point2D.Double(xm, y1-arrowDepth-2));
				}
				else if (ya > ym && xa > x1 && xa < x2)
				{
					outline.moveTo(x1, y2-arrowWidth);
					outline.lineTo(x1, y2-arrowDepth);
					outline.quadTo(x1, y2, x1+arrowDepth, y2);
					outline.lineTo(xm-arrowDepth, y2);
					outline.quadTo(xm-arrowDepth+arrowDepth, y2, xm, y2+arrowDepth);
					outline.quadTo(xm+arrowDepth-arrowDepth, y2, xm+arrowDepth, y2);
					outline.lineTo(x2-arrowDepth, y2);
					outline.quadTo(x2, y2, x2, y2-arrowDepth);
					outline.lineTo(x2, y2-arrowWidth);
					if (ya > y2+arrowDepth) calloutLine = createScreenLine(pt, new Point2D.Double(xm, y2+arrowDepth+2));
				}
				else if (xa > x2)
				{
					outline.moveTo(x2-arrowWidth, y1);
					outline.lineTo(x2-arrowDepth, y1);
					outline.quadTo(x2, y1, x2, y1+arrowDepth);
					outline.lineTo(x2, ym-arrowDepth);
					outline.quadTo(x2, ym-arrowDepth+arrowDepth, x2+arrowDepth, ym);
					outline.quadTo(x2, ym+arrowDepth-arrowDepth, x2, ym+arrowDepth);
					outline.lineTo(x2, y2-arrowDepth);
					outline.quadTo(x2, y2, x2-arrowDepth, y2);
					outline.lineTo(x2-arrowWidth, y2);
					if (xa > x2+arrowDepth) calloutLine = createScreenLine(pt, new Point2D.Double(x2+arrowDepth+2, ym));
				}
				else
				{
					outline.moveTo(x1+arrowWidth, y1);
					outline.lineTo(x1+arrowDepth, y1);
					outline.quadTo(x1, y1, x1, y1+arrowDepth);
					outline.lineTo(x1, ym-arrowDepth);
					outline.quadTo(x1, ym-arrowDepth+arrowDepth, x1-arrowDepth, ym);
					outline.quadTo(x1, ym+arrowDepth-arrowDepth, x1, ym+arrowDepth);
					outline.lineTo(x1, y2-arrowDepth);
					outline.quadTo(x1, y2, x1+arrowDepth, y2);
					outline.lineTo(x1+arrowWidth, y2);
					if (xa < x1-arrowDepth) calloutLine = createScreenLine(pt, new Point2D.Double(x1-arrowDepth-2, ym));
				}
				calloutShape = outline;
				break;
		}
	}

	private void updateCalloutLine()
	{
		// Finds where the segment from the tip to the anchor crosses the frame, so the drawn line
		// stops at the frame edge instead of running into the text.
		Rectangle2D b = getHandleBounds();
		Point2D pt = handle.getLocation();
		Point2D r = anchor.getLocation();
		Point2D tl = new Point2D.Double(b.getX(), b.getY());
		Point2D bl = new Point2D.Double(b.getX(), b.getMaxY());
		Point2D tr = new Point2D.Double(b.getMaxX(), b.getY());
		Point2D br = new Point2D.Double(b.getMaxX(), b.getMaxY());

		// Check against each side of handle boundary to find line intersection. Note we need to check all 4 sides since
		// callout may rotate around boundary box. If an intersection is found then connect that to the actual handle point.
		Point2D insect = HttpUtil.getSegmentIntersection(pt, r, tl, bl);
		if (insect == null) insect = HttpUtil.getSegmentIntersection(pt, r, bl, br);
		if (insect == null) insect = HttpUtil.getSegmentIntersection(pt, r, tl, tr);
		if (insect == null) insect = HttpUtil.getSegmentIntersection(pt, r, tr, br);
		calloutLine = null;
		if (insect != null) calloutLine = createScreenLine(pt, insect);
	}

	@Override
	public final Callout getPointData()
	{
		// getPointData, getStudy and getStyle all return the same definition object, seen through
		// three types.
		return (Callout)definition;
	}

	@Override
	public final ChartDrawing getStudy()
	{
		return (Callout)definition;
	}

	@Override
	public final Figure2 getStyle()
	{
		return (Callout)definition;
	}
}
