/*
 * Fits a least-squares line through bar values lying between two anchor handles, then draws either
 * that line alone or a channel of parallel lines around it, along with any ratio figures. All
 * settings live in the wrapped app.drawing2.RegressionDrawing, which getRegression casts from the
 * base drawing field; this class keeps only pixel geometry derived from it. updateRegression snaps
 * the anchors onto the fitted line and stores the channel distance, and afterChange then rebuilds
 * the side handles, lines, fill polygon, ratio shapes and bounds from the handle positions.
 * commit, removeChild and repaint run these two steps in that order. Alerts read a chosen line's
 * price at the chart's right edge through getValue and getPosition, using the ids in the static
 * figure lists.
 */
package app.drawing;

import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.Handle;
import app.api.PointItem;
import app.api.TextBox;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.GeneralSettingsTab;
import app.chart.settings2.RegressionGeneralPanel;
import app.io.Figure2;
import app.layout.UiUtil;
import actions.ActionGroup;
import crypto.RunningStats;
import draw.label.AlignedLabel;
import draw.label.AnchorPoint;
import veldevel.ApplyRatioPresetAction;
import veldevel.NamedSelectAction;
import veldevel.NamedSetAction;
import app.bar.Bar;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text.Align;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RegressionType;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

/**
 * Interactive regression figure on a Graph, exposing named lines to alerts through PointItem.
 */
public class RegressionDrawing extends DrawingComponent implements PointItem {
	/**
	 * Anchors whose X positions bound the fitted bar range; updateRegression overwrites their Y so
	 * both sit on the fitted line.
	 */
	private AnchorPoint startHandle, endHandle;
	/**
	 * Side handles placed ratio-width to the right of the rightmost anchor, at the start and end
	 * anchors' Y.
	 */
	private Handle upperHandle, lowerHandle;
	/**
	 * regressionLine is clipped for painting; topLine and bottomLine are the unclipped channel
	 * edges that alert lookups read.
	 */
	private Line2D regressionLine, topLine, bottomLine;
	/**
	 * channelLines holds the clipped outer and extra parallel lines, middleLines the halfway lines
	 * painted in the middle-line style.
	 */
	private List<Line2D> channelLines, middleLines;
	private Polygon fillArea;
	private TextBox label;
	/**
	 * Shared by every instance and filled once by the static block; getPoints picks one list based
	 * on the regression type.
	 */
	private static List<NVP> lineFigures = new ArrayList<NVP>();
	private static List<NVP> channelFigures = new ArrayList<NVP>();
	private static List<AlertOperator> alertConditions;
	
	/**
	 * Casts the parent to Graph, so any other DrawableArea throws ClassCastException; the default
	 * pixel points (0,100) and (100,0) are converted to data points.
	 */
	public RegressionDrawing(DrawableArea parent) {
		this((Graph) parent, new Point2D.Double(0, 100), new Point2D.Double(100, 0));
	}

	/**
	 * Wraps an existing settings object instead of creating one.
	 */
	public RegressionDrawing(app.drawing2.RegressionDrawing component, Graph parent) {
		super(component, parent);
	}

	/**
	 * Pixel points are converted to data coordinates before storage, and a new drawing always
	 * starts as a plain LINE.
	 */
	public RegressionDrawing(Graph parent, Point2D start, Point2D end) {
		super(new app.drawing2.RegressionDrawing(parent.toDataPointFromPoint(start), parent.toDataPointFromPoint(end), RegressionType.LINE), parent);
	}

	@Override
	public final synchronized void refresh() {
		super.refresh();
		if (label != null) label.release();
		label = null;
		fillArea = null;
		regressionLine = null;
		channelLines = null;
		endHandle = startHandle = null;
		lowerHandle = upperHandle = null;
	}

	@Override
	public final ComponentPropertiesDialog2 createSettingsDialog() {
		return new RegressionGeneralPanel(this);
	}

	@Override
	public final ComponentPropertiesDialog createPropertiesPopup() {
		return new GeneralSettingsTab(this);
	}

	@Override
	public final boolean isSelectable2() {
		return true;
	}

	@Override
	public String getTypeName() {
		// Gives a localized name for each of the three regression types; any other value falls
		// back to the base name.
		switch(getRegression().getRegressionType()) {
		case LINE:
			return Messages.getString("CMP_REGRESSION_LINE");
		case CHANNEL:
			return Messages.getString("CMP_REGRESSION_CHANNEL");
		case CHANNEL_STD:
			return Messages.getString("CMP_REGRESSION_CHANNEL_STD");
		default:
			return super.getTypeName();
		}
	}
	
