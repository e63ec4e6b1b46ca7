/*
 * Draws a Gann angle from two handles, an origin and a control point, over a chart graph.
 * afterChange rebuilds all the geometry from the handle anchors: a main line turned by the chosen
 * ratio, a dashed line between the handles, an arc with the angle in degrees, a ratio label at the
 * main line's end and a per-bar price label beside the control handle. It then joins all of these
 * into the component's bounds. setupDefaults creates the handles and labels, and refresh releases
 * and clears them. The context menu and the properties group offer the same ten ratios, which are
 * written to the GannAngleDrawing model.
 */
package app.quameto;

import app.chart.ChartPoint;
import app.chart.ChartSettings;
import app.chart.Graph;

import com.melsanex.common.Enums.Text.Align;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.ComponentAction;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.HandleTransform;
import com.melsanex.platform.ui.draw.component.StudyAction;

import app.action.ChartActions;
import app.api.Handle;
import app.api.TextBox;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.GannAnglePage;
import app.chart.settings2.GannAnglePanel;
import app.drawing2.ChartDrawing;
import app.drawing2.FibRatioDrawing;
import app.drawing2.GannAngleDrawing;
import app.io.Figure2;
import app.layout.UiUtil;
import actions.ActionGroup;
import draw.label.AlignedLabel;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

/**
 * Implementing HandleTransform lets mapHandle pair each handle with the other one.
 */
public class GannAngle extends DrawingComponent implements HandleTransform {
    private AlignedLabel originHandle;
    private AlignedLabel controlHandle;
    private Line2D dashLine;
    private Line2D mainLine;
    private TextBox angleLabel;
    private Arc2D arc;
    /**
     * Angle of the handle vector in degrees, set by afterChange; its magnitude is the angle
     * label's text and its negation is the arc's extent.
     */
    private Double angle;
    /**
     * Shows the ratio as x then y, centred on the main line's computed end point.
     */
    private TextBox scaleLabel;
    /**
     * Two-line label giving the price change per bar in instrument points, placed right of the
     * control handle.
     */
    private TextBox perBarLabel;

    public GannAngle(GannAngleDrawing drawing, Graph graph) {
        super(drawing, graph);
    }

    @Override
    public final ComponentPropertiesDialog2 createSettingsDialog() {
        return new GannAnglePanel(this);
    }

    @Override
    public final ComponentPropertiesDialog createPropertiesPopup() {
        return new GannAnglePage(this);
    }

    /**
     * Releases each label before dropping it, then clears the handles, main line and arc;
     * setupDefaults creates the handles and labels again.
     */
    @Override
    public synchronized final void refresh() {
        super.refresh();
        if (scaleLabel != null)
            scaleLabel.release();
        if (perBarLabel != null)
            perBarLabel.release();
        if (angleLabel != null)
            angleLabel.release();
        angleLabel = null;
        perBarLabel = null;
        scaleLabel = null;
        originHandle = controlHandle = null;
        mainLine = null;
        arc = null;
    }

    @Override
    public String getTypeName() {
        return Messages.getString("CMP_GANN_ANGLE");
    }

    /**
     * All three movement checks share one entitlement test, so without any advanced-component
     * entitlement the angle can be neither moved nor dragged.
     */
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

    /**
     * Creates one handle for each model point, ORIGIN and CONTROL, and adds them as children after
     * ensureChildren. The labels start empty and get their text and position only in afterChange.
     */
    @Override
    protected final void setupDefaults() {
        originHandle = new AlignedLabel(this, getGannContext().getPoint(Coordinate.ORIGIN));
        originHandle.setVisible(true);
        controlHandle = new AlignedLabel(this, getGannContext().getPoint(Coordinate.CONTROL));
        controlHandle.setVisible(true);
        ensureChildren();
        addChild(originHandle);
        addChild(controlHandle);

        angleLabel = new TextBox("", ChartDefaults.getPanelFont());
        angleLabel.setAntiAliased(true);
        scaleLabel = new TextBox("", ChartDefaults.getTooltipFont(), new Insets(1, 2, 1, 3), true);
        perBarLabel = new TextBox("", ChartDefaults.getTooltipFont());
        perBarLabel.setAlignment(Align.HCENTER);
        perBarLabel.setAntiAliased(true);
    }

