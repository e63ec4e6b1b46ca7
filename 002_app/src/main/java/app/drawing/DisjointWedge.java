/*
 * Draws a wedge made of two separate lines, origin1 to endPoint1 and origin2 to endPoint2, from
 * four draggable points and two midpoint handles, and keeps the lines tied together by the chosen
 * wedge type and the constrain-width setting. setupDefaults builds the points, handles and labels.
 * removeChild receives the handle that moved, reapplies the type and width rules, then calls
 * afterChange. afterChange recomputes the midpoints, the clipped lines, the fill polygon, the mid
 * line and the bounds, which doPaint and contains5 then read. Alert queries pick the top or bottom
 * line by endpoint y and project it to the graph's right edge.
 */
package app.drawing;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.DisjointWedgeType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.NVP;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import app.action.ChartActions;
import actions.ActionGroup;
import app.api.Handle;
import app.api.TextBox;
import app.chart.Graph;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.DisjointWedgePanel;
import app.chart.settings2.DisjointWedgeTabFactory;
import app.drawing2.ChartDrawing;
import app.io.Figure2;
import draw.label.AlignedLabel;
import draw.label.AnchorPoint;
import app.layout.UiUtil;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.ComponentAction;
import com.melsanex.platform.ui.draw.component.HandleTransform;

public class DisjointWedge extends AbstractDrawComponent implements HandleTransform {
	private AlignedLabel origin1, origin2, endPoint1, endPoint2;
	/**
	 * afterChange keeps each handle at the midpoint of its line; dragging one moves the whole line
	 * in removeChild.
	 */
	private Handle midHandle1, midHandle2;
	/**
	 * Points are added as l1 start, l1 end, l2 end, l2 start, so the outline runs around the wedge
	 * instead of crossing itself.
	 */
	private Polygon trianglePath;
	/**
	 * Holds the 0 to 2 clipped lines that survived clipping; null until afterChange runs and again
	 * after refresh, which doPaint and contains5 allow for.
	 */
	private List triangles;
	/**
	 * Clipped line from the midpoint of the two origins to the midpoint of the two endpoints.
	 */
	private Line2D dotted;
	private TextBox label1;
	private TextBox label2;
	
	/**
	 * The second value of each pair is the constant handed to hasValue, getValue and getPosition;
	 * only "WEDGE_TOP_LINE" selects the top line, and any other string selects the bottom one.
	 */
	private static List LINE_DEFS = new ArrayList();
	private static List ALERT_DEF;
	static {
		LINE_DEFS.add(new NVP(Messages.getString("LBL_WEDGE_TOP_LINE"), "WEDGE_TOP_LINE"));
		LINE_DEFS.add(new NVP(Messages.getString("LBL_WEDGE_BOTTOM_LINE"), "WEDGE_BOTTOM_LINE"));
		ALERT_DEF = AlertOperator.getConditions();
	}
	
	/**
	 * The superclass keeps config as drawing, which getWedgeConfig casts back to the wedge config.
	 */
	public DisjointWedge(app.drawing2.DisjointWedge config, Graph graph) {
		super(config, graph);
	}
	
	@Override
	public final void refresh() {
		super.refresh();
		// Labels are released before their references are dropped; with the endpoints null,
		// selectStartPoint and selectEndPoint return null, so hasValue is false and getValue and
		// getPosition return null.
		if (label1 != null) label1.release();
		if (label2 != null) label2.release();
		label2 = label1 = null;
		origin1 = origin2 = endPoint1 = endPoint2 = null;
		midHandle1 = midHandle2 = null;
		trianglePath = null;
		triangles = null;
		dotted = null;
	}
	
	@Override
	public final ComponentPropertiesDialog2 createSettingsDialog() {
		return new DisjointWedgePanel(this);
	}

	@Override
	public final ComponentPropertiesDialog createPropertiesPopup() {
		return new DisjointWedgeTabFactory(this);
	}
	
	@Override
	public String getTypeName() {
		// Unlisted wedge types fall back to the enum's own text.
		switch(getWedgeConfig().getWedgeType()) {
			case ANGLE: return Messages.getString("CMP_DISJOINT_ANGLE_WEDGE");
			case FLAT_BOTTOM: return Messages.getString("CMP_FLAT_BOTTOM_WEDGE");
			case FLAT_TOP: return Messages.getString("CMP_FLAT_TOP_WEDGE");
			case FREE_FORM: return Messages.getString("CMP_DISJOINT_FREE_WEDGE");
			default: return getWedgeConfig().getWedgeType().toString();
		}
	}
	