	@Override
	public final boolean isMoving() {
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
		ensureChildren();
		startHandle = new AlignedLabel(11, this, getRegression().getPoint(Coordinate.START), Handle.ANCHOR);
		endHandle = new AlignedLabel(11, this, getRegression().getPoint(Coordinate.END), Handle.ANCHOR);
		upperHandle = new Handle(11, this, Handle.SIDE);
		lowerHandle = new Handle(11, this, Handle.SIDE);
		addChild(startHandle);
		addChild(endHandle);
		addChild(upperHandle);
		addChild(lowerHandle);
		// The label starts empty; afterChange fills and places it through styleLabel.
		label = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
		label.setAlignment(Align.HCENTER);
		label.setOutline(Outline.ROUNDED);
	}
	
	@Override
	protected final void initialize2() {
		if (getRegression().usesLineCount()) {
			if (getRegression().getChannelDistance() == 0 ) {
				getRegression().setChannelDistance(50.0 * graph.getMainPanel().getScale());
				afterChange();
			}
		}
	}

	@Override
	public final void repaint() {
		for(Handle scp : getHandles()) {
			if (scp instanceof AnchorPoint) ((AnchorPoint) scp).onUpdate();
			scp.refreshState();
		}
		updateRegression();
		afterChange();
		clearPopupGroups();
	}

	@Override
	public final void showFxPopup(ContextMenu menu, Point point) {
		if (!Entitlements.hasAnyAdvComponent()) return;
		if (addRatioMenu(menu, point)) return;
		final app.drawing2.RegressionDrawing regression = getRegression();
		addDefaultItems(menu);

		addAction(menu, Action.CREATE_COMPONENT_ALERT);
		addAction(menu, Action.SHOW_INFO);

		// Fill is offered only for the two channel types, since doPaint fills only outside the
		// LINE branch.
		if (CommonUtils.isOneOf(regression.getRegressionType(), RegressionType.CHANNEL, RegressionType.CHANNEL_STD)) {
			addAction(menu, Action.SHOW_FILL);
		}
		addAction(menu, Action.EXTEND);
		addAction(menu, Action.EXTEND_LEFT);

		Menu subMenu = addSubMenu(menu, "LBL_TYPE");
		// Each item's lambda receives the component's settings object and casts it; the boolean
		// marks the currently selected type.
		addMenuItem(subMenu, RegressionType.LINE.toString(), regression.getRegressionType() == RegressionType.LINE, c -> ((app.drawing2.RegressionDrawing) c).setRegressionType(RegressionType.LINE));
		addMenuItem(subMenu, RegressionType.CHANNEL.toString(), regression.getRegressionType() == RegressionType.CHANNEL, c -> ((app.drawing2.RegressionDrawing) c).setRegressionType(RegressionType.CHANNEL));
		addMenuItem(subMenu, RegressionType.CHANNEL_STD.toString(), regression.getRegressionType() == RegressionType.CHANNEL_STD, c -> ((app.drawing2.RegressionDrawing) c).setRegressionType(RegressionType.CHANNEL_STD));

		subMenu = addSubMenu(menu, "LBL_INPUT");
		addMenuItem(subMenu, BarInput.CLOSE.toString(), regression.getBarInput() == BarInput.CLOSE, c -> ((app.drawing2.RegressionDrawing) c).setBarInput(BarInput.CLOSE));
		addMenuItem(subMenu, BarInput.OPEN.toString(), regression.getBarInput() == BarInput.OPEN, c -> ((app.drawing2.RegressionDrawing) c).setBarInput(BarInput.OPEN));
		addMenuItem(subMenu, BarInput.HIGH.toString(), regression.getBarInput() == BarInput.HIGH, c -> ((app.drawing2.RegressionDrawing) c).setBarInput(BarInput.HIGH));
		addMenuItem(subMenu, BarInput.LOW.toString(), regression.getBarInput() == BarInput.LOW, c -> ((app.drawing2.RegressionDrawing) c).setBarInput(BarInput.LOW));
		addMenuItem(subMenu, BarInput.MIDPOINT.toString(), regression.getBarInput() == BarInput.MIDPOINT, c -> ((app.drawing2.RegressionDrawing) c).setBarInput(BarInput.MIDPOINT));
		addMenuItem(subMenu, BarInput.WAP.toString(), regression.getBarInput() == BarInput.WAP, c -> ((app.drawing2.RegressionDrawing) c).setBarInput(BarInput.WAP));

		if (regression.getRegressionType() == RegressionType.CHANNEL_STD) {
			subMenu = addSubMenu(menu, "LBL_CONFIDENCE");
			// The check mark uses exact double equality, so a stored multiplier such as 1.96
			// entered elsewhere marks none of these entries.
			addMenuItem(subMenu, "SET_REG_STD_50P", regression.getStdDev() == 0.67449, c -> ((app.drawing2.RegressionDrawing) c).setStdDev(0.67449));
			addMenuItem(subMenu, "SET_REG_STD_10", regression.getStdDev() == 1.0, c -> ((app.drawing2.RegressionDrawing) c).setStdDev(1.0));
			addMenuItem(subMenu, "SET_REG_STD_80P", regression.getStdDev() == 1.281552, c -> ((app.drawing2.RegressionDrawing) c).setStdDev(1.281552));
			addMenuItem(subMenu, "SET_REG_STD_90P", regression.getStdDev() == 1.644854, c -> ((app.drawing2.RegressionDrawing) c).setStdDev(1.644854));
			addMenuItem(subMenu, "SET_REG_STD_95P", regression.getStdDev() == 1.959964, c -> ((app.drawing2.RegressionDrawing) c).setStdDev(1.959964));
			addMenuItem(subMenu, "SET_REG_STD_99P", regression.getStdDev() == 2.575829, c -> ((app.drawing2.RegressionDrawing) c).setStdDev(2.575829));
			addMenuItem(subMenu, "SET_REG_STD_995P", regression.getStdDev() == 2.81, c -> ((app.drawing2.RegressionDrawing) c).setStdDev(2.81));
			addMenuItem(subMenu, "SET_REG_STD_30", regression.getStdDev() == 3.0, c -> ((app.drawing2.RegressionDrawing) c).setStdDev(3.0));
		}

		if (Entitlements.hasAdvFibonacci()) {
			subMenu = addSubMenu(menu, "LBL_RATIOS");
			addMenuItem(subMenu, "RATIO_SETTINGS", event -> showSettingsDialog());
			addPresetMenu(subMenu.getItems());
			addRatioSetMenu(subMenu.getItems());
			addRatioStyleMenu(subMenu.getItems());
			addPreferenceMenu(subMenu.getItems());
			// Retracement and extension are offered only when no fan, arc, half-arc or circle
			// figure is active.
			if (!regression.isFan() && !regression.isArcs() && !regression.isHalfArcs() && !regression.isCircles()) {
				addSeparator(subMenu);
				addAction(subMenu, Action.RATIO_RETRACEMENT);
				addAction(subMenu, Action.RATIO_EXTENSION);
			}
		}

		if (regression.usesLineCount()) {
			subMenu = addSubMenu(menu, "LBL_SHOW_LINES");
			// Line count is set through the ChartDrawing view of the same settings object.
			addMenuItem(subMenu, "SHOW_2_LINES", regression.getLineCount() == 2, c -> ((app.drawing2.ChartDrawing) c).setLineCount(2));
			addMenuItem(subMenu, "SHOW_4_LINES", regression.getLineCount() == 4, c -> ((app.drawing2.ChartDrawing) c).setLineCount(4));
			addMenuItem(subMenu, "SHOW_6_LINES", regression.getLineCount() == 6, c -> ((app.drawing2.ChartDrawing) c).setLineCount(6));
			addMenuItem(subMenu, "SHOW_8_LINES", regression.getLineCount() == 8, c -> ((app.drawing2.ChartDrawing) c).setLineCount(8));
			addMenuItem(subMenu, "SHOW_10_LINES", regression.getLineCount() == 10, c -> ((app.drawing2.ChartDrawing) c).setLineCount(10));
		}

		// Base entries are appended after the regression-specific ones.
		super.showFxPopup(menu, point);
	}

