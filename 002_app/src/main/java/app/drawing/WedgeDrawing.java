/*
 * Draws a three-handle wedge on a chart: an origin and two end points define two rays, optionally
 * extended to the plot edge, with extra rays, a midline, a filled polygon, an angle arc with its
 * label, and concentric ratio arcs. When a handle moves, removeChild re-places the partner end
 * point to keep the wedge type's shape and then calls afterChange. afterChange rebuilds every
 * cached shape from the three anchors: line lists, polygon, arc, labels, styled shapes and bounds.
 * doPaint only draws that cached state. refresh drops the handles and cached shapes, and
 * initialize2 rebuilds the handles and labels, so afterChange and doPaint depend on initialize2
 * having run since the last refresh. hasValue, getValue and getPosition answer for the names
 * WEDGE_TOP_LINE and WEDGE_BOTTOM_LINE by projecting the origin-to-end line to the chart's right
 * edge.
 */
package app.drawing;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text.Align;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.WedgeType;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.ui.draw.component.ComponentAction;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.HandleTransform;
import com.melsanex.platform.ui.draw.component.StudyAction;
import com.melsanex.platform.ui.draw.component.StyledShape;
import com.melsanex.platform.ui.draw.component.TextSpec;

import app.api.Handle;
import app.api.TextBox;
import app.action.ChartActions;
import app.chart.Graph;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.WedgePanel;
import app.chart.settings2.WedgeTab;
import app.drawing2.ChartDrawing;
import app.drawing2.FibRatioDrawing;
import app.drawing2.WedgeFigure;
import app.io.Figure2;
import app.layout.UiUtil;
import actions.ActionGroup;
import veldevel.ApplyRatioPresetAction;
import veldevel.NamedSelectAction;
import veldevel.NamedSetAction;
import veldevel.RemoveValueAction;
import draw.label.AlignedLabel;
import draw.label.AnchorPoint;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * mapHandle supplies the HandleTransform pairing: the origin maps to the first end point, and
 * every other handle maps to the origin.
 */
public class WedgeDrawing extends DrawingComponent implements HandleTransform {
	private AnchorPoint origin;
	private AnchorPoint endPoint1;
	private AnchorPoint endPoint2;
	/**
	 * Fill outline in whole pixels: the origin, each ray's far end in turn, any chart corners
	 * between ends on adjacent edges, then the origin again.
	 */
	private Polygon p;
	/**
	 * Outer rays as Line2D segments clipped to the graph bounds. Any ray that clips to null is
	 * left out, so the list can be shorter than the line count.
	 */
	private List topLines;
	/**
	 * Midline segments, one per gap between outer rays; drawn and hit-tested only when the midline
	 * setting is on.
	 */
	private List innerLines;
	private TextBox angle;
	private Arc2D arc;
	/**
	 * sa is the signed span between the rays in radians (dir*delta) and ma is the bisector angle.
	 * Both stay null until afterChange runs. afterChange must set sa before removeChild handles an
	 * origin move on an ANGLE wedge, because that case unboxes it.
	 */
	private Double sa, ma;
	/**
	 * l and r are the rounded labels that styleLabel places along the origin-endPoint1 and
	 * origin-endPoint2 rays; setCommitted makes them bold.
	 */
	private TextBox l;
	private TextBox r;

	/**
	 * The second value of each pair is the key that getTopOrBottomPoint compares against;
	 * getPoints returns this shared static list.
	 */
	private static List lineTypes = new ArrayList();
	static {
		lineTypes.add(new NVP(Messages.getString("LBL_WEDGE_TOP_LINE"), "WEDGE_TOP_LINE"));
		lineTypes.add(new NVP(Messages.getString("LBL_WEDGE_BOTTOM_LINE"), "WEDGE_BOTTOM_LINE"));
	}
	private static List alertConditions = AlertOperator.getConditions();

	public WedgeDrawing(WedgeFigure figure, Graph g) {
		super(figure, g);
	}

	@Override
	public final synchronized void refresh() {
		super.refresh();
		arc = null;
		if (angle != null)angle.release();
		angle = null;
		endPoint1 = endPoint2 = null;
		if (l != null) l.release();
		l = null;
		if (r != null) r.release();
		r = null;
		topLines = innerLines = null;
		origin = null;
	}	

	@Override
	public final ComponentPropertiesDialog2 createSettingsDialog() {
		return new WedgePanel(this);
	}

	@Override
	public final ComponentPropertiesDialog createPropertiesPopup() {
		return new WedgeTab(this);
	}

	@Override
	public String getTypeName() {
		switch (getWedgeSettings().getWedgeType()) {
		case ANGLE:
			return Messages.getString("CMP_ANGLE_WEDGE");
		case SQUARE:
			return Messages.getString("CMP_SQUARE_WEDGE");
		case FREE_FORM:
			return Messages.getString("CMP_FREE_WEDGE");
		default:
			return getWedgeSettings().getWedgeType().toString();
		}
	}

	@Override
	public final boolean isMovable() {
		return Entitlements.hasAnyAdvComponent();
	}

	@Override
	public final boolean isResizable() {
		return Entitlements.hasAnyAdvComponent();
	}

	@Override
	public final boolean isSelectable3() {
		return Entitlements.hasAnyAdvComponent();
	}

	@Override
	protected final void initialize2() {
		origin = new AlignedLabel(this, getWedgeSettings().getPoint(Coordinate.ORIGIN));
		origin.setDraggable(true);
		endPoint1 = new AlignedLabel(this, getWedgeSettings().getPoint(Coordinate.END_POINT1));
		endPoint1.setDraggable(true);
		endPoint2 = new AlignedLabel(this, getWedgeSettings().getPoint(Coordinate.END_POINT2));
		endPoint2.setDraggable(true);
		ensureChildren();
		addChild(origin);
		addChild(endPoint1);
		addChild(endPoint2);
		// The angle label is plain text. l and r get padding, centered text and a rounded outline.
		angle = new TextBox("", ChartDefaults.getPanelFont());
		applyTextColors(angle);
		angle.setAntiAliased(true);
		l = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
		applyTextColors(l);
		l.setAlignment(Align.HCENTER);
		l.setOutline(Outline.ROUNDED);
		r = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
		applyTextColors(r);
		r.setAlignment(Align.HCENTER);
		r.setOutline(Outline.ROUNDED);
	}