	@Override
	public final boolean isMoving() {
		// Moving, dragging and movability all depend only on the same entitlement check.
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
		origin1 = new AlignedLabel(this, getWedgeConfig().getPoint(Coordinate.ORIGIN1));
		origin1.setDraggable(true);
		origin2 = new AlignedLabel(this, getWedgeConfig().getPoint(Coordinate.ORIGIN2));
		origin2.setDraggable(true);
		endPoint1 = new AlignedLabel(this, getWedgeConfig().getPoint(Coordinate.END_POINT1));
		endPoint1.setDraggable(true);
		endPoint2 = new AlignedLabel(this, getWedgeConfig().getPoint(Coordinate.END_POINT2));
		endPoint2.setDraggable(true);
		// the middle handles use a different kind when the width is constrained
		if (getWedgeConfig().getConstrainWidth()) {
			// The position values 10 and 22 must match the ones onTypeChanged compares with, or it
			// will rebuild the handles on every type change.
			midHandle1 = new Handle(10, this, Handle.DEFAULT_STYLE);
			midHandle2 = new Handle(10, this, Handle.DEFAULT_STYLE);
		}
		else {
			midHandle1 = new Handle(22, this, Handle.DEFAULT_STYLE);
			midHandle2 = new Handle(22, this, Handle.DEFAULT_STYLE);
		}
		// Alignment is set before the points are added as children.
		alignPoints();
		ensureChildren();
		addChild2(origin1);
		addChild2(origin2);
		addChild2(endPoint1);
		addChild2(endPoint2);
		addChild2(midHandle1);
		addChild2(midHandle2);

		// The labels are never added as children; doPaint, contains5 and afterChange paint,
		// hit-test and measure them directly.
		label1 = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
		label1.setAlignment(Text.Align.HCENTER);
		label1.setOutline(Text.Outline.ROUNDED);
		label2 = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
		label2.setAlignment(Text.Align.HCENTER);
		label2.setOutline(Text.Outline.ROUNDED);
	}
	
	private void alignPoints() {
		// All four points are reset to LEFT first, so leaving a flat type clears the TOP or BOTTOM
		// alignment set earlier.
		origin1.setAlign(Align.LEFT);
		endPoint1.setAlign(Align.LEFT);
		origin2.setAlign(Align.LEFT);
		endPoint2.setAlign(Align.LEFT);
		if (getWedgeConfig().getWedgeType() == DisjointWedgeType.FLAT_TOP) {
			origin1.setAlign(Align.TOP);
			endPoint1.setAlign(Align.TOP);
		}
		else if (getWedgeConfig().getWedgeType() == DisjointWedgeType.FLAT_BOTTOM) {
			origin2.setAlign(Align.BOTTOM);
			endPoint2.setAlign(Align.BOTTOM);
		}
	}
	
	@Override
	public final void showFxPopup(ContextMenu menu, java.awt.Point clickPoint) {
		// Without the entitlement no items are added and the superclass popup is not shown either.
		if (!Entitlements.hasAnyAdvComponent()) return;		
		addDefaultItems(menu);
		addAction(menu, Action.CREATE_COMPONENT_ALERT);
		addAction(menu, Action.SHOW_INFO);
		addAction(menu, Action.SHOW_FILL);
		addAction(menu, Action.SHOW_MIDLINE);
		addAction(menu, Action.EXTEND);
		addAction(menu, Action.CONSTRAIN_WIDTH);
		Menu typeMenu = addSubMenu(menu, "LBL_TYPE");
		addTypeMenuItem(typeMenu, DisjointWedgeType.ANGLE);
		addTypeMenuItem(typeMenu, DisjointWedgeType.FREE_FORM);
		addTypeMenuItem(typeMenu, DisjointWedgeType.FLAT_TOP);
		addTypeMenuItem(typeMenu, DisjointWedgeType.FLAT_BOTTOM);
		super.showFxPopup(menu, clickPoint);
	}
	private void addTypeMenuItem(Menu menu, DisjointWedgeType type) {
		// The item is checked for the current type; the action sets the new type on the clicked
		// component and lets onTypeChanged reapply the rules.
		addComponentItem(menu, type.toString(), getWedgeConfig().getWedgeType()==type, (ComponentAction)c -> {
			DisjointWedge w = (DisjointWedge)c;
			w.getWedgeConfig().setWedgeType(type);
			w.onTypeChanged();
		});
	}
	
