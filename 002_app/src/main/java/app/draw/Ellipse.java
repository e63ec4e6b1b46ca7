/*
 * Draws an ellipse, optionally filled, between two hidden anchors at the drawing's top-left and
 * bottom-right points. afterChange places the box from the anchors and rebuilds the shape that
 * doPaint and contains5 use. Removing a child moves both anchors to the frame corners inset by the
 * margins, and rotateBounds swaps the box's width and height about its centre. The moving,
 * dragging and movable checks all depend on an entitlement check.
 */
package app.draw;

import actions.ActionGroup;
import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.FrameAnchor;
import app.api.Handle;
import app.chart.Graph;
import app.layout.UiUtil;
import draw.label.AnchorPoint;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.control.ContextMenu;

public class Ellipse extends AbstractDrawComponent {
	private AnchorPoint topLeftHandle;
	private AnchorPoint bottomRightHandle;
	/**
	 * The shape is built only in afterChange once the graph is ready, and it is cleared by
	 * refresh. doPaint expects it to be set.
	 */
	private Ellipse2D ellipse;

	public Ellipse(DrawableArea area) {
		// The default ellipse spans screen points (0, 0) to (120, 80), converted to data points.
		this(new app.drawing2.Ellipse(((Graph)area).toPoint(0, 0), ((Graph)area).toPoint(120, 80)), (Graph)area);
	}

	public Ellipse(DrawableArea area, Point2D p0, Point2D p1) {
		this(new app.drawing2.Ellipse(((Graph)area).toDataPointFromPoint(p0), ((Graph)area).toDataPointFromPoint(p1)),(Graph)area);
	}

	public Ellipse(app.drawing2.Ellipse drawing, Graph graph) {
		super(drawing, graph);
	}

	@Override
	public final void refresh() {
		super.refresh();
		// The handles are cleared here and recreated in setupDefaults.
		topLeftHandle = null;
		bottomRightHandle = null;
		ellipse = null;
	}
	@Override
	public String getTypeName() {
		return Messages.getString("CMP_ELLIPSE");
	}

	@Override
	public final boolean isMoving() {
		// Moving, dragging and movability all return the same entitlement check.
		return Entitlements.hasAnyAdvComponent();
	}

	@Override
	public final boolean isDragging() {
		return Entitlements.hasAnyAdvComponent();
	}

	@Override
	public final boolean isMovable() {
		return Entitlements.hasAnyAdvComponent();
	}

	@Override
	protected final void setupDefaults() {
		// The two hidden anchors are added first, followed by four frame handles.
		ensureChildren();
		topLeftHandle = new AnchorPoint(this, getStudy().getPoint(Coordinate.TOP_LEFT));
		topLeftHandle.setVisible(false);
		bottomRightHandle = new AnchorPoint(this, getStudy().getPoint(Coordinate.BOTTOM_RIGHT));
		bottomRightHandle.setVisible(false);
		addChild(topLeftHandle);
		addChild(bottomRightHandle);
		addChild(new FrameAnchor(4, this));
		addChild(new FrameAnchor(5, this));
		addChild(new FrameAnchor(2, this));
		addChild(new FrameAnchor(7, this));
	}

	@Override
	public final boolean isLocked() {
		return true;
	}

	@Override
	public final void showFxPopup(ContextMenu menu, Point p) {
		addDefaultItems(menu);
		addAction(menu, Action.SHOW_FILL);
		// The menu item casts the component it receives to Ellipse and calls rotateBounds on it.
		addComponentItem(menu, "ROTATE_ELLIPSE", Icon.ROTATE, c -> ((Ellipse)c).rotateBounds());
		super.showFxPopup(menu, p);
	}
	
	@Override
	protected final void beforeProperties() {
		super.beforeProperties();
		ActionGroup group = new ActionGroup("Configure Ellipse");
		group.addDescriptor(ChartActions.SHOW_FILL);
		group.addDescriptor(ChartActions.ROTATE_ELLIPSE);
		addPopupGroup(group);
	}
	