	@Override
	protected final void setCommitted(boolean committed) {
		super.setCommitted(committed);
		l.setBold(committed);
		r.setBold(committed);
	}

	@Override
	public final void showFxPopup(ContextMenu menu, Point loc) {
		if (!Entitlements.hasAnyAdvComponent()) return;
		addDefaultItems(menu);
		if (addRatioMenu(menu, loc)) {
			return;
		}

		addAction(menu, Action.CREATE_COMPONENT_ALERT);
		addAction(menu, Action.SHOW_INFO);
		addAction(menu, Action.SHOW_FILL);
		addAction(menu, Action.SHOW_ANGLE);
		addAction(menu, Action.SHOW_MIDLINE);
		// Flipping mirrors all three handles horizontally through centerPoints.
		addComponentItem(menu, "FLIP_WEDGE", Icon.FLIP, (ComponentAction) (c) -> { ((WedgeDrawing)c).centerPoints(); });
		addAction(menu, Action.EXTEND);

		Menu m1 = addSubMenu(menu, "LBL_TYPE");
		addWedgeTypeItem(m1, WedgeType.SQUARE);
		addWedgeTypeItem(m1, WedgeType.ANGLE);
		addWedgeTypeItem(m1, WedgeType.FREE_FORM);

		Menu m2 = addSubMenu(menu, "LBL_SHOW_LINES");
		// Each entry is checked when it matches the current line count, giving one choice from 2
		// to 8 rays. The lambda casts its target to ChartDrawing.
		addMenuItem(m2, "SHOW_2_LINES", getWedgeSettings().getLineCount() == 2, (StudyAction) (c) -> { 
			((ChartDrawing)c).setLineCount(2); });
		addMenuItem(m2, "SHOW_3_LINES", getWedgeSettings().getLineCount() == 3, (StudyAction) (c) -> { 
			((ChartDrawing)c).setLineCount(3); });
		addMenuItem(m2, "SHOW_4_LINES", getWedgeSettings().getLineCount() == 4, (StudyAction) (c) -> { 
			((ChartDrawing)c).setLineCount(4); });
		addMenuItem(m2, "SHOW_5_LINES", getWedgeSettings().getLineCount() == 5, (StudyAction) (c) -> { 
			((ChartDrawing)c).setLineCount(5); });
		addMenuItem(m2, "SHOW_6_LINES", getWedgeSettings().getLineCount() == 6, (StudyAction) (c) -> { 
			((ChartDrawing)c).setLineCount(6); });
		addMenuItem(m2, "SHOW_7_LINES", getWedgeSettings().getLineCount() == 7, (StudyAction) (c) -> { 
			((ChartDrawing)c).setLineCount(7); });
		addMenuItem(m2, "SHOW_8_LINES", getWedgeSettings().getLineCount() == 8, (StudyAction) (c) -> { 
			((ChartDrawing)c).setLineCount(8); });

		Menu m3 = addSubMenu(menu, "LBL_WEDGE_LINE_METHOD");
		// Chooses how afterChange places extra rays: by repeated rotation (angle) or by repeated
		// time and price steps (value).
		addMenuItem(m3, "SET_WEDGE_ANGLE_LINES", getWedgeSettings().isUseAngle(), (StudyAction) (c) -> { 
			((WedgeFigure)c).setUseAngle(true); });
		addMenuItem(m3, "SET_WEDGE_VALUE_LINES", !getWedgeSettings().isUseAngle(), (StudyAction) (c) -> { 
			((WedgeFigure)c).setUseAngle(false); });

		//Ratios
		if (Entitlements.hasAdvFibonacci()) {
			// The ratio submenu is added only with the Fibonacci entitlement.
			Menu m = addSubMenu(menu, "LBL_RATIOS");
			addPresetMenu(m.getItems());
			addRatioSetMenu(m.getItems());
			addRatioStyleMenu(m.getItems());
			addMenuItem(m, "RATIO_SETTINGS", (EventHandler<ActionEvent>) e -> { showSettingsDialog(); });
			addAction(m, Action.RATIO_ARC);
			addAction(m, Action.SHOW_LABELS);
			addAction(m, Action.SHOW_RATIO_FILL);
		}

		super.showFxPopup(menu, loc);
	}
	
	private void addWedgeTypeItem(Menu menu, WedgeType type) {
		// After the type changes, flipOrientation re-applies the new type's constraint to
		// endPoint2, so the handles match the type at once.
		addComponentItem(menu, type.toString(), getWedgeSettings().getWedgeType() == type, (ComponentAction)(c) -> {
			((WedgeDrawing)c).getWedgeSettings().setWedgeType(type);
			((WedgeDrawing)c).flipOrientation();
		});
	}