	@Override
	protected final void beforeProperties() {
		if (!Entitlements.hasAnyAdvComponent()) return;
		String title = "Configure Regression";
		ActionGroup propertiesGroup = new ActionGroup(title);
		if (Entitlements.hasAlerts()) propertiesGroup.addDescriptor(ChartActions.CREATE_CMP_ALERT);
		propertiesGroup.addDescriptor(ChartActions.SHOW_INFO);
		propertiesGroup.addDescriptor(ChartActions.SHOW_FILL);
		propertiesGroup.addDescriptor(ChartActions.EXTEND);
		propertiesGroup.addDescriptor(ChartActions.EXTEND_LEFT);

		ActionGroup actionGroup = new ActionGroup(Messages.getString("LBL_TYPE"), true);
		propertiesGroup.addGroup(actionGroup);

		actionGroup.addDescriptor(ChartActions.SET_REG_LINE);
		actionGroup.addDescriptor(ChartActions.SET_REG_CHANNEL);
		actionGroup.addDescriptor(ChartActions.SET_REG_CHANNEL_STD);

		actionGroup = new ActionGroup(Messages.getString("LBL_INPUT"), true);
		propertiesGroup.addGroup(actionGroup);

		actionGroup.addDescriptor(ChartActions.SET_REG_INPUT_CLOSE);
		actionGroup.addDescriptor(ChartActions.SET_REG_INPUT_OPEN);
		actionGroup.addDescriptor(ChartActions.SET_REG_INPUT_HIGH);
		actionGroup.addDescriptor(ChartActions.SET_REG_INPUT_LOW);
		actionGroup.addDescriptor(ChartActions.SET_REG_INPUT_MIDPOINT);
		actionGroup.addDescriptor(ChartActions.SET_REG_INPUT_WAP);

		if (getRegression().getRegressionType() == RegressionType.CHANNEL_STD) {
			actionGroup = new ActionGroup(Messages.getString("LBL_CONFIDENCE"), true);
			propertiesGroup.addGroup(actionGroup);

			actionGroup.addDescriptor(ChartActions.SET_REG_STD_50P);
			actionGroup.addDescriptor(ChartActions.SET_REG_STD_10);
			actionGroup.addDescriptor(ChartActions.SET_REG_STD_80P);
			actionGroup.addDescriptor(ChartActions.SET_REG_STD_90P);
			actionGroup.addDescriptor(ChartActions.SET_REG_STD_95P);
			actionGroup.addDescriptor(ChartActions.SET_REG_STD_99P);
			actionGroup.addDescriptor(ChartActions.SET_REG_STD_995P);
			actionGroup.addDescriptor(ChartActions.SET_REG_STD_30);
		}

		actionGroup = new ActionGroup(Messages.getString("LBL_RATIOS"));
		propertiesGroup.addGroup(actionGroup);

		if (!CommonUtils.isEmpty(ChartDefaults.getRatioPresets())) {
			ActionGroup ratioPresetGroup = new ActionGroup(Messages.getString("LBL_RATIO_PRESETS"));
			for (String setTitle : ChartDefaults.getRatioPresets().keySet()) {
				ratioPresetGroup.addAction(new ApplyRatioPresetAction(getGraph(), setTitle));
			}
			actionGroup.addGroup(ratioPresetGroup);
		}

		ActionGroup ratioSets = new ActionGroup(Messages.getString("LBL_RATIO_SET"));
		actionGroup.addGroup(ratioSets);
		for (String setTitle : ChartDefaults.getRatioSets().keySet()) {
			ratioSets.addAction(new NamedSelectAction(getGraph(), setTitle));
		}

		ActionGroup ratioStyles = new ActionGroup(Messages.getString("LBL_RATIO_STYLE"));
		for (String setTitle : ChartDefaults.getRatioStyles().keySet()) {
			ratioStyles.addAction(new NamedSetAction(getGraph(), setTitle));
		}

		actionGroup.addGroup(ratioStyles);
		actionGroup.addDescriptor(ChartActions.RATIO_SETTINGS);
		actionGroup.addDescriptor(ChartActions.RATIO_EXTENDED_LINES);

		ActionGroup ratioPrefs = new ActionGroup(Messages.getString("LBL_PREFERENCES"));
		actionGroup.addGroup(ratioPrefs);
		ratioPrefs.addDescriptor(ChartActions.SHOW_LABELS);
		ratioPrefs.addDescriptor(ChartActions.SHOW_SRC_LINES);
		ratioPrefs.addDescriptor(ChartActions.SHOW_RATIO_FILL);
		ratioPrefs.addDescriptor(ChartActions.SHOW_RATIO_PRICE);
		ratioPrefs.addDescriptor(ChartActions.RATIO_EXTEND_LEFT);
		ratioPrefs.addDescriptor(ChartActions.RATIO_EXTEND_RIGHT);

		ActionGroup align = new ActionGroup(Messages.getString("LBL_ALIGN"), true);
		ratioPrefs.addGroup(align);
		align.addDescriptor(ChartActions.LABEL_ALIGN_LEFT);
		align.addDescriptor(ChartActions.LABEL_ALIGN_MIDDLE);
		align.addDescriptor(ChartActions.LABEL_ALIGN_RIGHT);

		ActionGroup origin = new ActionGroup(Messages.getString("LBL_RATIO_ORIGIN"));
		origin.addDescriptor(ChartActions.ORIGIN_START);
		origin.addDescriptor(ChartActions.ORIGIN_LINE);
		origin.addDescriptor(ChartActions.ORIGIN_END);
		propertiesGroup.addGroup(origin);

		actionGroup.addSeparator();
		actionGroup.addDescriptor(ChartActions.RATIO_RETRACEMENT);
		actionGroup.addDescriptor(ChartActions.RATIO_EXTENSION);
		actionGroup.addDescriptor(ChartActions.RATIO_CIRCLE);
		actionGroup.addDescriptor(ChartActions.RATIO_FAN);
		actionGroup.addDescriptor(ChartActions.RATIO_ARC);
		actionGroup.addDescriptor(ChartActions.RATIO_HALF_ARC);

		if (getRegression().usesLineCount()) {
			actionGroup = new ActionGroup(Messages.getString("LBL_SHOW_LINES"), true);
			propertiesGroup.addGroup(actionGroup);

			actionGroup.addDescriptor(ChartActions.COUNT_2);
			actionGroup.addDescriptor(ChartActions.COUNT_4);
			actionGroup.addDescriptor(ChartActions.COUNT_6);
			actionGroup.addDescriptor(ChartActions.COUNT_8);
			actionGroup.addDescriptor(ChartActions.COUNT_10);
		}

		addPopupGroup(propertiesGroup);
	}