    @Override
    public final void showFxPopup(ContextMenu popup, Point xy) {
        // Without the Gann entitlement nothing is added, not even the base class items.
        if (!Entitlements.hasGann()) return;
        addDefaultItems(popup);

        addAction(popup, Action.SHOW_INFO);
        // The action flips the state read from this component when it runs and applies it to the
        // component it is given.
        addComponentItem(popup, "SET_RELATIVE", isRelative(), (ComponentAction)c -> ((GannAngle)c).setRelative(!isRelative()));
        addAction(popup, Action.EXTEND);

        Menu gannMenu = addSubMenu(popup, "LBL_GANN_ANGLE");

        // Each point is x then y: for 2x1 afterChange doubles the horizontal part of the handle
        // vector, and for 1x2 it doubles the vertical part.
        addGannOption(gannMenu, "SET_GANN_2X1", new Point(2, 1));
        addGannOption(gannMenu, "SET_GANN_3X1", new Point(3, 1));
        addGannOption(gannMenu, "SET_GANN_4X1", new Point(4, 1));
        addGannOption(gannMenu, "SET_GANN_8X1", new Point(8, 1));
        addGannOption(gannMenu, "SET_GANN_16X1", new Point(16, 1));
        addGannOption(gannMenu, "SET_GANN_1X2", new Point(1, 2));
        addGannOption(gannMenu, "SET_GANN_1X3", new Point(1, 3));
        addGannOption(gannMenu, "SET_GANN_1X4", new Point(1, 4));
        addGannOption(gannMenu, "SET_GANN_1X8", new Point(1, 8));
        addGannOption(gannMenu, "SET_GANN_1X16", new Point(1, 16));

        super.showFxPopup(popup, xy);
    }

    /**
     * The item is marked selected when the model's current ratio equals this point, and choosing
     * it writes the point to the GannAngleDrawing given to the action.
     */
    private void addGannOption(Menu menu, String key, final Point action) {
        addMenuItem(menu, key, CommonUtils.equalPoints(getGannContext().getAngle(), action), (StudyAction)c -> ((GannAngleDrawing)c).setAngle(action));
    }

    /**
     * Builds the properties action group to mirror the context menu: the same three toggles, with
     * the ten ratios in a nested group.
     */
    @Override
    protected final void beforeProperties() {
        ActionGroup group = new ActionGroup("Configure Angle");
        group.addDescriptor(ChartActions.SHOW_INFO);
        group.addDescriptor(ChartActions.SET_RELATIVE);
        group.addDescriptor(ChartActions.EXTEND);

        ActionGroup angleGroup = new ActionGroup(Messages.getString("LBL_GANN_ANGLE"), true);
        group.addGroup(angleGroup);
        angleGroup.addDescriptor(ChartActions.SET_GANN_2X1);
        angleGroup.addDescriptor(ChartActions.SET_GANN_3X1);
        angleGroup.addDescriptor(ChartActions.SET_GANN_4X1);
        angleGroup.addDescriptor(ChartActions.SET_GANN_8X1);
        angleGroup.addDescriptor(ChartActions.SET_GANN_16X1);
        angleGroup.addDescriptor(ChartActions.SET_GANN_1X2);
        angleGroup.addDescriptor(ChartActions.SET_GANN_1X3);
        angleGroup.addDescriptor(ChartActions.SET_GANN_1X4);
        angleGroup.addDescriptor(ChartActions.SET_GANN_1X8);
        angleGroup.addDescriptor(ChartActions.SET_GANN_1X16);

        addPopupGroup(group);
    }

    /**
     * Switches the control point between a pixel offset from the origin point and an absolute
     * price and time, keeping the handle where it is on screen. For example, an origin at
     * (100,200) and a control at (160,170) give offsets of 60 and -30.
     */
    public final void setRelative(boolean b) {
        ChartPoint p = controlHandle.getPoint();
        p.setRelative(b);
        if (b) {
            // Anchor the control point to the origin by its current screen offset
            p.setOrigin(originHandle.getPoint());
            p.setCoordinateType(Coordinate.ORIGIN);
            p.setOffsetX(controlHandle.getX() - originHandle.getX());
            p.setOffsetY(controlHandle.getY() - originHandle.getY());
        } else {
            // Reading price and time back from the current screen position before the origin and
            // offsets are cleared keeps the point from jumping.
            p.setPrice(graph.toPriceY(controlHandle.getY()));
            p.setTime(graph.toTimeX(controlHandle.getX()));
            p.setCoordinateType(null);
            p.setOrigin(null);
            p.setOffsetX(0);
            p.setOffsetY(0);
        }
    }