	@Override
	protected final void beforeProperties() {
		if (!Entitlements.hasAnyAdvComponent()) return;
		ActionGroup g = new ActionGroup("Configure Wedge");
		g.addDescriptor(ChartActions.CREATE_CMP_ALERT);
		g.addDescriptor(ChartActions.SHOW_INFO);
		g.addDescriptor(ChartActions.SHOW_FILL);
		g.addDescriptor(ChartActions.SHOW_ANGLE);
		g.addDescriptor(ChartActions.SHOW_MIDLINE);
		g.addDescriptor(ChartActions.FLIP_WEDGE);
		g.addDescriptor(ChartActions.EXTEND);

		// Type Group
		ActionGroup g2 = new ActionGroup(Messages.getString("LBL_TYPE"), true);
		g.addGroup(g2);
		g2.addDescriptor(ChartActions.SET_WEDGE_SQUARE);
		g2.addDescriptor(ChartActions.SET_WEDGE_ANGLE);
		g2.addDescriptor(ChartActions.SET_WEDGE_FREE_FORM);

		// Show Lines Group
		g2 = new ActionGroup(Messages.getString("LBL_SHOW_LINES"), true);
		g.addGroup(g2);
		g2.addDescriptor(ChartActions.COUNT_2);
		g2.addDescriptor(ChartActions.COUNT_3);
		g2.addDescriptor(ChartActions.COUNT_4);
		g2.addDescriptor(ChartActions.COUNT_5);
		g2.addDescriptor(ChartActions.COUNT_6);
		g2.addDescriptor(ChartActions.COUNT_7);
		g2.addDescriptor(ChartActions.COUNT_8);
		
		// Line Methods Group
		g2 = new ActionGroup(Messages.getString("LBL_WEDGE_LINE_METHOD"), true);
		g.addGroup(g2);
		g2.addDescriptor(ChartActions.SET_WEDGE_ANGLE_LINES);
		g2.addDescriptor(ChartActions.SET_WEDGE_VALUE_LINES);

		// Ratios Group
		ActionGroup ratios = new ActionGroup(Messages.getString("LBL_RATIOS"));
		g.addGroup(ratios);
		// The presets group is created only when at least one ratio preset exists.
		if (!CommonUtils.isNullOrEmpty(ChartDefaults.getRatioPresets())) {
			ActionGroup presets = new ActionGroup(Messages.getString("LBL_RATIO_PRESETS"));
			for (String preset : ChartDefaults.getRatioPresets().keySet()) {
				presets.addAction(new ApplyRatioPresetAction(getParent(), preset));
			}
			ratios.addGroup(presets);
		}
		ActionGroup rs = new ActionGroup(Messages.getString("LBL_RATIO_SET"), true);
		for (String set : ChartDefaults.getRatioSets().keySet()) {
			rs.addAction(new NamedSelectAction(getParent(), set));
		}
		ratios.addGroup(rs);

		rs = new ActionGroup(Messages.getString("LBL_RATIO_STYLE"));
		for (String style : ChartDefaults.getRatioStyles().keySet()) {
			rs.addAction(new NamedSetAction(getParent(), style));
		}
		ratios.addGroup(rs);
		ratios.addDescriptor(ChartActions.RATIO_SETTINGS);
		ratios.addDescriptor(ChartActions.RATIO_ARC);
		ratios.addDescriptor(ChartActions.SHOW_LABELS);
		ratios.addDescriptor(ChartActions.SHOW_RATIO_FILL);
		addPopupGroup(g);
	}

	@Override
	public final void showPopup(JPopupMenu popup, Point p) {
		if (CommonUtils.isNullOrEmpty((Collection)styledShapes) || !Entitlements.hasAnyAdvComponent()) {
			super.showPopup(popup, p);
		} else {
			for (StyledShape s : (List<StyledShape>)styledShapes) {
				if (s.hitTest(p.x, p.y) && s.lineWidth != -1) {
					popup.removeAll();
					popup.add(UiUtil.createMenuItem(new RemoveValueAction(this, s.lineWidth)));
					popup.add(UiUtil.createMenuItem(graph.getAction(ChartActions.RATIO_SETTINGS)));
					popup.addSeparator();

					if (!CommonUtils.isNullOrEmpty(ChartDefaults.getRatioPresets())) {
						JMenu presets = UiUtil.createMenu(Messages.getString("LBL_RATIO_PRESETS"));
						popup.add(presets);
						for (String preset : ChartDefaults.getRatioPresets().keySet()) {
							ApplyRatioPresetAction a = new ApplyRatioPresetAction(getParent(), preset);
							// setStyle and refresh run before createMenuItem, so each item is
							// built from the action's state for this drawing.
							a.setStyle(this);
							a.refresh();
							presets.add(UiUtil.createMenuItem(a));
						}
					}

					JMenu ratioSet = UiUtil.createMenu(Messages.getString("LBL_RATIO_SET"));
					popup.add(ratioSet);
					// The ButtonGroup makes the ratio-set items mutually exclusive; a new group is
					// used for the styles below.
					ButtonGroup bg = new ButtonGroup();
					for (String set : ChartDefaults.getRatioSets().keySet()) {
						NamedSelectAction a = new NamedSelectAction(getParent(), set);
						a.setStyle(this);
						a.refresh();
						ratioSet.add(UiUtil.createMenuItem(a, bg));
					}

					JMenu ratioStyle = UiUtil.createMenu(Messages.getString("LBL_RATIO_STYLE"));
					popup.add(ratioStyle);
					bg = new ButtonGroup();
					for (String set : ChartDefaults.getRatioStyles().keySet()) {
						NamedSetAction a = new NamedSetAction(getParent(), set);
						a.setStyle(this);
						a.refresh();
						ratioStyle.add(UiUtil.createMenuItem(a, bg));
					}

					popup.add(UiUtil.createMenuItem(graph.getAction(ChartActions.SHOW_LABELS)));
					popup.add(UiUtil.createMenuItem(graph.getAction(ChartActions.SHOW_RATIO_FILL)));
					return;
				}
			}
			// No ratio arc was hit, so the standard popup is shown.
			super.showPopup(popup, p);
		}
	}

	@Override
	public final Handle mapHandle(Handle h) {
		if (h == origin) {
			return endPoint1;
		}
		return origin;
	}

	public final void flipOrientation() {
		removeChild(endPoint1); // triggers a recalc of the wedge points
	}