	@Override
	public final void setPoints(Point2D startPt, Point2D endPt) {
		startHandle.setLocation(startPt);
		endHandle.setLocation(endPt);
	}

	@Override
	public final Point2D getEndPoint() {
		// Returns the anchor point, which after a refit lies on the fitted line.
		return endHandle.getAnchor();
	}

	@Override
	public final void setEndPoint(Point2D pt) {
		endHandle.setLocation(pt);
	}

	@Override
	public final Point2D getStartPoint() {
		return startHandle.getAnchor();
	}

	@Override
	public final void setStartPoint(Point2D pt) {
		startHandle.setLocation(pt);
	}

	@Override
	public final void removeChild(Handle child) {
		super.removeChild(child);
		updateRegression();
		if (child == upperHandle || child == lowerHandle) {
			double width = child.getX() - CommonUtils.max(startHandle.getX(), endHandle.getX());
			if (width < 100) width = 100;
			getRegression().setRatioWidth(width);
			double x = CommonUtils.max(startHandle.getX(), endHandle.getX()) + getRegression().getRatioWidth();
			upperHandle.setLocation(x, startHandle.getY());
			lowerHandle.setLocation(x, endHandle.getY());
		}
		afterChange();			
	}

	@Override
	public final void commit() {
		super.commit();
		updateRegression();
		afterChange();			
	}