	@Override
	protected final void beforeProperties() {
		// Lists the same actions and type choices as showFxPopup.
		ActionGroup group = new ActionGroup("Configure Wedge");
		group.addDescriptor(ChartActions.CREATE_CMP_ALERT);
		group.addDescriptor(ChartActions.SHOW_INFO);
		group.addDescriptor(ChartActions.SHOW_FILL);
		group.addDescriptor(ChartActions.SHOW_MIDLINE);
		group.addDescriptor(ChartActions.EXTEND);
		group.addDescriptor(ChartActions.CONSTRAIN_WIDTH);
		ActionGroup disjointWedgeTypes = new ActionGroup(Messages.getString("LBL_TYPE"), true);
		group.addGroup(disjointWedgeTypes);
		disjointWedgeTypes.addDescriptor(ChartActions.SET_DISJOINT_WEDGE_ANGLE);
		disjointWedgeTypes.addDescriptor(ChartActions.SET_DISJOINT_WEDGE_FREE_FORM);
		disjointWedgeTypes.addDescriptor(ChartActions.SET_DISJOINT_WEDGE_FLAT_TOP);
		disjointWedgeTypes.addDescriptor(ChartActions.SET_DISJOINT_WEDGE_FLAT_BOTTOM);
		addPopupGroup(group);
	}
	
	@Override
	public final Handle mapHandle(Handle key) {
		// Maps each point to the other end of its own line; any other handle, the midpoint handles
		// included, maps to endPoint2.
		if (key == endPoint1) return origin1;
		else if (key == endPoint2) return origin2;
		else if (key == origin1) return endPoint1;
		return endPoint2;
	}
	
	public final void onTypeChanged() {
		if (getWedgeConfig().getConstrainWidth()) {
			// The handles are replaced only when their position value disagrees with the constrain
			// setting, and they are removed as children before new ones are added.
			if (midHandle1.getPosition() != 10) {
				removeChild2(midHandle1);
				removeChild2(midHandle2);
				midHandle1 = new Handle(10, this, Handle.DEFAULT_STYLE);
				midHandle2 = new Handle(10, this, Handle.DEFAULT_STYLE);
				addChild2(midHandle1);
				addChild2(midHandle2);
			}
		}
		else {
			if (midHandle1.getPosition() != 22) {
				removeChild2(midHandle1);
				removeChild2(midHandle2);
				midHandle1 = new Handle(22, this, Handle.DEFAULT_STYLE);
				midHandle2 = new Handle(22, this, Handle.DEFAULT_STYLE);
				addChild2(midHandle1);
				addChild2(midHandle2);
			}
		}
		alignPoints();
		// Passing both endpoints through removeChild applies the new type's rules to each line,
		// and each call ends in afterChange.
		removeChild(endPoint1);
		removeChild(endPoint2);
	}
	