	@Override
	public final void removeChild(Handle h) {
		super.removeChild(h);

		switch (getWedgeSettings().getWedgeType()) {
		case ANGLE:
			if (h == endPoint1) { // Angle 1 was changed
				// Keeps both ends at the same distance from the origin. endPoint2 keeps its own
				// direction but takes endPoint1's distance. For example, with endPoint1 100 px
				// away and endPoint2 60 px away, endPoint2 is moved out to 100 px along its ray.
				double dist = HttpUtil.getDistance(endPoint1.getAnchor(), origin.getAnchor());
				double angle = HttpUtil.getAngle(origin.getAnchor(), endPoint2.getAnchor());
				double nmy = dist * Math.sin(angle);
				double nmx = dist * Math.cos(angle);
				endPoint2.setLocation(origin.getX() + nmx, origin.getY() + nmy);
			}
			else if (h == endPoint2) { // Angle 2 was changed
				double dist = HttpUtil.getDistance(endPoint2.getAnchor(), origin.getAnchor());
				double angle = HttpUtil.getAngle(origin.getAnchor(), endPoint1.getAnchor());
				double nmy = dist * Math.sin(angle);
				double nmx = dist * Math.cos(angle);
				endPoint1.setLocation(origin.getX() + nmx, origin.getY() + nmy);
			}
			else if (h == origin) {
				// Places endPoint2 by rotating endPoint1 about the origin by -sa, the span
				// recorded by the last afterChange.
				endPoint2.setLocation(HttpUtil.rotatePoint(endPoint1.getAnchor(), origin.getAnchor(), -sa));
			}
			break;
		case SQUARE:
			if (h == endPoint1) { // Angle 1 was changed
				// Slides endPoint2 along its ray y = m*x + b until its y equals endPoint1's y.
				// With the origin at (0,0), a slope of 2 and endPoint1.y at 100, b is 0 and
				// endPoint2 goes to (50,100).
				double m = HttpUtil.getSlope(origin.getAnchor(), endPoint2.getAnchor());
				double b = origin.getY() - (m*origin.getX());
				endPoint2.setLocation((endPoint1.getY() - b)/m, endPoint1.getY());
			}
			else if (h == endPoint2) { // Angle 2 was changed
				double m = HttpUtil.getSlope(origin.getAnchor(), endPoint1.getAnchor());
				double b = origin.getY() - (m*origin.getX());
				endPoint1.setLocation((endPoint2.getY() - b)/m, endPoint2.getY());
			}
			else if (h == origin) {
				// An origin move is handled like an endPoint1 move: endPoint2 is re-projected onto
				// endPoint1's row.
				double m = HttpUtil.getSlope(origin.getAnchor(), endPoint2.getAnchor());
				double b = origin.getY() - (m*origin.getX());
				endPoint2.setLocation((endPoint1.getY() - b)/m, endPoint1.getY());
			}
			break;
		}

		afterChange();
	}

	@Override
	public final boolean contains5(double x, double y) {
		if (!getBounds3().contains(x, y)) return false;
		if (topLines != null) {
			for (Line2D s : (List<Line2D>)topLines) {
				if (s == null) continue;
				if (HttpUtil.getDistanceToLine(x, y, s) < 6) return true;
			}
		}
		if (getWedgeSettings().getShowMidLine()) {
			for (Line2D s : (List<Line2D>)innerLines) {
				if (s == null) continue;
				if (HttpUtil.getDistanceToLine(x, y, s) < 6) return true;
			}
		}
		if (isSettingsAccessible()) {
			if (l.containsPoint(x, y)) return true;
			if (r.containsPoint(x, y)) return true;
		}
		return super.contains5(x, y);
	}

	@Override
	protected final void doPaint(Graphics2D g) {
		WedgeFigure settings = this.getWedgeSettings();
		if (settings == null || getStudy().isHidden()) return;

		if (settings.isFill() && p != null) {
			g.setPaint(tint(getFillColor2(), ChartDefaults.getLabelFontSize()));
			g.fill(p);
		}
		g.setStroke(UiUtil.thicken(settings.getStroke(), committed));
		g.setPaint(getLineColor7());
		for(Line2D s : (List<Line2D>)topLines) g.draw(s);

		if (settings.getShowMidLine()) {
			// Midlines use a thin 0.5 stroke that is thickened like the main stroke when
			// committed.
			g.setStroke(UiUtil.thicken(new BasicStroke(0.5f, 1, BasicStroke.JOIN_MITER, 1), committed));
			for (Line2D s : (List<Line2D>)innerLines) g.draw(s);
		}

		super.doPaint(g);

		if (showAngleLabel()) {
			g.setStroke(LineStyles.SOLID_LINE);
			g.setPaint(getLineColor7());
			if (arc != null) g.draw(arc);
			if (angle != null) angle.paint(g);
		}

		if (isSettingsAccessible()) {
			if (l != null) l.paint(g);
			if (r != null) r.paint(g);
		}
	}
	
	/**
	 * getStudy and getStyle both return this same WedgeFigure object.
	 */
	public final WedgeFigure getWedgeSettings() {
		return (WedgeFigure)getRatioDrawing();
	}
	
	/**
	 * The angle label shows only when origin-endPoint1 is longer than 50 px. At 40 px it stays
	 * hidden even when the setting is on.
	 */
	private boolean showAngleLabel() {
		if (getStudy().isHidden()) return false;
		if (!getWedgeSettings().getShowAngle()) return false;
		double d = HttpUtil.getDistance(origin.getAnchor(), endPoint1.getAnchor());
		if (d > 50) return true;
		return false;
	}