	/**
	 * Collects one pixel point per bar between the anchors' times, using the selected bar input,
	 * and skips bars that graph.getPoint maps to null. The fit runs in pixel space. For example, m
	 * 0.5 and b 10 put an anchor at x 100 at y 60, so any vertical drag of an anchor is undone
	 * here.
	 */
	public final void updateRegression() {
		List<Point2D> points = new ArrayList<Point2D>();
		long x1 = startHandle.getTimeAt(graph);
		long x2 = endHandle.getTimeAt(graph);
		// Orders the time range so it works whichever way the drawing was dragged.
		if (x1 > x2) {
			long t = x1;
			x1 = x2;
			x2 = t;
		}
		List<Bar> bars = graph.getCandlesBetween(x1, x2);
		BarData barData = graph.getSettings().getBarData();
		BarType barType = graph.getSettings().getBarType();
		for(Bar bar : bars) {
			Point2D pt = graph.getPoint(bar.getTime(), bar.getInputValue(getRegression().getBarInput(), barData, barType));
			if (pt != null) points.add(pt);
		}

		// least-squares fit (slope, intercept) through the bar points between the handles
		double[] fit = CommonUtils.linearFit(points);
		// Fewer than two bars lie between the handles (the first click of a drawing): nothing to
		// fit yet, the handles stay where they were put.
		if (fit == null) return;
		double m = fit[0];
		double b = fit[1];
		startHandle.setLocation(startHandle.getX(), (m * startHandle.getX()) + b);
		endHandle.setLocation(endHandle.getX(), (m * endHandle.getX()) + b);

		// LINE keeps this zero, so a plain line always stores a channel distance of 0.
		double maxDist = 0;
		switch (getRegression().getRegressionType()) {
			case LINE: {
				break;
			}
	
			// The distance is the largest vertical pixel gap between a bar's close price and the
			// line, whatever input was chosen for the fit. It is then multiplied by the panel
			// scale, so a gap of 8 px at scale 2 gives 16.
			case CHANNEL: {
				maxDist = 0;
				for(Bar bar : bars) {
					double y = graph.toPixelY(bar.getClosePrice(barData, barType));
					double mid = (m * graph.toPixelX(bar.getTime())) + b;
					double dist = Math.abs(mid - y);
					dist *= graph.getMainPanel().getScale();
					if (dist > maxDist) maxDist = dist;
				}
				break;
			}
	
			// Standard deviation of the chosen input values themselves, not of their distance from
			// the line.
			case CHANNEL_STD: {
				RunningStats stats = new RunningStats();
				for(Bar bar : bars) {
					stats.add(bar.getInputValue(getRegression().getBarInput(), barData, barType));
				}
				maxDist = Math.abs(stats.stdDev());
				// A multiplier of zero or below leaves the plain deviation; a deviation of 2.5
				// with multiplier 2 gives 5.
				if (getRegression().getStdDev() > 0) {
					maxDist *= getRegression().getStdDev();
				}
				break;
			}
		}
		getRegression().setChannelDistance(maxDist);
	}