	@Override
	public final void removeChild(Handle childMoved) {
		// The superclass runs first; the rules below then adjust the other points to match the
		// moved one.
		super.removeChild(childMoved);
					
		boolean constrain = getWedgeConfig().getConstrainWidth();
		// keep both lines starting and ending at the same x positions
		if (constrain) {
			if (childMoved == endPoint1 || childMoved == origin1) {
				origin2.drag(origin1.getX(), origin2.getY());
				this.endPoint2.drag(this.endPoint1.getX(), this.endPoint2.getY());
			}
			else if (childMoved == endPoint2 || childMoved == origin2) {
				origin1.drag(origin2.getX(), origin1.getY());
				this.endPoint1.drag(this.endPoint2.getX(), this.endPoint1.getY());
			}
		}
		switch(getWedgeConfig().getWedgeType()) {
			case FLAT_TOP:
				if (childMoved == endPoint1) {
					origin1.drag(origin1.getX(), endPoint1.getY());
				}
				else if (childMoved == origin1) {
					endPoint1.drag(endPoint1.getX(), origin1.getY());
				}
				break;
			case FLAT_BOTTOM:
				if (childMoved == endPoint2) {
					origin2.drag(origin2.getX(), endPoint2.getY());
				}
				else if (childMoved == origin2) {
					endPoint2.drag(endPoint2.getX(), origin2.getY());
				}
				break;
			case ANGLE:
				// the other line follows the angle of the moved one
				if (childMoved == endPoint1) {
					// With width constrained the moved line's own length is used, so both lines
					// end up the same length; otherwise the other line keeps its current length.
					double dist;
					if (constrain) {
						dist = HttpUtil.getDistance(endPoint1.getAnchor(), origin1.getAnchor());
					}
					else {
						dist = HttpUtil.getDistance(endPoint2.getAnchor(), origin2.getAnchor());
					}
					// The negated angle from HttpUtil.getAngle sets the direction; endPoint2 is
					// placed dist from origin2 along it, so if the negated angle is 0 and dist is
					// 50, endPoint2 lands at (origin2.x + 50, origin2.y).
					double angle = -1 * HttpUtil.getAngle(origin1.getAnchor(), endPoint1.getAnchor());
					endPoint2.drag(origin2.getX() + (dist*Math.cos(angle)), origin2.getY() + (dist * Math.sin(angle)));
				}
				else if (childMoved == endPoint2) {
					double dist;
					if (constrain) {
						dist = HttpUtil.getDistance(endPoint2.getAnchor(), origin2.getAnchor());
					}
					else {
						dist = HttpUtil.getDistance(endPoint1.getAnchor(), origin1.getAnchor());
					}
					double angle = -1 * HttpUtil.getAngle(origin2.getAnchor(), endPoint2.getAnchor());
					endPoint1.drag(origin1.getX() + (dist*Math.cos(angle)), origin1.getY() + (dist * Math.sin(angle)));
				}
				else if (childMoved == origin1) {
					double dist;
					if (constrain) {
						dist = HttpUtil.getDistance(endPoint1.getAnchor(), origin1.getAnchor());
					}
					else {
						dist = HttpUtil.getDistance(endPoint2.getAnchor(), origin2.getAnchor());
					}
					double angle = -1 * HttpUtil.getAngle(endPoint1.getAnchor(), origin1.getAnchor());
					origin2.drag(endPoint2.getX() + (dist*Math.cos(angle)), endPoint2.getY() + (dist * Math.sin(angle)));
				}
				else if (childMoved == origin2) {
					double dist;
					if (constrain) {
						dist = HttpUtil.getDistance(endPoint2.getAnchor(), origin2.getAnchor());
					}
					else {
						dist = HttpUtil.getDistance(endPoint1.getAnchor(), origin1.getAnchor());
					}
					double angle = -1 * HttpUtil.getAngle(endPoint2.getAnchor(), origin2.getAnchor());
					origin1.drag(endPoint1.getX() + (dist*Math.cos(angle)), endPoint1.getY() + (dist * Math.sin(angle)));
				}
				break;
		}
		
		if (childMoved == midHandle1) {
			if (constrain) {
				// Constrained: both x values stay put and the line slides along y until it passes
				// through the handle. With slope 0.5 and the handle at (100,60), b is 10, so an
				// origin at x=40 goes to y=30 and an endpoint at x=160 goes to y=90.
				double slope = HttpUtil.getSlope(origin1.getAnchor(), endPoint1.getAnchor());
				double b = midHandle1.getY() - (slope * midHandle1.getX());
				origin1.drag(origin1.getX(), slope  * origin1.getX() + b);
				endPoint1.drag(endPoint1.getX(), slope * endPoint1.getX() + b);
			}
			else {
				// Unconstrained: the line keeps its direction and length and is re-centred on the
				// handle. With origin (0,0), endpoint (40,20) and the handle at (100,100), the
				// points go to (80,90) and (120,110).
				double xDiff = endPoint1.getX() - origin1.getX();
				double yDiff = endPoint1.getY() - origin1.getY();
				origin1.drag(midHandle1.getX() - xDiff/2.0, midHandle1.getY() - yDiff/2.0);
				endPoint1.drag(midHandle1.getX() + xDiff/2.0, midHandle1.getY() + yDiff/2.0);
			}
		}
		else if (childMoved == midHandle2) {
			if (constrain) {
				double slope = HttpUtil.getSlope(origin2.getAnchor(), endPoint2.getAnchor());
				double b = midHandle2.getY() - (slope * midHandle2.getX());
				origin2.drag(origin2.getX(), slope  * origin2.getX() + b);
				endPoint2.drag(endPoint2.getX(), slope * endPoint2.getX() + b);
			}
			else {
				double xDiff = endPoint2.getX() - origin2.getX();
				double yDiff = endPoint2.getY() - origin2.getY();
				origin2.drag(midHandle2.getX() - xDiff/2.0, midHandle2.getY() - yDiff/2.0);
				endPoint2.drag(midHandle2.getX() + xDiff/2.0, midHandle2.getY() + yDiff/2.0);
			}
		}
		// Midpoints, shapes and bounds are rebuilt for whichever point moved.
		afterChange();
	}
		