	@Override
	protected final void afterChange() {
		Graph graph = this.graph;
		if (graph == null || getStudy().isHidden() || !graph.isReady()) return;

		Point2D o = origin.getAnchor();
		Point2D p1 = endPoint1.getAnchor();
		Point2D p2 = endPoint2.getAnchor();

		// The side labels are placed before any angles are computed.
		styleLabel(l, origin, endPoint1);
		styleLabel(r, origin, endPoint2);

		//angles of both end points as seen from the origin
		double originalAngle = HttpUtil.getAngle(o, p1);
		double xangle = HttpUtil.getAngle(o, p2);
		double delta = 0; //angle range from origin to end handles
		int dir = -1; //direction from angle 1 to angle 2

		// Angles in the range [-PI/2, 0] keep section 1. Sections 1 and 2 therefore cover angles
		// of 0 or less, and sections 3 and 4 cover positive angles.
		int s1 = 1, s2 = 1;
		//section of the first angle: 1 for -PI/2 to 0, 2 below -PI/2, 3 above PI/2, 4 for 0 to PI/2
		if (originalAngle < -Math.PI/2) {
			s1 = 2;
		}
		else if (originalAngle > Math.PI/2) {
			s1 = 3;
		}
		else if (originalAngle > 0) {
			s1 = 4;
		}
		//apply the same logic for second angle 
		if (xangle < -Math.PI/2) {
			s2 = 2;
		}
		else if (xangle > Math.PI/2) {
			s2 = 3;
		}
		else if (xangle > 0) {
			s2 = 4;
		}

		//when the angles lie on different sides and the range exceeds PI, the range is taken the short way around
		if (s1 <= 2 && s2 <= 2) {
			// Both angles are 0 or less, so the plain difference is used; dir is 1 when the second
			// angle is the smaller one.
			delta = Math.abs(xangle - originalAngle);
			dir = (xangle < originalAngle ? 1 : -1);
		}
		else if (s1 <= 2 && s2 > 2) {
			// One angle is 0 or less and the other is positive. Example: -3PI/4 and 3PI/4 give a
			// difference of 1.5PI, which is more than PI, so dir becomes 1 and delta becomes
			// 0.5PI. When the difference is PI or less, dir stays -1.
			delta = Math.abs(xangle - originalAngle);
			if (delta > Math.PI) {
				dir = 1;
				delta = Math.PI*2 - delta;
			}
		}
		else if (s1 > 2 && s2 <= 2) {
			delta = Math.abs(originalAngle - xangle);
			dir = 1;
			if (delta > Math.PI) {
				dir = -1;
				delta = Math.PI*2 - delta;
			}
		}
		else if (s1 > 2 && s2 > 2) {
			delta = Math.abs(xangle - originalAngle);
			dir = (xangle < originalAngle ? 1 : -1);
		}

		//the angle label sits on the bisector of the wedge
		Point2D.Double textAnchor = new Point2D.Double(o.getX() + 35, o.getY());
		// With the example above, ma = -3PI/4 - 1*(PI/4) = -PI. The label is placed 35 px from the
		// origin along that direction.
		ma = originalAngle - dir*(delta/2);
		Point2D rotatedP = HttpUtil.rotatePoint(textAnchor, o, ma);

		//the arc takes degrees counter clockwise, so the screen angle is negated
		double degreesDelta = Math.abs(HttpUtil.toDegrees(delta));
		double degreesOrig = -1 * HttpUtil.toDegrees(originalAngle);
		// The label shows the span in degrees to 2 decimals; a delta of PI/2 gives 90.00.
		// updateBounds runs before setCenter, so the centering uses the new text size.
		this.angle.setText(CommonUtils.formatDecimal(degreesDelta, 2));
		this.angle.setWidth(200);
		this.angle.updateBounds();
		this.angle.setCenter(rotatedP);
		// The arc has a radius of 20 px around the origin. It starts at endPoint1's direction and
		// sweeps dir*degreesDelta.
		arc = new Arc2D.Double(origin.getX() - 20, origin.getY() - 20, 40, 40, degreesOrig, dir*degreesDelta, Arc2D.OPEN);
		// Stored for the origin case of removeChild and for the angle-based extra rays below.
		sa = dir*delta;

		p = new Polygon();

		//the midline ends at the average distance of both end points, rotated onto the bisector
		double d1 = HttpUtil.getDistance(o, p1);
		double d2 = HttpUtil.getDistance(o, p2);
		// For example, end points 100 px and 60 px from the origin give a midline length of 80 px
		// before any square adjustment.
		double opd = (d1 + d2)/2;
		Point2D midOrigin = new Point2D.Double(o.getX() + opd, o.getY());
		Point2D opd1 = HttpUtil.rotatePoint(midOrigin, o, ma);
		if (getWedgeSettings().getWedgeType() == WedgeType.SQUARE) {
			//square wedges end the midline at the height of the first end point
			double m = HttpUtil.getSlope(o, opd1);
			double b = o.getY() - (m*o.getX());
			opd1.setLocation((endPoint1.getY() - b)/m, endPoint1.getY());
		}

		topLines = new ArrayList();
		innerLines = new ArrayList();
		// define the lines first since we need it for end point validation
		Line2D segment; //line from origin to a point
		// The endPoint2 ray is added first and the endPoint1 ray second. This order sets the
		// vertex order of the fill polygon.
		if ((segment = createClippedLine(o, p2)) != null) {
			topLines.add(segment);
		}
		if ((segment = createClippedLine(o, p1)) != null) {
			topLines.add(segment);
		}
		if ((segment = createClippedLine(o, opd1)) != null) {
			innerLines.add(segment);
		}
		// Now do the rest if lineCount > 2
		if (getWedgeSettings().getLineCount() > 2) {
			// angle line lines .. rotate by angle from previous
			if (getWedgeSettings().isUseAngle()) {
				// Each extra ray is rotated sa from the previous one, starting at endPoint1, and
				// each extra midline is rotated sa/2 from the previous ray. A line count of 4 runs
				// the loop twice, giving two extra rays.
				Point2D lastAngle = p1;
				for (int i = 2; i < getWedgeSettings().getLineCount(); i++) {
					Point2D point = HttpUtil.rotatePoint(lastAngle, o, sa);
					if ((segment = createClippedLine(o, point)) != null) {
						topLines.add(segment);
					}
					if ((segment = createClippedLine(o, HttpUtil.rotatePoint(lastAngle, o, sa/2))) != null) {
						innerLines.add(segment);
					}
					lastAngle = point;
				}
			}
			else {
				// value lines - step on by the time and price difference between the end points
				long dt = endPoint1.getTime(graph) - endPoint2.getTime(graph);
				double dp = endPoint1.getPrice(graph) - endPoint2.getPrice(graph);
				long t = endPoint1.getTime(graph);
				double pr = endPoint1.getPrice(graph); 
				for(int i = 2; i < getWedgeSettings().getLineCount(); i++) {
					if ((segment = createClippedLine(o, graph.getPointAt(t+dt, pr+dp))) != null) {
						topLines.add(segment);
					}
					if ((segment = createClippedLine(o, graph.getPointAt(t+dt/2, pr+dp/2))) != null) {
						innerLines.add(segment);
					}
					t += dt;
					pr += dp;
				}
			}
		} 
		
		// The origin is truncated to whole pixels, and this pixel is used below to tell which end
		// of a segment is the origin.
		int ox = (int)o.getX(); int oy = (int)o.getY();
		p.addPoint(ox, oy); 
		
		Collection<Line2D> polyLines = new ArrayList();
		// With the midline on, the rays are interleaved as top0, inner0, top1, inner1 and so on,
		// so the fill reaches each midline end. Outer rays beyond the number of midlines are added
		// without a partner.
		if (getWedgeSettings().getShowMidLine()) {
			int midLineIndex = 0;
			for (Line2D s : (List<Line2D>)topLines) {
				polyLines.add(s);
				if (midLineIndex < innerLines.size()) {
					Line2D newSegment = (Line2D)innerLines.get(midLineIndex);
					polyLines.add(newSegment);
					midLineIndex++;
				}
			}
		}
		else
			polyLines.addAll(topLines);

		Point2D last = o;
		for (Line2D s : polyLines) {
			// The far end is used. If a segment's P2 truncates to the origin pixel, P1 is taken
			// instead.
			Point2D pm = s.getP2();
			int x = (int)pm.getX();
			int y = (int)pm.getY();
			if (x == ox && y == oy) {
				pm = s.getP1();
				x = (int)pm.getX();
				y = (int)pm.getY();
			} 
			
			// When two consecutive ends lie on adjacent chart edges, the shared corner is added so
			// the fill follows the border. The edge test uses exact equality with the edge
			// coordinates.
			Point2D lm = last;
			if (lm.getX() == getLeftX() && pm.getY() == getTopY() || pm.getX() == getLeftX() && lm.getY() == getTopY())
				p.addPoint(getLeftX(), getTopY());
			else if (lm.getX() == getLeftX() && pm.getY() == getBottomY() || pm.getX() == getLeftX() && lm.getY() == getBottomY())
				p.addPoint(getLeftX(), getBottomY());
			else if (lm.getX() == getRightX() && pm.getY() == getTopY() || pm.getX() == getRightX() && lm.getY() == getTopY())
				p.addPoint(getRightX(), getTopY());
			else if (lm.getX() == getRightX() && pm.getY() == getBottomY() || pm.getX() == getRightX() && lm.getY() == getBottomY())
				p.addPoint(getRightX(), getBottomY());
			else if (getWedgeSettings().getExtended() && (lm.getX() == getLeftX() && pm.getX() == getRightX() || pm.getX() == getLeftX() && lm.getX() == getRightX())) {
				// Extended rays that end on opposite left and right edges get both top corners, or
				// both bottom corners, when both ends are on the same side of the origin.
				// Otherwise no corner is added.
				if (lm.getY() < o.getY() && pm.getY() < o.getY()) {
					p.addPoint(getLeftX(), getTopY());
					p.addPoint(getRightX(), getTopY());
				}
				else if (lm.getY() > o.getY() && pm.getY() > o.getY()) {
					p.addPoint(getLeftX(), getBottomY());
					p.addPoint(getRightX(), getBottomY());
				}
			}
			p.addPoint(x, y);

			last = pm;
		}

		// The polygon is closed back at the origin.
		p.addPoint(ox, oy);

		//the bounds must cover all lines of the wedge
		double minX = getMinX3(new Shape[0]), maxX = getMaxX3(new Shape[0]), 
				minY = getMinY3(new Shape[0]), maxY = getMaxY3(new Shape[0]);

		for (Line2D s : (List<Line2D>)polyLines) {
			if (minX > s.getX1()) minX = s.getX1();
			if (minX > s.getX2()) minX = s.getX2();
			if (maxX < s.getX1()) maxX = s.getX1();
			if (maxX < s.getX2()) maxX = s.getX2();
			if (minY > s.getY1()) minY = s.getY1();
			if (minY > s.getY2()) minY = s.getY2();
			if (maxY < s.getY1()) maxY = s.getY1();
			if (maxY < s.getY2()) maxY = s.getY2();
		}

		// The styled shapes from the previous pass are dropped before the ratio arcs are rebuilt.
		this.styledShapes = new ArrayList();
		if (getWedgeSettings().isRatioVisible()) {
			// Ratio arcs use endPoint1's distance from the origin as the unit radius and sweep the
			// same signed span as the angle arc.
			addRatioLines(o, p1, dir*degreesDelta);
		}
		
		super.afterChange();

		// The angle label and the side labels extend the box only when they are drawn. setBounds
		// also unions with the current bounds, so this call never shrinks the box. The offset is
		// then set to minus half the width and height.
		Rectangle2D b = computeBounds(minX, maxX, minY, maxY);
		if (this.showAngleLabel()) {
			b = b.createUnion(angle.getBounds());
		}
		if (this.isSettingsAccessible()) {
			b = b.createUnion(l.getBounds());
			b = b.createUnion(r.getBounds());
		}
		
		setBounds(getBounds3().createUnion(b));

		setOffset2(-1*getBounds3().getWidth()/2, -1*getBounds3().getHeight()/2);
	}