	@Override
	public final boolean contains5(double x, double y) {
		if (!getBounds3().contains(x, y)) return false;
		if (regressionLine != null && HttpUtil.getDistanceToLine(x, y, regressionLine) < 6) return true;
		for(Line2D line : channelLines) {
			if (line != null && HttpUtil.getDistanceToLine(x, y, line) < 6) return true;
		}
		for(Line2D line : middleLines) {
			if (line != null && HttpUtil.getDistanceToLine(x, y, line) < 6) return true;
		}
		if (isSettingsAccessible() && label.containsPoint(x, y)) return true;
		return super.contains5(x, y);
	}

	@Override
	protected final void doPaint(Graphics2D gc) {
		Line2D line = regressionLine;
		app.drawing2.RegressionDrawing regression = getRegression();
		if (regression == null) return;
		if (regression.getRegressionType() == RegressionType.LINE) {
			gc.setStroke(UiUtil.thicken(getRegression().getStroke(), committed));
			gc.setPaint(getLineColor7());

			if (line != null && !HttpUtil.isWithinBounds(line)) {
				CommonUtils.AppLogger.severe("Regression::drawFigure() bad line! " + HttpUtil.lineToString(line));
				return;
			}
			if (line != null) gc.draw(line);
		} else {
			if (regression.isFill() && fillArea != null) {
				gc.setPaint(tint(getFillColor2(), ChartDefaults.getLabelFontSize()));
				gc.fill(fillArea);
			}
			gc.setStroke(UiUtil.thicken(getRegression().getStroke(), committed));
			gc.setPaint(getLineColor7());
			if (!CommonUtils.isEmpty(channelLines)) {
				for(Line2D currLine : channelLines) {
					if (!HttpUtil.isWithinBounds(currLine)) {
						CommonUtils.AppLogger.severe("Regression::drawFigure() bad channel line! " + HttpUtil.lineToString(currLine));
						continue;
					}
					gc.draw(currLine);
				}
			}
			gc.setStroke(UiUtil.thicken(LineStyles.MIDDLE_LINE, committed));
			if (line != null) gc.draw(line);
			if (!CommonUtils.isEmpty(middleLines)) {
				for(Line2D currLine : middleLines) {
					if (!HttpUtil.isWithinBounds(currLine)) {
						CommonUtils.AppLogger.severe("Regression::drawFigure() bad middle line! " + HttpUtil.lineToString(currLine));
						continue;
					}
					gc.draw(currLine);
				}
			}
		}
		super.doPaint(gc);

		if (isSettingsAccessible() && label != null) label.paint(gc);
	}

	/** The regression settings, as getRegression. */
	public final app.drawing2.RegressionDrawing getSettings() { return getRegression(); }

	/**
	 * Another alias for the same settings object.
	 */
	public final app.drawing2.RegressionDrawing getRegressionSettings() { return getRegression(); }

	/** Alt held when the drawing is finished: the line runs on past its end point. */
	public final void setFlipped(boolean flipped) { getRegression().setExtended(flipped); }

	/**
	 * Casts the base drawing field, so any other drawing type here throws ClassCastException.
	 */
	public final app.drawing2.RegressionDrawing getRegression() {
		return (app.drawing2.RegressionDrawing) drawing;
	}

	@Override
	public final List<NVP> getPoints() {
		if (getRegression().getRegressionType() == RegressionType.LINE) return lineFigures;
		return channelFigures;
	}

	@Override
	public final List<AlertOperator> getLines() {
		return alertConditions;
	}

	@Override
	public final Double getValue(String id) {
		Graph graph = this.graph;
		if (graph == null) return null;
		if (getEndTime() < graph.getLastCandleEnd()) return null;
		Point2D p1 = getStartLinePoint(id);
		Point2D p2 = getEndLinePoint(id);
		if (p1 != null && p2 != null) {
			double m = HttpUtil.getSlope(p1, p2);
			double b = p1.getY() - m * p1.getX();
			double pixel = m * graph.getRightEdge() + b;
			if (!CommonUtils.isValid(pixel)) return null;
			return graph.toPriceY(pixel);
		}
		return null;
	}

	@Override
	public final Point2D getPosition(String id) {
		Graph graph = this.graph;
		if (graph == null) return null;
		if (getEndTime() < graph.getLastCandleEnd()) return null;
		Point2D p1 = getStartLinePoint(id);
		Point2D p2 = getEndLinePoint(id);
		if (p1 != null && p2 != null) {
			double x = graph.getRightEdge();
			double m = HttpUtil.getSlope(p1, p2);
			double b = p1.getY() - m * p1.getX();
			double pixel = m * x + b;
			return new Point2D.Double(x, pixel);
		}
		return null;
	}
	
