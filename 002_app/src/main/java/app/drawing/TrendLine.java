/*
 * Draws and edits a two-point line on a chart, backed by a LineDrawing definition that holds its
 * points, line type and ratio options. initialize2 builds two draggable end labels and two side
 * handles used by retracement and extension ratios. removeChild, after the base removal, turns a
 * side handle's position into ratio offsets and width, or constrains the end points. afterChange
 * then rebuilds the ratio shapes, clipped line, optional circle, handle positions and bounds,
 * which doPaint, contains5 and isApplicable read. getValue and getPosition project the line to the
 * graph's right edge, and the tooltip and both menu builders read the same definition.
 */
package app.drawing;

import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.Handle;
import app.api.InteractiveItem;
import app.api.PointItem;
import app.api.TextBox;
import app.chart.ChartPoint;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart.LineLayout;
import app.chart.settings2.LineGeneralPanel;
import app.chart.settings2.LineGeneralTabFactory;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.data.PriceGraph;
import app.drawing2.ChartDrawing;
import app.drawing2.FibRatioDrawing;
import app.drawing2.LineDrawing;
import app.io.Figure2;
import app.io.FigureModel;
import app.layout.UiUtil;
import app.license.CurrentLicense;
import actions.ActionGroup;
import veldevel.ApplyRatioPresetAction;
import veldevel.NamedSelectAction;
import veldevel.NamedSetAction;
import draw.label.AlignedLabel;
import draw.label.AnchorPoint;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.LineType;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.HandleTransform;
import com.melsanex.platform.ui.draw.component.StyledShape;