	/**
	 * Each arc has a radius of distance*ratio. A wedge shorter than 50 px gets no arcs. less
	 * counts ratios below 1 and between counts ratios strictly between 1 and 2; these counts
	 * decide whether the thinning below applies.
	 */
	private void addRatioLines(Point2D o, Point2D e, double angle) {
		if (!getWedgeSettings().isRatioVisible()) return;

		colorIndex = 0;
		List ratios = null;
		double distance = HttpUtil.getDistance(o, e);
		double q = Math.abs(distance);
		if (q < 50) return;

		RatioSet d = getWedgeSettings().getRatioSetFor(getWedgeSettings().getRatioComponent());
		if (d == null) return;
		ratios = getLevels(getWedgeSettings().getRatioComponent());

		int less = 0, between = 0;
		for (TextSpec ratio : (List<TextSpec>)ratios) {
			double r = ratio.size;
			if (r < 1) ++less;
			else if (r > 1 && r < 2) ++between;
		}

		//start angle of the arcs in degrees
		double a = -1.0 * HttpUtil.toDegrees(HttpUtil.getAngle(o, e));

		//when there are many ratios, some of them are only drawn on larger wedges
		for (TextSpec ratio : (List<TextSpec>)ratios) {
			double r = ratio.size;
			// Ratios above 1 wait for the extended pass below. A ratio of exactly 1 is still drawn
			// here.
			if (r > 1 || r == 0) continue; //skip extended ratios and ratios that are 0
			if (d.isFibonacci()) {
				if (CommonUtils.isOneOf((Double)r, 0.146, 0.236, 0.500, 0.786, 0.887)) {
					// With five or more Fibonacci ratios below 1, the listed values are thinned by
					// wedge size: 0.146 and 0.887 need 400 px, and 0.236, 0.5 and 0.786 need 200
					// px. At 250 px, 0.236 is drawn and 0.146 is not. Values not in the list are
					// always drawn.
					if (less >= 5) {
						if (q >= 400 && CommonUtils.isOneOf((Double)r, 0.146, 0.887)) {
							addRatioLine(o, distance*r, a, angle, CommonUtils.formatRatio(r, 1), ratio);
						}
						if (q >= 200 && CommonUtils.isOneOf((Double)r, 0.500, 0.236, 0.786)) {
							addRatioLine(o, distance*r, a, angle, CommonUtils.formatRatio(r, 1), ratio);
						}
						continue;
					}
				}
			}
			else if (d.isGann()) {
				if (CommonUtils.isOneOf((Double)r, 0.0625, 0.125, 0.250, 0.333, 0.750)) {
					// Gann sets with four or more ratios below 1 are thinned the same way: 0.0625,
					// 0.125 and 0.333 need 200 px, and 0.25 and 0.75 need 75 px.
					if (less >= 4) {
						if (q >= 200 && CommonUtils.isOneOf((Double)r, 0.0625, 0.125, 0.333)) {
							addRatioLine(o, distance*r, a, angle, CommonUtils.formatRatio(r, 1), ratio);
						}
						if (q >= 75 && CommonUtils.isOneOf((Double)r, 0.250, 0.750)) {
							addRatioLine(o, distance*r, a, angle, CommonUtils.formatRatio(r, 1), ratio);
						}
						continue;
					}
				}
			}

			//add ratio
			addRatioLine(o, distance*r, a, angle, CommonUtils.formatRatio(r, 1), ratio);
		}

		// Ratios above 1 are drawn only on extended wedges. When between is 4 or more, the listed
		// values need 300 px or 150 px depending on the value.
		if (!getWedgeSettings().getExtended()) return;
		for (TextSpec ratio : (List<TextSpec>)ratios) {
			double r = ratio.size;
			if (r <= 1) continue; //only extended ratios
			if (d.isFibonacci()) {
				if (CommonUtils.isOneOf((Double)r, 1.146, 1.236, 1.500, 1.786, 1.887)) {
					if (between >= 4) {
						if (q >= 300 && CommonUtils.isOneOf((Double)r, 1.146, 1.887)) {
							addRatioLine(o, distance*r, a, angle, CommonUtils.formatRatio(r, 1), ratio);
						}
						if (q >= 150 && CommonUtils.isOneOf((Double)r, 1.236, 1.500, 1.786)) {
							addRatioLine(o, distance*r, a, angle, CommonUtils.formatRatio(r, 1), ratio);
						}
						continue;
					}
				}
			}
			else if (d.isGann()) {
				if (CommonUtils.isOneOf((Double)r, 1.125, 1.250, 1.333, 1.750)) {
					if (between >= 4) {
						if (q >= 300 && CommonUtils.isOneOf((Double)r, 1.125, 1.333)) {
							addRatioLine(o, distance*r, a, angle, CommonUtils.formatRatio(r, 1), ratio);
						}
						if (q >= 150 && CommonUtils.isOneOf((Double)r, 1.250, 1.750)) {
							addRatioLine(o, distance*r, a, angle, CommonUtils.formatRatio(r, 1), ratio);
						}
						continue;
					}
				}
			}
			//add ratio
			addRatioLine(o, distance*r, a, angle, CommonUtils.formatRatio(r, 1), ratio);
		}
	}