	/**
	 * Returns the left end of the line named by id. The top and bottom edges stay null until
	 * afterChange has built a channel, and unknown ids give null.
	 */
	private Point2D getStartLinePoint(String id) {
		if (CommonUtils.isEqual(id, "REGRESSION_LINE")) {
			if (startHandle.getX() < endHandle.getX()) return startHandle.getAnchor();
			return endHandle.getAnchor();
		} else if (CommonUtils.isEqual(id, "REGRESSION_TOP_LINE")) {
			if (topLine == null) return null;
			if (topLine.getP1().getX() < topLine.getP2().getX()) return topLine.getP1();
			return topLine.getP2();
		} else if (CommonUtils.isEqual(id, "REGRESSION_BOTTOM_LINE")) {
			if (bottomLine == null) return null;
			if (bottomLine.getP1().getX() < bottomLine.getP2().getX()) return bottomLine.getP1();
			return bottomLine.getP2();
		}
		return null;
	}
	
	/**
	 * Mirror of getStartLinePoint, returning the right end of the named line.
	 */
	private Point2D getEndLinePoint(String id) {
		if (CommonUtils.isEqual(id, "REGRESSION_LINE")) {
			if (startHandle.getX() > endHandle.getX()) return startHandle.getAnchor();
			return endHandle.getAnchor();
		} else if (CommonUtils.isEqual(id, "REGRESSION_TOP_LINE")) {
			if (topLine == null) return null;
			if (topLine.getP1().getX() > topLine.getP2().getX()) return topLine.getP1();
			return topLine.getP2();
		} else if (CommonUtils.isEqual(id, "REGRESSION_BOTTOM_LINE")) {
			if (bottomLine == null) return null;
			if (bottomLine.getP1().getX() > bottomLine.getP2().getX()) return bottomLine.getP1();
			return bottomLine.getP2();
		}
		return null;
	}