	@Override
	protected final void initialize2() {
		setSize3(20, 20);
	}

	@Override
	protected final  void doPaint(Graphics2D g) {
		if (getStudy().isFill()) {
			// The fill is tinted with the default fill alpha and drawn before the outline, so the
			// outline stays on top.
			g.setPaint(tint(getFillColor2(), ChartDefaults.getFillAlpha()));
			g.fill(ellipse);
		}
		// The stroke is thickened while the ellipse is selected.
		g.setStroke(UiUtil.thicken(getStudy().getStroke(), selected));
		g.setPaint(getLineColor());
		g.draw(ellipse);
	}

	@Override
	public final boolean contains5(double x, double y) {
		if (ellipse != null && ellipse.contains(x, y)) return true;
		return super.contains5(x, y);
	}

	@Override
	public final void removeChild(Handle child) {
		super.removeChild(child);
		Rectangle2D bounds = getBounds3();
		Insets margins = getMargins();
		// For example, bounds (10, 20, 100, 60) with margins of 5 put the anchors at (15, 25) and
		// (105, 75).
		topLeftHandle.setLocation(bounds.getX() + margins.left, bounds.getY() + margins.top);
		bottomRightHandle.setLocation(bounds.getX() + bounds.getWidth() - margins.right, bounds.getY() + bounds.getHeight() - margins.bottom);
		// afterChange rebuilds the shape from the moved anchors.
		afterChange();
	}

	public final void rotateBounds() {
		Point2D topLeft = topLeftHandle.getCenter();
		Point2D bottomRight = bottomRightHandle.getCenter();
		// A quarter turn about the midpoint swaps the width and height. Corners (0, 0) and (100,
		// 40) turn about (50, 20) into (70, -30) and (30, 70), and the min and max below sort
		// these into a 40 by 100 box from (30, -30) to (70, 70).
		Point2D center = HttpUtil.getMidpoint(topLeft, bottomRight);
		topLeft = HttpUtil.rotatePoint(topLeft, center, Math.PI/2);
		bottomRight = HttpUtil.rotatePoint(bottomRight, center, Math.PI/2);
		topLeftHandle.setLocation(Math.min(topLeft.getX(), bottomRight.getX()), Math.min(topLeft.getY(), bottomRight.getY()));
		bottomRightHandle.setLocation(Math.max(topLeft.getX(), bottomRight.getX()), Math.max(topLeft.getY(), bottomRight.getY()));
		// The layout is rebuilt first, then invalidate is called so the rotated shape is redrawn.
		afterChange();
		invalidate();
	}
	
	@Override
	protected final void afterChange() {
		// Until the graph is ready, neither the box nor the shape is rebuilt.
		if (!graph.isReady()) return;
		placeBox(topLeftHandle.getX(), bottomRightHandle.getX(), topLeftHandle.getY(), bottomRightHandle.getY());
		Rectangle2D bounds = getInnerBounds();
		// The shape grows 2 px at the left and top only: inner bounds (10, 10, 50, 30) give (8, 8,
		// 52, 32), and the right edge stays at 60.
		ellipse = new Ellipse2D.Double(bounds.getX() - 2, bounds.getY() - 2, bounds.getWidth()+2, bounds.getHeight()+2);
	}

	@Override
	protected final Rectangle computeBounds(double minX, double maxX, double minY, double maxY) {
		// Pushes each side outward by its margin, then truncates to int. minX 10.7 with a margin
		// of 5 becomes 5, and the width is truncated after the subtraction.
		Insets margins = getMargins();
		minX = minX - margins.left;
		maxX = maxX + margins.right;
		minY = minY - margins.top;
		maxY = maxY + margins.bottom;
		return new Rectangle((int)minX, (int)minY, (int)(maxX - minX), (int)(maxY - minY));
	}
}