    public final boolean isRelative() {
        return controlHandle.getPoint().isRelative();
    }

    /**
     * The origin handle maps to the control handle, and any other handle, the control one
     * included, maps to the origin.
     */
    @Override
    public final Handle mapHandle(Handle p) {
        return (p == originHandle ? this.controlHandle : this.originHandle);
    }

    /**
     * Hits count only inside getBounds3. The main line, with a 6-pixel tolerance, and the scale
     * label always count. The dashed line and the per-bar label count only while the component is
     * editable, and everything else goes to the base class.
     */
    @Override
    public final boolean contains5(double x, double y) {
        if (!getBounds3().contains(x, y)) return false;
        if (mainLine != null && HttpUtil.getDistanceToLine(x, y, mainLine) < 6) {
            return true;
        }
        if (scaleLabel.containsPoint(x, y)) return true;
        if (isEditable()) {
            if (dashLine != null && HttpUtil.getDistanceToLine(x, y, dashLine) < 6) {
                return true;
            }
            if (perBarLabel.containsPoint(x, y)) {
                return true;
            }
        }
        return super.contains5(x, y);
    }

    /**
     * The model stroke is thickened while committed. The scale label is drawn last so it lies over
     * the main line.
     */
    @Override
    protected final void doPaint(Graphics2D gc) {
        gc.setStroke(UiUtil.thicken(getGannContext().getStroke(), committed));
        gc.setPaint(getLineColor());
        if (mainLine != null)
            gc.draw(mainLine);
        super.doPaint(gc);
        scaleLabel.paint(gc);
    }

    /**
     * The dashed line uses the paint left from doPaint, and the arc and labels use a solid stroke.
     * The per-bar label is painted after the base body so it sits on top.
     */
    @Override
    protected final void paintBody(Graphics2D gc) {
        if (dashLine != null) {
            gc.setStroke(UiUtil.thicken(LineStyles.DASH_LINE, committed));
            gc.draw(dashLine);
        }
        gc.setStroke(LineStyles.SOLID_LINE);
        gc.setPaint(getLineColor());
        gc.draw(arc);
        angleLabel.paint(gc);
        super.paintBody(gc);
        perBarLabel.paint(gc);
    }

    @Override
    protected final void setCommitted(boolean b) {
        // Committing also bolds the scale and per-bar labels, to go with the thicker strokes used
        // in painting.
        super.setCommitted(b);
        perBarLabel.setBold(b);
        scaleLabel.setBold(b);
    }

    public final GannAngleDrawing getGannContext() {
        return (GannAngleDrawing) this.drawing;
    }

    /**
     * Geometry and bounds are rebuilt after a child is removed so they follow the remaining
     * handles.
     */
    @Override
    public final void removeChild(Handle child) {
        super.removeChild(child);
        afterChange();
    }