import flagM.ChangeRecord;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class TrendLine extends DrawingComponent implements HandleTransform, PointItem {
	/**
	 * Line angle in degrees from horizontal, set by afterChange only while the angle is visible;
	 * doPaint uses it to size the arc.
	 */
	private double angle = 0;

	/**
	 * End labels made in initialize2 from the definition's START and END points; null before
	 * initialize2 and after dispose, which getValue, getPosition and getTooltipText check for.
	 */
	private AlignedLabel startPoint, endPoint;
	/**
	 * Side handles placed at the ratio width to the right of the line; their heights carry the
	 * start and end ratio offsets, and afterChange shows them only for retracements and
	 * extensions.
	 */
	private Handle leftHandle, rightHandle;
	/**
	 * Clipped line from the latest afterChange, used for painting and hit tests; null until
	 * afterChange has run once.
	 */
	private Line2D line;
	/**
	 * Circle outline for circle-radius and circle-diameter lines, rebuilt by afterChange and
	 * cleared by isApplicable when off screen.
	 */
	private Ellipse2D hitArea;
	/**
	 * label is laid out by styleLabel in afterChange; angleLabel shows the angle in degrees with
	 * two decimals.
	 */
	private TextBox label, angleLabel;
	/** Set by SegmentDrawing, whose line is a transient measuring segment. */
	protected boolean segmentMode;

	/**
	 * One shared entry built when the class loads; getPoints hands this same list to every
	 * instance.
	 */
	private static List typeList = new ArrayList();
	
	static {
		typeList.add(new NVP(Messages.getString("LBL_TREND_LINE"), "TREND_LINE"));
	}
	
	/**
	 * Alert conditions read once per class load and returned by getLines.
	 */
	private static List conditions;
	static {
		conditions = AlertOperator.getConditions();
	}
	
	/**
	 * Casts the area to Graph and starts from screen points (0,100) and (100,0), which the graph
	 * turns into data points for a TREND definition.
	 */
	public TrendLine(DrawableArea g) { this((Graph) g, new Point2D.Double(0, 100), new Point2D.Double(100, 0)); }

	public TrendLine(LineDrawing def, Graph g) { super(def, g); }
	/**
	 * Screen points are converted to data points first, so the definition stores chart
	 * coordinates, not pixels.
	 */
	public TrendLine(Graph g, Point2D p1, Point2D p2) { super(new LineDrawing(g.toDataPointFromPoint(p1), g.toDataPointFromPoint(p2), LineType.TREND), g); }
	
	@Override
	public synchronized final void dispose() {
		super.dispose();
		hitArea = null;
		if (angleLabel != null) angleLabel.release();
		angleLabel = null;
		endPoint = null;
		rightHandle = null;
		if (label != null) label.release();
		line = null;
		startPoint = null;
		leftHandle = null;
	}
	
	@Override
	public final ComponentPropertiesDialog2 createSettingsDialog() {
		return new LineGeneralPanel(this);		
	}
	
	@Override
	public final ComponentPropertiesDialog createPropertiesPopup() {
		return new LineGeneralTabFactory(this);
	}
	
	@Override
	public String getTypeName() {
		// Kinds are tested in a fixed order and the first match wins, so a definition flagged as
		// both retracement and fan reports as a retracement; each ratio kind has a Gann and a Fib
		// name.
		if (getTrendLine().isRetracement()) {
			if (getTrendLine().isGann()) return Messages.getString("CMP_GANN_RETRACEMENT");
			else return Messages.getString("CMP_FIB_RETRACEMENT");
		}
		if (getTrendLine().isExtension()) {
			if (getTrendLine().isGann()) return Messages.getString("CMP_GANN_EXTENSION");
			else return Messages.getString("CMP_FIB_EXTENSION");
		}
		if (getTrendLine().isCircle()) {
			if (getTrendLine().isGann()) return Messages.getString("CMP_GANN_CIRCLE");
			else return Messages.getString("CMP_FIB_CIRCLE");
		}
		if (getTrendLine().isFan()) {
			if (getTrendLine().isGann()) return Messages.getString("CMP_GANN_FAN");
			else return Messages.getString("CMP_FIB_FAN");
		}
		if (getTrendLine().isArc()) {
			if (getTrendLine().isGann()) return Messages.getString("CMP_GANN_ARC");
			else return Messages.getString("CMP_FIB_ARC");
		}
		if (getTrendLine().isHalfArc()) {
			if (getTrendLine().isGann()) return Messages.getString("CMP_GANN_HALF_ARC");
			else return Messages.getString("CMP_FIB_HALF_ARC");
		}
		// Circle and plain line types are checked only after every ratio kind, and the extended
		// name only when nothing else matched.
		if (getTrendLine().isCircleDiameter()) return Messages.getString("CMP_CIRCLE_DIAMETER");
		if (getTrendLine().isCircleRadius()) return Messages.getString("CMP_CIRCLE_RADIUS");
		if (getTrendLine().getLineType() == LineType.VERTICAL) return Messages.getString("CMP_VERTICAL_LINE");
		if (getTrendLine().getLineType() == LineType.HORIZONTAL) return Messages.getString("CMP_HORIZONTAL_LINE");
		if (getTrendLine().getExtended()) return Messages.getString("CMP_EXTENDED_LINE");
		return Messages.getString("CMP_TREND_LINE");
	}

	@Override
	public final List getPoints() { return typeList; }

	@Override
	public final List getLines() { return conditions; }
	
	@Override
	public final Double getValue(String name) {
		Graph g = graph;
		AlignedLabel p1 = startPoint, p2 = endPoint;
		if (g == null || p1 == null || p2 == null) return null;
		if (!hasValue(name)) return null;
		// Ordering by x makes p1 the leftmost point; equal x means a vertical line with no single
		// value at the edge, so null is returned before any slope is taken.
		if (p1.getX() > p2.getX()) { AlignedLabel swap = p1; p1 = p2; p2 = swap; }
		if (p1.getX() == p2.getX()) return null;
		double slope = HttpUtil.getSlope(p1.getAnchor(), p2.getAnchor());
		double b = p1.getY() - slope * p1.getX();
		double y = slope * g.getRightEdge() + b;
		// A y that CommonUtils.isValid rejects gives null instead of a price.
		if (!CommonUtils.isValid(y)) return null;
		return g.toPriceY(y);
	}

	@Override
	public final Point2D getPosition(String name) {
		Graph g = graph;
		AlignedLabel p1 = startPoint, p2 = endPoint;
		if (g == null || p1 == null || p2 == null) return null;
		if (!hasValue(name)) return null;
		if (p1.getX() > p2.getX()) { AlignedLabel swap = p1; p1 = p2; p2 = swap; }
		if (p1.getX() == p2.getX()) return null;
		double x = g.getRightEdge();
		double slope = HttpUtil.getSlope(p1.getAnchor(), p2.getAnchor());
		double b = p1.getY() - slope * p1.getX();
		double y = slope * x + b;
		return new Point2D.Double(x, y);
	}

	@Override
	protected final void initialize2() {
		// Children container is prepared before any addChild call below.
		ensureChildren();
		startPoint = new AlignedLabel(this, getTrendLine().getPoint(Coordinate.START));
		startPoint.setDraggable(true);
		// Only the end label is built with TYPE_POINT; the start label uses the default handle
		// type.
		endPoint = new AlignedLabel(this, getTrendLine().getPoint(Coordinate.END), Handle.TYPE_POINT);
		endPoint.setDraggable(true);
		// Horizontal lines put both labels below their points.
		if (getTrendLine().getLineType() == LineType.HORIZONTAL) {
			startPoint.setAlign(com.melsanex.platform.common.Enums.Align.BOTTOM);
			endPoint.setAlign(com.melsanex.platform.common.Enums.Align.BOTTOM);
		}
		// Side handles are children, so they take part in dragging and removeChild; the text boxes
		// below are not children and are painted directly by doPaint.
		leftHandle = new Handle(22, this, Handle.TYPE_SIDE);
		rightHandle = new Handle(22, this, Handle.TYPE_SIDE);
		
		addChild(startPoint);
		addChild(endPoint);
		addChild(leftHandle);
		addChild(rightHandle);

		label = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
		label.setAlignment(com.melsanex.common.Enums.Text.Align.HCENTER);
		label.setOutline(Outline.ROUNDED);
		
		angleLabel = new TextBox("", ChartDefaults.getPanelFont());
		angleLabel.setAntiAliased(true);
	}

	@Override
	public void showFxPopup(ContextMenu menu, Point p) {
		// When addRatioMenu fills the menu, this returns at once, with no default items and no
		// base items.
		if (addRatioMenu(menu, p)) return;
		final LineDrawing def = getTrendLine();
		addDefaultItems(menu);
		addAction(menu, Action.CREATE_COMPONENT_ALERT);
		addAction(menu, Action.SHOW_INFO);
		// TREND lines get the full menu; every other type gets only set-price (horizontal only),
		// extend and midpoint items.
		if (def.getLineType() == LineType.TREND) {
			if (Entitlements.hasAnyAdvComponent()) {
				addAction(menu, Action.SHOW_ANGLE);
				// Checked state is read when the menu is built; the action toggles the relative
				// flag of the item it runs on.
				addComponentItem(menu, "SET_RELATIVE_END", isRelativeEnd(), i -> ((TrendLine)i).setRelativeEnd(!((TrendLine)i).isRelativeEnd()));
			}
			addAction(menu, Action.EXTEND);
			addAction(menu, Action.EXTEND_LEFT);
			if (Entitlements.hasAdvRatios()) {
				Menu m = addSubMenu(menu, "LBL_RATIOS");
				addMenuItem(m, "RATIO_SETTINGS", e -> showSettingsDialog());
				addPresetMenu(m.getItems());
				addRatioSetMenu(m.getItems());
				addRatioStyleMenu(m.getItems());
				addPreferenceMenu(m.getItems());
				// Retracement and extension switches are left out for fan, arc, half-arc and
				// circle kinds.
				if (!def.isFan() && !def.isArc() && !def.isHalfArc() && !def.isCircle()) {
					addSeparator(m);
					addAction(m, Action.RATIO_RETRACEMENT);
					addAction(m, Action.RATIO_EXTENSION);
				}
			}
			else addMenuItem(menu, "RATIO_SETTINGS", e -> showSettingsDialog());
			
			Menu lineMenu = addSubMenu(menu, "LBL_LINE");
			addAction(lineMenu, Action.SHOW_MIDPOINT);
			addAction(lineMenu, Action.CIRCLE_RADIUS);
			addAction(lineMenu, Action.CIRCLE_DIAMETER);
			addComponentItem(lineMenu, "FLIP_LINE", Icon.FLIP, i -> ((TrendLine)i).flip());
			// Turns by π/2 and π/4 radians around the line's midpoint through rotateBy.
			addComponentItem(lineMenu, "ROTATE90_LINE", Icon.ROTATE, i -> ((TrendLine)i).rotateBy(1.5707963267948966));
			addComponentItem(lineMenu, "ROTATE45_LINE", Icon.ROTATE, i -> ((TrendLine)i).rotateBy(0.7853981633974483));
			// Enabled only with more than one selected item. Each other selected PointItem keeps
			// its start and has its end turned about it to the primary line's angle; items already
			// at the primary slope are left alone.
			addMenuItem(lineMenu, graph.getSelectedItems().size() > 1, "PARALLEL_LINE", Icon.PARALLEL_LINES, e -> {
				Graph g = getGraph2();
				if (CommonUtils.isEmpty(g.getSelectedItems())) return;
				InteractiveItem src = g.getPrimarySelection();
				if (!(src instanceof PointItem)) return;
				FigureModel m = g.getContext();
				try {
					// All edits share one update bracket, and the finally block closes it even if
					// an edit throws.
					m.beginUpdate();
					PointItem line = (PointItem)src;
					double slope = HttpUtil.getSlope(line.getStartPoint(), line.getEndPoint());
					for (InteractiveItem i : g.getSelectedItems()) {
						if (!(i instanceof PointItem)) continue;
						// Record is opened before the move and closed after it, so applyEdit gets
						// the item's state on both sides.
						ChangeRecord rec = new ChangeRecord(i.asDataSource(), m);
						PointItem ci = (PointItem)i;
						if (ci == line) continue;
						Point2D p2 = ci.getStartLocation();
						Point2D p1 = ci.getEndLocation();
						double cs = HttpUtil.getSlope(p2, p1);
						if (cs != slope) {
							// rotate the end point around the start point to match the primary line's slope
							ci.setEndLocation(HttpUtil.rotatePoint(p1, p2, -(HttpUtil.getAngle(p2, p1) - HttpUtil.getAngle(line.getStartPoint(), line.getEndPoint()))));
							rec.end();
							m.applyEdit(rec);
						}
					}
				}
				finally {m.endUpdate();}
			});
			// Needs more than two selected items; spacing is left to LineLayout.spreadLines.
			addMenuItem(lineMenu, graph.getSelectedItems().size() > 2, "PARALLEL_EQUIDISTANT_LINE", Icon.PARALLEL_EQUIDISTANT, e -> LineLayout.spreadLines(getGraph2()));
		}
		else {
			if (getTrendLine().getLineType() == LineType.HORIZONTAL) addAction(menu, Action.SET_PRICE);
			addAction(menu, Action.EXTEND);
			addAction(menu, Action.EXTEND_LEFT);
			addAction(menu, Action.SHOW_MIDPOINT);
		}
		// Base menu items always come after this class's items when this point is reached.
		super.showFxPopup(menu, p);
	}
	
	public final void rotateBy(double angle) {
		// Both points turn about the midpoint, so the length is kept. A horizontal line from (0,0)
		// to (100,0) turned a quarter turn ends up vertical through (50,0), 50 px either side.
		Point2D mp = HttpUtil.getMidpoint(startPoint.getAnchor(), endPoint.getAnchor()); 
		Point2D np1 = HttpUtil.rotatePoint(startPoint.getAnchor(), mp, angle); 
		Point2D np2 = HttpUtil.rotatePoint(endPoint.getAnchor(), mp, angle); 
		setPoints(np1, np2);
	}
	
	@Override
	protected final void beforeProperties() {
		ActionGroup head = new ActionGroup("Configure Line");
		if (Entitlements.hasAlerts()) head.addDescriptor(ChartActions.CREATE_CMP_ALERT);
		head.addDescriptor(ChartActions.SHOW_INFO);

		if (getTrendLine().getLineType() == LineType.TREND) {
			if (Entitlements.hasAnyAdvComponent()) {
				head.addDescriptor(ChartActions.SHOW_ANGLE);
				head.addDescriptor(ChartActions.SET_RELATIVE_END);
			}
			head.addDescriptor(ChartActions.EXTEND);
			head.addDescriptor(ChartActions.EXTEND_LEFT);
			ActionGroup ratios = new ActionGroup(Messages.getString("LBL_RATIOS"));
			head.addGroup(ratios);
			if (Entitlements.hasAdvRatios()) {
				if (!CommonUtils.isEmpty(ChartDefaults.getRatioPresets())) {
					ActionGroup presets = new ActionGroup(Messages.getString("LBL_RATIO_PRESETS"));
					for (String preset : ChartDefaults.getRatioPresets().keySet())
						presets.addAction( new ApplyRatioPresetAction(getParent(), preset));
					ratios.addGroup(presets);
				}
				ActionGroup sets = new ActionGroup(Messages.getString("LBL_RATIO_SET"));
				ratios.addGroup(sets);
				for (String set : ChartDefaults.getRatioSets().keySet())
					sets.addAction(new NamedSelectAction(getParent(), set));
				ActionGroup styles = new ActionGroup(Messages.getString("LBL_RATIO_STYLE"));
				for (String style : ChartDefaults.getRatioStyles().keySet())
					styles.addAction(new NamedSetAction(getParent(), style));
				ratios.addGroup(styles);
				ratios.addDescriptor(ChartActions.RATIO_SETTINGS);
				ActionGroup pref = new ActionGroup(Messages.getString("LBL_PREFERENCES"));
				ratios.addGroup(pref);
				pref.addDescriptor(ChartActions.SHOW_LABELS);
				pref.addDescriptor(ChartActions.SHOW_SRC_LINES);
				pref.addDescriptor(ChartActions.SHOW_RATIO_FILL);
				pref.addDescriptor(ChartActions.SHOW_RATIO_PRICE);
				pref.addDescriptor(ChartActions.RATIO_EXTEND_LEFT);
				pref.addDescriptor(ChartActions.RATIO_EXTEND_RIGHT);
				ActionGroup align = new ActionGroup(Messages.getString("LBL_ALIGN"), true);
				pref.addGroup(align);
				align.addDescriptor(ChartActions.LABEL_ALIGN_LEFT);
				align.addDescriptor(ChartActions.LABEL_ALIGN_MIDDLE);
				align.addDescriptor(ChartActions.LABEL_ALIGN_RIGHT);
				ActionGroup origins = new ActionGroup(Messages.getString("LBL_RATIO_ORIGIN"));
				origins.addDescriptor(ChartActions.ORIGIN_START);
				origins.addDescriptor(ChartActions.ORIGIN_LINE);
				origins.addDescriptor(ChartActions.ORIGIN_END);
				pref.addGroup(origins);
				ratios.addSeparator();
				ratios.addDescriptor(ChartActions.RATIO_RETRACEMENT);
				ratios.addDescriptor(ChartActions.RATIO_EXTENSION);
				ratios.addDescriptor(ChartActions.RATIO_CIRCLE);
				ratios.addDescriptor(ChartActions.GANN_FAN);
				ratios.addDescriptor(ChartActions.RATIO_FAN);
				ratios.addDescriptor(ChartActions.RATIO_ARC);
				ratios.addDescriptor(ChartActions.RATIO_HALF_ARC);
			}
			else {
				if (CurrentLicense.getEdition() == Edition.TRADE) {
					ActionGroup sets = new ActionGroup(Messages.getString("LBL_RATIO_SET"));
					ratios.addGroup(sets);
					for (String set : ChartDefaults.getRatioSets().keySet())
						sets.addAction(new NamedSelectAction(getParent(), set));
					ActionGroup styles = new ActionGroup(Messages.getString("LBL_RATIO_STYLE"));
					for (String style : ChartDefaults.getRatioStyles().keySet())
						styles.addAction(new NamedSetAction(getParent(), style));
					ratios.addGroup(styles);
					ratios.addDescriptor(ChartActions.RATIO_SETTINGS);
					ActionGroup pref = new ActionGroup(Messages.getString("LBL_PREFERENCES"));
					ratios.addGroup(pref);
					pref.addDescriptor(ChartActions.SHOW_LABELS);
					pref.addDescriptor(ChartActions.SHOW_SRC_LINES);
					pref.addDescriptor(ChartActions.SHOW_RATIO_FILL);
					pref.addDescriptor(ChartActions.SHOW_RATIO_PRICE);
					pref.addDescriptor(ChartActions.RATIO_EXTEND_LEFT);
					pref.addDescriptor(ChartActions.RATIO_EXTEND_RIGHT);
					ActionGroup align = new ActionGroup(Messages.getString("LBL_ALIGN"), true);
					pref.addGroup(align);
					align.addDescriptor(ChartActions.LABEL_ALIGN_LEFT);
					align.addDescriptor(ChartActions.LABEL_ALIGN_MIDDLE);
					align.addDescriptor(ChartActions.LABEL_ALIGN_RIGHT);
					ActionGroup origins = new ActionGroup(Messages.getString("LBL_RATIO_ORIGIN"));
					origins.addDescriptor(ChartActions.ORIGIN_START);
					origins.addDescriptor(ChartActions.ORIGIN_LINE);
					origins.addDescriptor(ChartActions.ORIGIN_END);
					pref.addGroup(origins);
					ratios.addSeparator();
				}
				ratios.addDescriptor(ChartActions.RATIO_RETRACEMENT);
				ratios.addDescriptor(ChartActions.RATIO_EXTENSION);
			}

			ActionGroup line = new ActionGroup(Messages.getString("LBL_LINE"));
			head.addGroup(line);
			line.addDescriptor(ChartActions.SHOW_MIDPOINT);
			line.addDescriptor(ChartActions.FLIP_LINE);
			// In the TREND branch circle radius and diameter need the advanced-component
			// entitlement; in the other branch they are always added.
			if (Entitlements.hasAnyAdvComponent()) {
				line.addDescriptor(ChartActions.CIRCLE_RADIUS);
				line.addDescriptor(ChartActions.CIRCLE_DIAMETER);
			}
			line.addDescriptor(ChartActions.ROTATE90_LINE);
			line.addDescriptor(ChartActions.ROTATE45_LINE);
			line.addDescriptor(ChartActions.PARALLEL_LINE);
			line.addDescriptor(ChartActions.PARALLEL_EQUIDISTANT_LINE);
		}
		else {
			if (getTrendLine().getLineType() == LineType.HORIZONTAL) head.addDescriptor(ChartActions.SET_PRICE);
			head.addDescriptor(ChartActions.EXTEND);
			head.addDescriptor(ChartActions.EXTEND_LEFT);
			head.addDescriptor(ChartActions.SHOW_MIDPOINT);
			head.addDescriptor(ChartActions.CIRCLE_RADIUS);
			head.addDescriptor(ChartActions.CIRCLE_DIAMETER);
		}
		
		// Group is registered only after it is fully built.
		addPopupGroup(head);
	}
	
	@Override
	public boolean isSelectable2() {
		return true;
	}

	public final void setRelativeEnd(boolean relative) {
		// Does nothing when the flag already matches. Needs initialize2 to have run, as both
		// labels are read.
		ChartPoint end = endPoint.getChartPoint();
		if (relative == end.isRelative()) return;
		// Relative mode ties the end to the start's chart point by pixel offsets: start (100,200)
		// and end (160,150) store offsets (60,-50).
		if (relative) {
			end.setRelative(relative);
			end.setReference(startPoint.getChartPoint());
			end.setCoordinateType(Coordinate.START);
			end.setOffsetX(endPoint.getX() - startPoint.getX()); 
			end.setOffsetY(endPoint.getY() - startPoint.getY());
		}
		else {
			// Absolute mode turns the current end pixel into price and time through the graph,
			// then clears the reference and offsets.
			end.setRelative(relative);
			end.setPrice(graph.toPriceY(endPoint.getY()));
			end.setTime(graph.toTimeX(endPoint.getX()));
			end.setCoordinateType((Coordinate)null);
			end.setReference((ChartPoint)null);
			end.setOffsetX(0);
			end.setOffsetY(0);
		}
	}
	
	@Override
	public boolean isComplete() {
		// Extended lines count as complete at any length; others need end centers at least 30 px
		// apart, since a distance of 20 gives 35 < 45 and fails, while 30 gives 45 and passes.
		if (isDisposed()) return false;
		if (startPoint == null || endPoint == null) return false;
		if (getStudy().getExtended()) return true;
		double dist = HttpUtil.getDistance(startPoint.getCenter(), endPoint.getCenter());
		if (dist + 15 < 45.0) return false;
		return true;
	}
	
	public final boolean isRelativeEnd() {
		return endPoint.getChartPoint().isRelative();
	}

	@Override
	public final void setPoints(Point2D p1, Point2D p2) {
		startPoint.setLocation(p1);
		endPoint.setLocation(p2);
	}
	
	@Override
	public final Point2D getEndLocation() {
		return endPoint.getAnchor();
	}

	@Override
	public final void setEndLocation(Point2D pt) {
		endPoint.setLocation(pt);
	}

	@Override
	public final Point2D getStartLocation() {
		return startPoint.getAnchor();
	}

	/**
	 * Same anchor as getStartLocation, and getEndPoint matches getEndLocation.
	 */
	public final Point2D getStartPoint() {
		return startPoint.getAnchor();
	}

	public final Point2D getEndPoint() {
		return endPoint.getAnchor();
	}

	/** The end point handles, which carry the points' time and price. */
	public final AnchorPoint getStartHandle() {
		return startPoint;
	}

	public final AnchorPoint getEndHandle() {
		return endPoint;
	}

	@Override
	public final void setStartPoint(Point2D pt) {
		startPoint.setLocation(pt);
	}

	/**
	 * setStartLocation, setRelative and setEndPoint forward to the matching methods without other
	 * work.
	 */
	public final void setStartLocation(Point2D pt) {
		setStartPoint(pt);
	}

	public final void setRelative(boolean relative) {
		setRelativeEnd(relative);
	}

	/** Alt held when the line is finished: the line runs on past its end point. */
	public final void setFlipped(boolean flipped) {
		getTrendLine().setExtended(flipped);
	}

	@Override
	public final void setEndPoint(Point2D pt) {
		setEndLocation(pt);
	}

	@Override
	public final Handle mapHandle(Handle h) {
		if (h == startPoint) return endPoint;
		if (h == endPoint) return startPoint;
		return null;
	}

	/**
	 * Swaps only the heights and keeps both x values: (10,200) and (110,100) become (10,100) and
	 * (110,200), mirroring the slope.
	 */
	public final void flip() {
		double y1 = startPoint.getY();
		double y2 = endPoint.getY();
		startPoint.setLocation(startPoint.getX(), y2);
		endPoint.setLocation(endPoint.getX(), y1);
	}

	@Override
	public final boolean isApplicable(Graph g) {
		// While a circle exists, visibility is judged by the circle's bounds. An off-screen circle
		// clears hitArea, so later calls fall back to the default test until afterChange rebuilds
		// it.
		if (hitArea != null) {
			// Settings are checked first, so a line these settings reject is hidden even if its
			// circle is on screen.
			if (!acceptsSettings(g.getSettings())) return false;
			Rectangle r = hitArea.getBounds();
			boolean visible = g.getGraphBounds().intersects(r);
			if (!visible) hitArea = null;
			return visible;	
		}
		return super.isApplicable(g);
	}

	@Override
	public final boolean contains5(double x, double y) {
		// Quick reject by bounds; before the first afterChange, line is null and the base test
		// decides.
		if (!getBounds3().contains(x, y)) return false;
		if (line == null) return super.contains5(x, y);
		
		LineDrawing def = getTrendLine();
		// Line hits within 6 px count when no ratio is shown or source lines are on; with ratios
		// shown and source lines hidden, the line counts only while editable.
		if (!def.isShowingRatio() || def.isShowSrcLines()) {
			if (line != null && HttpUtil.getDistanceToLine(x, y, line) < 6.0) return true; 
		}
		else {
			if (isEditable() && line != null && HttpUtil.getDistanceToLine(x, y, line) < 6.0) return true; 
		}

		// Each text box is tested only while it is shown, matching what doPaint draws.
		if (isSettingsAccessible() && label.containsPoint(x, y)) return true;
		if (isAngleVisible() && angleLabel.containsPoint(x, y)) return true;
		
		return super.contains5(x, y);
	}

	@Override
	protected final void doPaint(Graphics2D g) {
		LineDrawing def = getTrendLine();
		if (def == null) return;
		// Stroke thickens while hovered, using the definition's stroke.
		g.setStroke(UiUtil.thicken(def.getStroke(), hovered));
		g.setPaint(getLineColor7());
		Line2D ln = line;
		if (ln != null) {
			// A line outside HttpUtil.isWithinBounds is logged and painting stops there, skipping
			// the circle, base shapes, midpoint and labels.
			if (!HttpUtil.isWithinBounds(ln)) {
				CommonUtils.AppLogger.severe("TrendLine::drawFigure() bad line! " + HttpUtil.lineToString(ln));
				return;
			}
			// With ratio shapes present and source lines hidden, the line is drawn only while
			// editable, in the selected wave style.
			if (!def.isShowSrcLines() && (!CommonUtils.isEmpty(extraShapes) || !CommonUtils.isEmpty(styledShapes))) {
				if (isEditable()) {
					g.setStroke(UiUtil.thicken(LineStyles.WAVE_LINE_SELECTED, hovered));
					g.draw(ln);
				}
			}
			else g.draw(ln);
		}

		if (hitArea != null) g.draw(hitArea);
		super.doPaint(g);
		
		if (def.isShowMidPoint()) { // Draw an X point
			g.setColor(Color.DARK_GRAY);
			g.setStroke(UiUtil.thicken(new BasicStroke(def.getLineWidth() + 1f), hovered));
			// Arm length is line width plus 3: a width of 1 gives s = 4, an X 8 px across at the
			// midpoint.
			double s = def.getLineWidth() + 3f;
			double x = (startPoint.getX() + endPoint.getX()) / 2.0;
			double y = (startPoint.getY() + endPoint.getY()) / 2.0;
			g.draw(new Line2D.Double(x - s, y - s, x + s, y + s));
			g.draw(new Line2D.Double(x - s, y + s, x + s, y - s));
		}
		
		TextBox label = this.label;
		if (isSettingsAccessible() && label != null) {
			Color color = Color.white;
			Color c = def.getFillColor();
			// Label fill falls back to white when the definition has no fill color.
			if (c != null) color = c;
			label.setBorderColor(Color.black);
			label.setFillColor(color);
			label.paint(g);
		}

		if (isAngleVisible()) {
			AnchorPoint p1 = startPoint, p2 = endPoint;
			// Arc is drawn at the leftmost point.
			if (startPoint.getX() > endPoint.getX()) { p1 = endPoint; p2 = startPoint; }
			g.setStroke(LineStyles.SOLID_LINE);
			g.setPaint(getLineColor7());
			int ang = (int)angle;
			// Arc is shortened slightly so it sits inside the line: 30° draws 25°, 5° draws 3°,
			// and 2° or less is unchanged.
			if (ang > 10) ang -= 5;
			else if (ang > 2) ang -= 2;
			// Screen y grows downward and AWT arcs turn counter-clockwise for positive angles, so
			// a line falling to the right gets a negative arc.
			if (p2.getY() > p1.getY()) ang = -ang;
			int x = (int)p1.getX();
			int y = (int)p1.getY();
			// Arc of radius 20 around the point, with a dashed 30 px horizontal reference from the
			// same point.
			g.drawArc(x - 20, y - 20, 40, 40, 0, ang);
			g.setStroke(LineStyles.DASH_LINE_1);
			g.drawLine(x, y, x + 30, y);
			if (angleLabel != null) angleLabel.paint(g);
		}
	}

	@Override
	public final void setHovered(boolean visible) {
		super.setHovered(visible);
		// Both text boxes must exist, so this needs initialize2 to have run.
		label.setBold(visible);
		angleLabel.setBold(visible);
	}

	public final LineDrawing getTrendLine() {
		// Cast of the base definition; getRatioDrawing, getStudy and asDataSource all return this
		// same object.
		return (LineDrawing) definition;
	}

	private boolean isAngleVisible() {
		LineDrawing def = getTrendLine();
		if (def == null) return false;
		if (!def.getShowAngle()) return false;
		// Angle is shown only when enabled and the anchors are more than 50 px apart.
		double dist = HttpUtil.getDistance(startPoint.getAnchor(), endPoint.getAnchor());
		if (dist > 50) return true;
		return false;
	}

	@Override
	public final void removeChild(Handle h) {
		// Base removal runs first; what follows repositions the handle passed in and rebuilds.
		super.removeChild(h);
		if (h == leftHandle || h == rightHandle) {
			LineDrawing def = getTrendLine();
			// p is the leftmost point and pn the rightmost; topish means the right point sits
			// higher on screen.
			Handle p = startPoint.getX() < endPoint.getX() ? startPoint : endPoint;
			Handle pn = startPoint.getX() > endPoint.getX() ? startPoint : endPoint;
			boolean topish = pn.getY() < p.getY();
			double hr = Math.abs(pn.getY() - p.getY());
			double y = h.getY();
			if (h == rightHandle) {
				double lh = leftHandle.getY();
				// Right handle is held at least 10 px beyond the left handle, and for retracements
				// it cannot pass the right point.
				if (topish && y > lh - 10) y = lh - 10;
				else if (!topish && y < lh + 10) y = lh + 10;
				if (def.isRetracement()) {
					if (topish && y < pn.getY()) y = pn.getY();
					else if (!topish && y > pn.getY()) y = pn.getY();
				}
				// Offset is the distance from the right point over the vertical span, negative
				// past the point. With p (0,200), pn (100,100), hr 100, a drop at y 150 gives 0.5;
				// a drop at y 80 gives -0.2.
				double r = Math.abs(y - pn.getY()) / hr;
				if ((topish && y < pn.getY()) || (!topish && y > pn.getY())) r = -r;
				// A flat line has hr 0, so offsets keep their old values instead of taking a
				// division by zero.
				if (hr > 0) def.setEndOffset(r);
			}
			else if (h == leftHandle) {
				double rh = rightHandle.getY();
				// Left handle mirrors the right one: at least 10 px on the other side of the right
				// handle, and for extensions it cannot pass the left point.
				if (topish && y < rh + 10) y = rh + 10;
				else if (!topish && y > rh - 10) y = rh - 10;
				if (def.isExtension()) {
					if (topish && y > p.getY()) y = p.getY();
					else if (!topish && y < p.getY()) y = p.getY();
				}
				double r = Math.abs(y - p.getY()) / hr;
				if ((topish && y < p.getY()) || (!topish && y > p.getY())) r = -r;
				if (hr > 0) def.setStartOffset(r);
			}
			
			// Unless ratios extend to the right edge, the handle's distance past the rightmost
			// point becomes the ratio width, at least 100 px.
			if (!def.isExtendRatioRight()) {
				double right = CommonUtils.max(startPoint.getX(), endPoint.getX());
				double width = h.getX() - right;
				if (width < 100) width = 100;
				def.setRatioWidth(width);
			}
			afterChange();
			return;
		}

		double dist = HttpUtil.getDistance(startPoint.getAnchor(), endPoint.getAnchor());
		// End labels closer than 45 px are pushed apart: the moved handle goes 45 px from the
		// fixed point, rotated by the angle from the fixed point to the handle.
		if (dist < 45) {
			AnchorPoint sp = (h == endPoint) ? startPoint : endPoint;
			double ang = HttpUtil.getAngle(sp.getAnchor(), h.getAnchor());
			Point2D pt = HttpUtil.rotatePoint(new Point2D.Double(sp.getX() + 45, sp.getY()), sp.getAnchor(), ang);
			h.setLocation(pt);
		}
		LineDrawing def = getTrendLine();
		// Horizontal lines copy the moved point's y to the other point; vertical lines copy its x.
		switch (def.getLineType()) {
		case HORIZONTAL:
			if (h == startPoint) endPoint.setLocation(endPoint.getX(), startPoint.getY());
			else startPoint.setLocation(startPoint.getX(), endPoint.getY());
			break;
		case VERTICAL:
			if (h == startPoint) endPoint.setLocation(startPoint.getX(), endPoint.getY());
			else startPoint.setLocation(endPoint.getX(), startPoint.getY());
			break;
		}
		afterChange();
	}

	@Override
	protected final void afterChange() {
		// Skipped while the graph is not ready or the drawing is hidden, leaving the previous
		// shapes and bounds in place.
		if (!graph.isReady() || getStudy().isHidden()) return;

		double right = CommonUtils.max(startPoint.getX(), endPoint.getX());

		LineDrawing def = getTrendLine();
		right += def.getRatioWidth();
		
		// Shape lists are replaced before the add calls refill them.
		extraShapes = new ArrayList();
		styledShapes = new ArrayList();
		
		Point2D p1 = startPoint.getAnchor(), p2 = endPoint.getAnchor();
		// Circle ratios get end then start, before the swap that orders the points left to right
		// for the other ratio builders.
		addCircleRatios(p2, p1);

		if (p1.getX() > p2.getX()) { Point2D swap = p1; p1 = p2; p2 = swap; }

		// Ratio width is the right edge when ratios extend right, otherwise the rightmost point
		// plus the stored ratio width.
		double width = def.isExtendRatioRight() ? getRightX() : right;
		addPriceRatios(p1, p2, (int)width);
		addFanRatios(p1, p2);
		addArcRatios(p1, p2);
		addHalfArcRatios(p1, p2);
		addGannLines(p1, p2, false);
		double hr = startPoint.getY() - endPoint.getY();

		if (def.isExtendRatioRight()) width -= 5;
		// With ratio shapes on a retracement or extension, handles sit on the first level and the
		// last level inside the visible range; retracements swap which handle takes which.
		if (!CommonUtils.isEmpty(styledShapes) && (def.isRetracement() || def.isExtension())) {
			Handle lh = leftHandle;
			Handle rh = rightHandle;
			if (def.isRetracement()) {
				lh = rightHandle;
				rh = leftHandle;
			}
			double y1 = ((StyledShape) styledShapes.get(0)).getCenterY();
			double y2 = y1;
			// last ratio level that lies within the visible vertical range
			for (int i = styledShapes.size() - 1 ; i >= 0;  i--) {
				y2 = ((StyledShape) styledShapes.get(i)).getCenterY();
				if (y2 > getTopY() && y2 < getBottomY()) break;
			}
			rh.setLocation(width, y2);
			lh.setLocation(width, y1);
		}
		else {
			// Otherwise handles sit at each point's height plus offset × span: start y 200, end y
			// 100, start offset 0.5 gives a left handle at y 250.
			leftHandle.setLocation(width, startPoint.getY() + def.getStartOffset() * hr);
			rightHandle.setLocation(width, endPoint.getY() + def.getEndOffset() * hr);
		}
		
		boolean visible = def.isExtension() || def.isRetracement() ? true : false;
		leftHandle.setHandleVisible(visible);
		rightHandle.setHandleVisible(visible);
		
		// Base rebuild runs before the label is styled and bounds are worked out.
		super.afterChange();
		styleLabel(label, startPoint, endPoint);

		// Bounds use the unclipped segment; the clipped line serves only for painting and hit
		// tests.
		Line2D centerLine = createSegment(startPoint.getAnchor(), endPoint.getAnchor());
		line = createClippedLine(startPoint.getAnchor(), endPoint.getAnchor());
		hitArea = null;
		// Radius circles center on the leftmost point with the line's length as radius; diameter
		// circles center on the midpoint with half the length.
		if (def.isCircleRadius()) {
			double dist = HttpUtil.getDistance(p1, p2);
			hitArea = new Ellipse2D.Double(p1.getX() - dist, p1.getY() - dist, dist * 2.0, dist * 2.0);
		}
		else if (def.isCircleDiameter()) {
			double dist = HttpUtil.getDistance(p1, p2) / 2.0;
			double x = (p1.getX() + p2.getX()) / 2.0;
			double y = (p1.getY() + p2.getY()) / 2.0;
			hitArea = new Ellipse2D.Double(x - dist, y - dist, dist * 2.0, dist * 2.0);
		}

		double x1 = getMinX3(centerLine, hitArea);
		double x2 = getMaxX3(centerLine, hitArea);
		double y1 = getMinY3(centerLine, hitArea);
		double y2 = getMaxY3(centerLine, hitArea);
		// Bounds take in the label whenever it is shown.
		if (isSettingsAccessible()) {
			x1 = CommonUtils.min(x1, label.getX());
			x2 = CommonUtils.max(x2, label.getMaxX());
			y1 = CommonUtils.min(y1, label.getY());
			y2 = CommonUtils.max(y2, label.getMaxY());
		}
		Rectangle2D b2 = computeBounds(x1, x2, y1, y2);

		if (isAngleVisible()) {
			angle = HttpUtil.toDegrees(Math.abs(HttpUtil.getAngle(p1, p2)));
			angleLabel.setText(CommonUtils.formatDecimal(angle, 2));
			angleLabel.setWidth(200);
			angleLabel.updateBounds();
			// The angle label goes above the left point when the line rises to the right,
			// otherwise below it.
			if (p1.getY() > p2.getY()) angleLabel.setPosition2(p1.getX() + 24, p1.getY() - angleLabel.getHeight() - 2);
			else angleLabel.setPosition2(p1.getX() + 24, p1.getY() + 2);
			b2 = b2.createUnion(angleLabel.getBounds());
		}
		// New bounds are merged with the current ones, so this step can enlarge bounds but never
		// shrinks them.
		setBounds(getBounds3().createUnion(b2));
		
		double w = getBounds3().getWidth();
		double h = getBounds3().getHeight();
		// Offset is half the bounds size, negated; fans subtract half the vertical span from the
		// height instead: width 200, height 120, span 40 gives (-100, -100).
		if (def.isFan()) setOffset2(w * -1.0 / 2.0, -1.0 * (h - Math.abs(startPoint.getY() - endPoint.getY()) / 2.0));
		else setOffset2(w * -1.0 / 2.0, h * -1.0 / 2.0);
	}
	
  
	@Override
	public final boolean isResizable() {
		return true;
	}
	
	@Override
	protected final String getTooltipText(Point2D pt) {
		Graph g = graph;
		AlignedLabel p1 = startPoint, p2 = endPoint;
		// Empty text when the graph, either point, the alert instrument or the settings is
		// missing.
		if (g == null || p1 == null || p2 == null) return "";
		ChartSettings settings = g.getSettings();
		MWInstrument instr = g.getAlertInstrument();
		if (instr == null || settings == null) return "";
		if (p1.getX() > p2.getX()) { AlignedLabel swap = p1; p1 = p2; p2 = swap; }
		String tip = Messages.getString("START_VALUE", g.formatPrice(p1.getPrice(g)));
		tip += "\n" + Messages.getString("END_VALUE", g.formatPrice(p2.getPrice(g)));
		double diff = Math.abs(p1.getPrice(g) - p2.getPrice(g));
		diff = g.getMainPanel().toPriceUnits(diff);
		if (diff != 0) {
			// Cash instruments on a price graph show the difference in points (difference / point
			// size) with one decimal.
			if (g instanceof PriceGraph && instr.getType() == InstrumentType.CASH) {
				tip += "\n" + CommonUtils.formatDecimal(diff / instr.getPointSize(), 1);
			}
			else tip += "\n" + g.getMainPanel().formatValue(diff);
			// Percent uses the converted difference over the left price: 10 over 100 gives 0.1,
			// made -0.1 when the left price is higher.
			double pct = diff / p1.getPrice(g);
			if (p1.getPrice(g) > p2.getPrice(g)) pct = -pct;
			tip += " (" + CommonUtils.formatPercent(pct, 4) + ")";
		}
		
		double barDiff = Math.abs(p2.getX() - p1.getX());
		if (barDiff > 0) {
			int minutes;
			BarSize size = g.getBarSize();
			// Linear bar sizes count whole bars: 250 px at a bar width of 10 is 25 bars, or 125
			// minutes for 5-minute bars; other sizes use the time gap.
			if (size.isLinear()) {
				int barCount = (int)(barDiff / settings.getBarWidth());
				minutes = barCount * size.getIntervalMinutes();
			}
			else minutes = (int)(Math.abs(p2.getTime(g) - p1.getTime(g)) / CommonUtils.MILLIS_PER_MINUTE);
			tip += "\n" + ComponentFactory.formatDuration(minutes);
			tip += "\n" + CommonUtils.formatNumber(barDiff / settings.getBarWidth(), 1) + " bars";
			long t1 = p1.getTime(g), t2 = p2.getTime(g);
			// Linear bar sizes trim times to the day start for non-intraday bars, and to the
			// minute for intraday bars that are not second-based.
			if (size.isLinear()) {
				if (!size.isIntraday()) {
					t1 = CommonUtils.startOfDay(t1);
					t2 = CommonUtils.startOfDay(t2);
				}
				else if (size.getIntervalType() != IntervalType.SECOND) {
					t1 = CommonUtils.startOfMinute(t1);
					t2 = CommonUtils.startOfMinute(t2);
				}
			}
			tip += "\n" + ComponentFactory.formatTime(t1, settings.getTimeZone()) + " - " + ComponentFactory.formatTime(t2, settings.getTimeZone());
		}
		return tip;
	}

	@Override
	public final FibRatioDrawing getRatioDrawing() {
		return getTrendLine();
	}

	@Override
	public final ChartDrawing getStudy() {
		return getTrendLine();
	}

	@Override
	public final Figure2 asDataSource() {
		return getTrendLine();
	}

}