	@Override
	public final boolean contains5(double x, double y) {
		// The bounds test rejects far points cheaply; inside it, a point within 6 pixels of either
		// line, or of the mid line when shown, counts as a hit.
		if (getBounds3().contains(x, y)) {
			if (triangles != null) {
				for(Iterator iter = triangles.iterator(); iter.hasNext();) {
					Line2D line = (Line2D)iter.next();
					if (line != null && HttpUtil.getDistanceToLine(x, y, line) < 6) return true;
				}
			}
			if (getWedgeConfig().getShowMidLine() && dotted != null && HttpUtil.getDistanceToLine(x, y, dotted) < 6) return true;
			// Labels only count when settings are accessible, matching when doPaint draws them.
			if (isSettingsAccessible()) {
				if (label1.containsPoint(x, y)) return true;
				if (label2.containsPoint(x, y)) return true;
			}
			return super.contains5(x, y);
		}
		return false;
	}
	
	@Override
	protected final void doPaint(Graphics2D gc) {
		app.drawing2.DisjointWedge config = getWedgeConfig();
		// Without a config nothing is painted, not even the superclass content.
		if (config == null) return;
		
		super.doPaint(gc);

		// Fill is painted before the lines so the lines stay on top of it.
		if (config.isFill() && trianglePath != null) {
			gc.setPaint(tint(getFillColor2(), ChartDefaults.getLabelFontSize()));		
			gc.fill(trianglePath);	
		}

		gc.setStroke(UiUtil.thicken(config.getStroke(), committed));
		gc.setPaint(getLineColor7());
		if (triangles != null) {
			for(Iterator iter = triangles.iterator(); iter.hasNext();) {
				Line2D line = (Line2D)iter.next();
				gc.draw(line);
			}
		}
		if (config.getShowMidLine() && dotted != null) {
			// The mid line uses a thin 0.5 round-cap stroke but keeps the line colour set above.
			gc.setStroke(UiUtil.thicken(new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f), committed));
			gc.draw(dotted);				
		}