    /**
     * Recomputes every shape and label from the two handle anchors, then the bounds and drag
     * offset. The main line keeps the handle distance as its length but takes the ratio-scaled
     * direction.
     */
    @Override
    protected final void afterChange() {
        // Until the graph reports ready nothing changes and the previous geometry stays in place.
        if (!graph.isReady()) return;
        Point2D t = originHandle.getAnchor();
        Point2D c = controlHandle.getAnchor();
        double length = HttpUtil.getDistance(c, t);
        double ax = c.getX() - t.getX();
        double ay = c.getY() - t.getY();
        Point p = getGannContext().getAngle();
        // Direction of the Gann line: the handle vector scaled by the selected ratio
        double angle = HttpUtil.getAngle(new Point2D.Double(0, 0), new Point2D.Double(ax * p.x, ay * p.y));
        // Starts one handle length right of the origin, then rotates by the ratio angle. Example:
        // anchors (0,0) and (40,-30) with 2x1 give length 50 and direction (80,-30), so the end
        // lies 50 pixels out along that direction.
        Point2D endPoint = new Point2D.Double(originHandle.getX() + length, originHandle.getY());
        endPoint = HttpUtil.rotatePoint(endPoint, originHandle.getAnchor(), angle);
        // The displayed angle and the arc use the unscaled handle direction, not the ratio line.
        double hangle = HttpUtil.getAngle(t, c);
        this.angle = HttpUtil.toDegrees(hangle);
        angleLabel.setText(CommonUtils.formatNumber(Math.abs(this.angle), 2));
        angleLabel.setWidth(200);
        angleLabel.updateBounds();
        // Place the angle label halfway along the arc
        Point2D ap = new Point2D.Double(t.getX() + 25 + angleLabel.getWidth() / 2, t.getY());
        ap = HttpUtil.rotatePoint(ap, t, hangle / 2);
        angleLabel.setCenter(ap);
        // The 40-pixel box centres the arc on the origin. Arc2D counts angles counter-clockwise
        // with y pointing up, so the screen angle is negated for the extent.
        this.arc = new Arc2D.Double(originHandle.getX() - 20, originHandle.getY() - 20, 40, 40, 0, -this.angle.doubleValue(), Arc2D.OPEN);

        // A 2x1 ratio reads "2x1".
        scaleLabel.setText(p.x + "x" + p.y);
        scaleLabel.setWidth(200);
        scaleLabel.updateBounds();
        scaleLabel.setCenter(endPoint);

        // The main line is built through the ratio end point with createClippedLine, while the
        // dashed line just joins the two handles.
        mainLine = createClippedLine(t, endPoint);
        dashLine = createScreenLine(t, c);

        // Bars come from the x distance over the bar width, and points from the price change per
        // bar over the point size. Example: 50 pixels at 10 per bar gives 5 bars, and a 2.5 rise
        // with point size 0.01 gives 50 points. With equal x the count is zero and the double
        // division yields an infinite or NaN value rather than an exception.
        double dx = controlHandle.getX() - originHandle.getX();
        double barCount = dx / graph.getSettings().getBarWidth();
        double deltaPrice = controlHandle.getPrice(graph) - originHandle.getPrice(graph);
        double priceDelta = deltaPrice / barCount;
        double points = priceDelta / this.getInstrument6().getPointSize();
        perBarLabel.setText(CommonUtils.formatNumber(points, 2) + "\r\n" + "per bar");
        perBarLabel.setWidth(300);
        perBarLabel.updateBounds();
        // Half the label width plus 7 pixels puts the label's left edge just right of the control
        // handle.
        double d = perBarLabel.getWidth() / 2 + 7;
        perBarLabel.moveCenterTo(controlHandle.getX() + d, controlHandle.getY());

        super.afterChange();

        // Bounds cover every drawn piece, so hit tests and repaints reach the far end of the main
        // line and all the labels.
        Rectangle2D bounds = this.getBounds();
        if (mainLine != null)
            bounds = bounds.createUnion(mainLine.getBounds2D());
        if (dashLine != null)
            bounds = bounds.createUnion(dashLine.getBounds());
        bounds = bounds.createUnion(this.angleLabel.getBounds());
        bounds = bounds.createUnion(this.scaleLabel.getBounds());
        bounds = bounds.createUnion(perBarLabel.getBounds());
        bounds = bounds.createUnion(originHandle.getBounds());
        bounds = bounds.createUnion(controlHandle.getBounds());
        setBounds(bounds);
        // A drag not begun on the figure (a stencil dropped on the chart) holds it at its origin,
        // where the angle starts, not at the middle of the bounds, which run with the main line to
        // the chart's edge.
        Rectangle2D origin = originHandle.getBounds();
        // The origin handle's bounds are part of the union, so both offsets are zero or negative:
        // the union's top-left corner measured from the handle's centre.
        setOffset2(bounds.getX() - origin.getCenterX(), bounds.getY() - origin.getCenterY());
    }

    /**
     * These three getters return the same drawing cast to GannAngleDrawing, which serves as ratio
     * model, study and style at once.
     */
    @Override
    public final FibRatioDrawing getRatioDrawing() {
        return (GannAngleDrawing) this.drawing;
    }

    @Override
    public final ChartDrawing getStudy() {
        return (GannAngleDrawing) this.drawing;
    }

    @Override
    public final Figure2 getStyle() {
        return (GannAngleDrawing) this.drawing;
    }
}