	/**
	 * Draws a circle of radius d centered on the origin, starting at angle x and sweeping a. It is
	 * skipped when it misses the graph bounds. The label sits at radius d on the bisector ma.
	 */
	private void addRatioLine(Point2D o, double d, double x, double a, String text, TextSpec ratio) {
		Arc2D arc = new Arc2D.Double(o.getX() - d, o.getY() - d, 2*d, 2*d, x, a, Arc2D.OPEN);
		if (!arc.intersects(graph.getGraphBounds())) return;
		TextBox lb = new TextBox(text, ratio.getFont(), new Insets(1, 3, 1, 1), true);
		applyTextColors(lb);
		lb.setCenter(HttpUtil.rotatePoint(new Point2D.Double(o.getX() + d, o.getY()), o, ma));
		StyledShape s = new StyledShape(this, arc, lb, getLineColor(), LineStyles.THIN_SOLID_LINE, ratio.size, ratio.textStyle);
		// The outline stays an open arc, while baseShape gets a PIE clone so any fill covers the
		// sector back to the origin.
		Arc2D fillArc = (Arc2D)arc.clone();
		fillArc.setArcType(Arc2D.PIE);
		s.baseShape = fillArc;
		styledShapes.add(s);
	}

	@Override
	protected final Line2D createClippedLine(Point2D start, Point2D end) {
		// Without extension, the origin-to-end segment is clipped as it is. With extension, the
		// end is first pushed out to the chart edge by extendToRightEdge.
		if (!getWedgeSettings().getExtended()) return HttpUtil.clipLine(start, end, graph.getGraphBounds());
		Point2D clipPoint;
		if (getWedgeSettings().getExtended()) clipPoint = extendToRightEdge(start, end);		else clipPoint = end;
		return HttpUtil.clipLine(start, clipPoint, graph.getGraphBounds());
	}