	@Override
	protected final void afterChange() {
		if (!graph.isReady()) return;
		double x = CommonUtils.max(startHandle.getX(), endHandle.getX()) + getRegression().getRatioWidth();
		upperHandle.setLocation(x, startHandle.getY());
		lowerHandle.setLocation(x, endHandle.getY());

		// Side handles are hidden while extension or retracement is on, unless ratios extend to
		// the right edge.
		boolean hasHandle2 = !getRegression().isExtendRatioRight() && (getRegression().isExtension() || getRegression().isRetracement());
		upperHandle.setHidden(hasHandle2);
		lowerHandle.setHidden(hasHandle2);

		Point2D startLine = startHandle.getAnchor();
		Point2D endLine = endHandle.getAnchor();

		styleLabel(label, startHandle, endHandle);
		regressionLine = createClippedLine(startLine, endLine);

		styledShapes = new ArrayList();
		channelLines = new ArrayList<Line2D>();
		middleLines = new ArrayList<Line2D>();
		fillArea = null;

		if (getRegression().usesLineCount()) {
			// channel half-width in pixels, from the channel distance in price units
			double chDist = graph.toPixelY(startHandle.getValueAt(graph) + getRegression().getChannelDistance());
			// Measured as a pixel difference at the start anchor. For example, an anchor at y 300
			// and a price one distance higher mapping to y 280 give 20 px.
			chDist = Math.abs(chDist - startHandle.getY());
			Point2D a1 = new Point2D.Double(startHandle.getX(), startHandle.getY() - chDist);
			Point2D a2 = new Point2D.Double(endHandle.getX(), endHandle.getY() - chDist);
			Point2D b1 = new Point2D.Double(startHandle.getX(), startHandle.getY() + chDist);
			Point2D b2 = new Point2D.Double(endHandle.getX(), endHandle.getY() + chDist);

			if (a1.getY() > b1.getY()) {
				Point2D temp = a1;
				a1 = b1;
				b1 = temp;
				temp = a2;
				a2 = b2;
				b2 = temp;
			}
			// Orders the edges left to right, swapping the upper and lower pairs together so each
			// stays matched.
			if (a1.getX() > a2.getX()) {
				Point2D temp = a1;
				a1 = a2;
				a2 = temp;
				temp = b1;
				b1 = b2;
				b2 = temp;
			}
			addChannelRatios(a1, a2, b1, b2);
			// l1 is added left to right and l2 right to left so the outline goes round without
			// crossing. A line clipped away adds no points, and coordinates are truncated to int.
			fillArea = new Polygon();
			Line2D l1 = createClippedLine(a1, a2);
			Line2D l2 = createClippedLine(b1, b2);
			// Kept unclipped so alert lookups see the true edge ends even when they are off
			// screen.
			topLine = new Line2D.Double(a1, a2);
			bottomLine = new Line2D.Double(b1, b2);
			if (l1 != null) {
				fillArea.addPoint((int) l1.getX1(), (int) l1.getY1());
				fillArea.addPoint((int) l1.getX2(), (int) l1.getY2());
			}
			if (l2 != null) {
				fillArea.addPoint((int) l2.getX2(), (int) l2.getY2());
				fillArea.addPoint((int) l2.getX1(), (int) l2.getY1());
			}
			if (l1 != null) channelLines.add(l1);
			if (l2 != null) channelLines.add(l2);

			// Adds lineCount/2 - 1 pairs of lines, each pair a full channel width further out.
			// With lineCount 6 and edges at y 100 and 140, lineInc is 40, so the lines land at 60
			// and 180, then 20 and 220.
			if (getRegression().getLineCount() > 2) {
				int count = getRegression().getLineCount()/2 - 1;
				double lineInc = b1.getY() - a1.getY();
				for(int i=0; i<count; i++) {
					Point2D b3 = new Point2D.Double(a1.getX(), a1.getY() - lineInc);
					Point2D b4 = new Point2D.Double(a2.getX(), a2.getY() - lineInc);
					Point2D b5 = new Point2D.Double(b1.getX(), b1.getY() + lineInc);
					Point2D b6 = new Point2D.Double(b2.getX(), b2.getY() + lineInc);
					l1 = createClippedLine(b3, b4);
					if (l1 != null) channelLines.add(l1);
					l2 = createClippedLine(b5, b6);
					if (l2 != null) channelLines.add(l2);

					// Each middle line sits halfway between the previous edge and the new one, so
					// edges at 100 and 60 give a middle line at 80.
					if (getStudy().getShowMidLine()) {
						Line2D l = createClippedLine(
								new Point2D.Double(a1.getX(), a1.getY() - (a1.getY() - b3.getY())/2),
								new Point2D.Double(a2.getX(), a2.getY() - (a2.getY() - b4.getY())/2));
						if (l != null) middleLines.add(l);
						l = createClippedLine(
								new Point2D.Double(b1.getX(), b1.getY() + (b5.getY() - b1.getY())/2),
								new Point2D.Double(b2.getX(), b2.getY() + (b6.getY() - b2.getY())/2));
						if (l != null) middleLines.add(l);
					}
					// The new lines become the base for the next step outward.
					a1 = b3;
					a2 = b4;
					b1 = b5;
					b2 = b6;
				}
			}
		} else {
			// A non-channel drawing gets price ratios ending either at the chart's right edge or
			// at the side handles' X.
			addPriceRatios(startLine, endLine, (int) ((getRegression().isExtendRatioRight()) ? getRightX() : x));
		}
		addCircleRatios(endLine, startLine);
		addFanRatios(startLine, endLine);
		addArcRatios(startLine, endLine);
		addHalfArcRatios(startLine, endLine);
		super.afterChange();

		// Bounds start from the regression line, widen to the label when it is shown and to every
		// channel line, then are unioned with the current bounds, so this call never shrinks them.
		double minX = getMinX3(regressionLine);
		double maxX = getMaxX3(regressionLine);
		double minY = getMinY3(regressionLine);
		double maxY = getMaxY3(regressionLine);
		if (isSettingsAccessible()) {
			minX = CommonUtils.min(minX, label.getX());
			maxX = CommonUtils.max(maxX, label.getMaxX());
			minY = CommonUtils.min(minY, label.getY());
			maxY = CommonUtils.max(maxY, label.getMaxY());
		}
		for(Line2D currLine : channelLines) {
			Rectangle2D bounds = currLine.getBounds2D();
			if (bounds.getX() < minX) minX = bounds.getX();
			if (bounds.getMaxX() > maxX) maxX = bounds.getMaxX();
			if (bounds.getY() < minY) minY = bounds.getY();
			if (bounds.getMaxY() > maxY) maxY = bounds.getMaxY();
		}

		setBounds(getBounds3().createUnion(computeBounds(minX, maxX, minY, maxY)));
		// The offset is minus half the anchor span on each axis; a span of 200 by 80 gives (-100,
		// -40).
		setOffset2(Math.abs(startHandle.getX() - endHandle.getX()) * -1/2.0, Math.abs(startHandle.getY() - endHandle.getY()) * -1/2.0);
	}

	@Override
	public final app.drawing2.FibRatioDrawing getRatioDrawing() {
		return getRegression();
	}
	
	@Override
	public final app.drawing2.ChartDrawing getStudy() {
		return getRegression();
	}

	@Override
	public final Figure2 getStyle() {
		return getRegression();
	}
	
	static {
		// Runs once at class load, so the display names are resolved from Messages then; the ids
		// are what getStartLinePoint and getEndLinePoint match.
		lineFigures.add(new NVP(Messages.getString("LBL_REGRESSION_LINE"), "REGRESSION_LINE"));
		channelFigures.add(new NVP(Messages.getString("LBL_CHANNEL_TOP_LINE"), "REGRESSION_TOP_LINE"));
		channelFigures.add(new NVP(Messages.getString("LBL_REGRESSION_LINE"), "REGRESSION_LINE"));
		channelFigures.add(new NVP(Messages.getString("LBL_CHANNEL_BOTTOM_LINE"), "REGRESSION_BOTTOM_LINE"));
		alertConditions = AlertOperator.getConditions();
	}
}