		if (isSettingsAccessible()) {
			label1.paint(gc);
			label2.paint(gc);
		}
	}
		
	public final app.drawing2.DisjointWedge getWedgeConfig() {
		return (app.drawing2.DisjointWedge)drawing;
	}
	
	@Override
	protected final void setCommitted(boolean committed) {
		super.setCommitted(committed);
		// The committed state shows as bold label text.
		label1.setBold(committed);
		label2.setBold(committed);
	}
	
	@Override
	protected final void afterChange() {
		// Until the graph is ready nothing is recomputed, so the cached shapes keep their earlier
		// values or stay null.
		if (!graph.isReady()) return;
		
		midHandle1.drag((origin1.getX() + endPoint1.getX())/2.0, (origin1.getY() + endPoint1.getY())/2.0);
		midHandle2.drag((origin2.getX() + endPoint2.getX())/2.0, (origin2.getY() + endPoint2.getY())/2.0);
		
		styleLabel(label1, origin1, endPoint1);
		styleLabel(label2, origin2, endPoint2);
		
		Point2D p1 = origin1.getAnchor();
		Point2D p2 = origin2.getAnchor();
		Point2D p3 = endPoint1.getAnchor();
		Point2D p4 = endPoint2.getAnchor();

		// If a line is clipped away entirely it is left out of both the list and the polygon,
		// which can then have only two points or none.
		trianglePath = new Polygon();
		triangles = new ArrayList();
		Line2D l1 = createClippedLine(p1, p3);
		Line2D l2 = createClippedLine(p2, p4);
		if (l1 != null) triangles.add(l1);
		if (l2 != null) triangles.add(l2);		
		
		if (l1 != null) {
			trianglePath.addPoint((int)l1.getX1(), (int)l1.getY1());
			trianglePath.addPoint((int)l1.getX2(), (int)l1.getY2());
		}
		if (l2 != null) {
			trianglePath.addPoint((int)l2.getX2(), (int)l2.getY2());
			trianglePath.addPoint((int)l2.getX1(), (int)l2.getY1());
		}
		

		// The mid line joins the midpoint of the two origins to the midpoint of the two endpoints.
		p1 = new Point2D.Double((origin1.getX() + origin2.getX())/2.0, (origin1.getY() + origin2.getY())/2.0);			
		p2 = new Point2D.Double((endPoint1.getX() + endPoint2.getX())/2.0, (endPoint1.getY() + endPoint2.getY())/2.0);			
		dotted = createClippedLine(p1, p2); 
		
		
		double x1, x2, y1, y2;
		// The bounds start from the superclass extents and are widened to take in each line's
		// ends.
		x1 = getMinX3(new Shape[0]);
		x2 = getMaxX3(new Shape[0]);
		y1 = getMinY3(new Shape[0]);
		y2 = getMaxY3(new Shape[0]);
		
		List lines = new ArrayList();
		if (l1 != null) lines.add(l1);
		if (l2 != null) lines.add(l2);
		// The mid line only affects the bounds while it is shown.
		if (getWedgeConfig().getShowMidLine() && dotted != null) lines.add(dotted);

		for(Iterator iter = lines.iterator(); iter.hasNext();) {
			Line2D line = (Line2D)iter.next();
			if (x1 > line.getX1()) x1 = line.getX1();
			if (x1 > line.getX2()) x1 = line.getX2();
			if (x2 < line.getX1()) x2 = line.getX1();
			if (x2 < line.getX2()) x2 = line.getX2();
			if (y1 > line.getY1()) y1 = line.getY1();
			if (y1 > line.getY2()) y1 = line.getY2();
			if (y2 < line.getY1()) y2 = line.getY1();
			if (y2 < line.getY2()) y2 = line.getY2();
		}
		
		super.afterChange();
		// With settings accessible, the label boxes are merged into the bounds as well, so they
		// are covered by hit-testing.
		Rectangle2D rect = computeBounds(x1, x2, y1, y2);
		if (isSettingsAccessible()) {
			rect = rect.createUnion(label1.getBounds());
			rect = rect.createUnion(label2.getBounds());
		}
		setBounds(rect);
		// The offset is minus half the bounds' width and height.
		setOffset2(-1*rect.getWidth()/2.0, -1*rect.getHeight()/2.0);
	}
	
	@Override
	protected final Line2D createClippedLine(Point2D p1, Point2D p2) {
		Point2D p3 = p2;
		// Without extension the segment is simply clipped to the graph bounds; with it, p2 is
		// first replaced by a point on the chart edge.
		if (!getWedgeConfig().getExtended()) return HttpUtil.clipLine(p1, p2, graph.getGraphBounds());
	
		if (getWedgeConfig().getExtended()) {
			p3 = extendToRightEdge(p1, p2);
		}
		return HttpUtil.clipLine(p1, p3, graph.getGraphBounds());
	}
	
	@Override
	protected final Point2D extendToRightEdge(Point2D p1, Point2D p2) {
		// The slope is used as in y = slope*x + b.
		double slope = HttpUtil.getSlope(p1, p2);
		double x = getRightX();
		double y;
		// extend towards the side the line points to
		if (p1.getX() > p2.getX()) x = getLeftX();
		// Vertical lines keep p1's x and end at the bottom (positive infinity) or at y=0 (negative
		// infinity).
		if (slope == Double.POSITIVE_INFINITY) {
			y = getBottomY();
			x = p1.getX();
		}
		else if (slope == Double.NEGATIVE_INFINITY) {
			y = 0;
			x = p1.getX();
		}
		else {
			double b = p1.getY() - (slope * p1.getX());
			y = slope * x + b;
			// stop at the top edge
			if (y < 0) {
				y = 0;
				x = -1 * b/slope;
			}
		}
		return new Point2D.Double(x, y);
	}
	
	@Override
	public final List getPoints() {
		return LINE_DEFS;
	}

	@Override
	public final List getLines() {
		return ALERT_DEF;
	}
	
	@Override
	public final boolean hasValue(String constant) {
		Graph graph = this.graph;
		AnchorPoint p1 = selectStartPoint(constant);
		AnchorPoint p2 = selectEndPoint(constant);
		
		if (p1 == null || p2 == null || graph == null) return false;
		
		// When the start is the later bar, there is a value only if it has reached the last candle
		// end; otherwise there is one if the end has reached it, or if the drawing is extended.
		if (p1.getBarIndex(graph) > p2.getBarIndex(graph)) {
			if (p1.getBarIndex(graph) >= graph.getLastCandleEnd())
				return true;
			return false;
		}
		if (p2.getBarIndex(graph) >= graph.getLastCandleEnd())
			return true;
		
		if (!getStudy().getExtended()) return false;
		
		return true;
	}

	@Override
	public final Double getValue(String constant) {
		Graph graph = this.graph;
		if (graph == null) return null;
		
		AnchorPoint p1 = selectStartPoint(constant);
		AnchorPoint p2 = selectEndPoint(constant);
		
		if (p1 == null || p2 == null) return null;
		
		// The points are swapped so p1 is always the later bar; if even that bar is before the
		// last candle end, a value exists only for extended drawings.
		if (p1.getBarIndex(graph) < p2.getBarIndex(graph)) {
			AnchorPoint tmp = p1;
			p1 = p2;
			p2 = tmp;
		}
		if (p1.getBarIndex(graph) < this.graph.getLastCandleEnd()) {
			if (!getStudy().getExtended()) return null;
		}				
			
		double slope = HttpUtil.getSlope(p1.getAnchor(), p2.getAnchor());
		double b = p1.getY() - (slope * p1.getX());
		// The line is evaluated at the graph's right edge and turned into a price; if
		// CommonUtils.isValidNumber rejects the y, null is returned.
		double y = slope * graph.getRightEdge() + b;
		if (!CommonUtils.isValidNumber(y)) return null;
		return graph.toPriceY(y);
	}
	
	@Override
	public final Point2D getPosition(String constant) {
		Graph graph = this.graph;
		if (graph == null) return null;
		
		AnchorPoint p1 = selectStartPoint(constant);
		AnchorPoint p2 = selectEndPoint(constant);
		
		if (p1 == null || p2 == null) return null;
		
		if (p1.getBarIndex(graph) < p2.getBarIndex(graph)) {
			AnchorPoint tmp = p1;
			p1 = p2;
			p2 = tmp;
		}
		if (p1.getBarIndex(graph) < this.graph.getLastCandleEnd()) {
			if (!getStudy().getExtended()) return null;
		}				
			
		// Same selection and projection as getValue, but it returns the pixel point, without the
		// validity check.
		double x = graph.getRightEdge();
		double slope = HttpUtil.getSlope(p1.getAnchor(), p2.getAnchor());
		double b = p1.getY() - (slope * p1.getX());
		double y = slope * x + b;
		return new Point2D.Double(x, y);
	}
	
	private AnchorPoint selectEndPoint(String constant) {
		// Only the endpoints are null-checked. The top line is the one whose endpoint has the
		// smaller y, since y grows downward in AWT; on a tie, endPoint2 is returned for both top
		// and bottom.
		if (endPoint1 == null || endPoint2 == null) return null;
		if (CommonUtils.isEqual(constant, "WEDGE_TOP_LINE")) {
			if (endPoint1.getY() < endPoint2.getY()) return endPoint1;
			return endPoint2;
		}
		if (endPoint1.getY() > endPoint2.getY()) return endPoint1;
		return endPoint2;
	}
	
	private AnchorPoint selectStartPoint(String constant) {
		// Returns the origin of the same line selectEndPoint picks, using the same endpoint y
		// comparison.
		if (endPoint1 == null || endPoint2 == null) return null;
		if (CommonUtils.isEqual(constant, "WEDGE_TOP_LINE")) {
			if (endPoint1.getY() < endPoint2.getY()) return origin1;
			return origin2;
		}
		if (endPoint1.getY() > endPoint2.getY()) return origin1;
		return origin2;
	}
	
	@Override
	public final ChartDrawing getStudy() {
		return getWedgeConfig();
	}

	@Override
	public final Figure2 getStyle() {
		return getWedgeConfig();
	}
}