	@Override
	protected final Point2D extendToRightEdge(Point2D p1, Point2D p2) {
		double gx, gy;
		double m = HttpUtil.getSlope(p1, p2);
		gx = getRightX();
		if (p1.getX() > p2.getX()) gx = getLeftX();
		if (m == Double.POSITIVE_INFINITY) {
			gy = getBottomY();
			gx = p1.getX();
		}
		else if (m == Double.NEGATIVE_INFINITY) {
			gy = 0;
			gx = p1.getX();
		}
		else {
			double b = p1.getY() - (m*p1.getX());
			gy = (m*gx) + b;
			if (gy < 0) {
				gy = 0;
				gx = -b/m;
			}
		}
		return new Point2D.Double(gx, gy);
	}

	@Override
	public final List getPoints() {
		return lineTypes;
	}

	@Override
	public final List getLines() {
		return alertConditions;
	}

	/**
	 * Mirrors all three x coordinates about the middle of their x range and leaves y unchanged.
	 * The x values 10, 50 and 90 have a center of 50 and become 90, 50 and 10.
	 */
	public final void centerPoints() {
		double min = CommonUtils.minimum(origin.getX(), endPoint1.getX(), endPoint2.getX());
		double max = CommonUtils.maximum(origin.getX(), endPoint1.getX(), endPoint2.getX());
		double center = (min + max) / 2;
		double xdiff = origin.getX() - center;
		origin.setLocation(center - xdiff, origin.getY());
		xdiff = endPoint1.getX() - center;
		endPoint1.setLocation(center - xdiff, endPoint1.getY());
		xdiff = endPoint2.getX() - center;
		endPoint2.setLocation(center - xdiff, endPoint2.getY());
	}

	@Override
	public final boolean hasValue(String pointName) {
		Graph g = graph;
		AnchorPoint p1 = getTopOrBottomPoint(pointName);
		AnchorPoint p2 = origin;

		if (p1 == null || g == null || p2 == null) return false;
		// The anchor is before our start point
		if (p2.getTime(g) > p1.getTime(g)) {
			if (p2.getTime(g) >= g.getLastCandleEnd())
				return true;
			return false;
		}
		// Our starting point is after the anchor so we need to draw out the
		// line to the end of the chart
		if (p1.getTime(g) >= g.getLastCandleEnd()) return true;
		if (!getStudy().getExtended()) return false;

		if (p1.getX() > p2.getX()) return true;
		return false;
	}

	@Override
	public final Double getValue(String pointName) {
		Graph g = graph;
		AnchorPoint p1 = origin;
		AnchorPoint p2 = getTopOrBottomPoint(pointName);
		if (g == null || p1 == null || p2 == null) return null;

		//The anchor is before our start point
		if (p1.getTime(g) > p2.getTime(g)) {
			if (p1.getTime(g) < g.getLastCandleEnd()) return null;
			//get the slope and intersection, then convert to price
			double m = HttpUtil.getSlope(p2.getAnchor(), p1.getAnchor());
			double b = p2.getY() - (m * p2.getX());

			double y = m * g.getRightEdge() + b;
			if (!CommonUtils.isFinite(y)) return null;
			return g.toPriceY(y);
		}

		// Our starting point is after the anchor so we need to draw out the line to the end of the chart
		if (p2.getTime(g) < g.getLastCandleEnd() && !getStudy().getExtended()) return null;
		double m = HttpUtil.getSlope(p1.getAnchor(), p2.getAnchor());
		double b = p1.getY() - (m * p1.getX());

		double y = m * g.getRightEdge() + b;
		if (!CommonUtils.isFinite(y)) return null;
		
		return g.toPriceY(y);
	}
	
	@Override
	public final Point2D getPosition(String pointName) {
		Graph g = graph;
		AnchorPoint p1 = origin;
		AnchorPoint p2 = getTopOrBottomPoint(pointName);
		if (g == null || p1 == null || p2 == null) return null;

		double x = g.getRightEdge();
		//The anchor is before our start point
		if (p1.getTime(g) > p2.getTime(g)) {
			if (p1.getTime(g) < g.getLastCandleEnd()) return null;
			//get the slope and intersection at the right edge
			double m = HttpUtil.getSlope(p2.getAnchor(), p1.getAnchor());
			double b = p2.getY() - (m * p2.getX());

			double y = m * g.getRightEdge() + b;
			if (!CommonUtils.isFinite(y)) return null;
			return new Point2D.Double(x, y);
		}

		// Our starting point is after the anchor so we need to draw out the line to the end of the chart
		if (p2.getTime(g) < g.getLastCandleEnd() && !getStudy().getExtended()) return null;
		double m = HttpUtil.getSlope(p1.getAnchor(), p2.getAnchor());
		double b = p1.getY() - (m * p1.getX());

		double y = m * g.getRightEdge() + b;
		if (!CommonUtils.isFinite(y)) return null;
		
		return new Point2D.Double(x, y);
	}

	/**
	 * A smaller y is higher on screen, so the top line uses the end point with the smaller y. Any
	 * other name, null included, selects the bottom point. Ties go to endPoint2.
	 */
	private AnchorPoint getTopOrBottomPoint(String pointName) {
		if (endPoint1 == null || endPoint2 == null) return null;
		if (CommonUtils.equalObjects(pointName, "WEDGE_TOP_LINE")) {
			return (endPoint1.getY() < endPoint2.getY() ? endPoint1 : endPoint2);
		} else {
			return (endPoint1.getY() > endPoint2.getY() ? endPoint1 : endPoint2);
		}
	}

	@Override
	public final ChartDrawing getStudy() {
		return getWedgeSettings();
	}

	@Override
	public final Figure2 getStyle() {
		return getWedgeSettings();
	}
}
