/*
 * Draws a two-part price range on a chart: a source range (top and bottom source points) and a
 * target range (top and bottom points), each shown as a vertical line with arrow heads, short end
 * ticks, optional horizontal guides and a label. The geometry lives in a FibPriceRange definition,
 * and child handles let the user reshape it. When a handle is passed to removeChild, the dependent
 * handles and stored widths are recomputed and afterChange runs. afterChange turns the handles
 * into cached line and arrow lists, label positions and bounds. doPaint and contains5 only read
 * those caches, and refresh discards them, so setupDefaults has to recreate the handles before
 * afterChange can run again.
 */
package app.drawing;

import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.Size;

import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.FibonacciGeneralSettings;
import app.chart.settings2.FibonacciGeneralTab2;

import app.api.DrawableArea;
import app.api.Handle;
import app.api.TextBox;
import app.action.ChartActions;
import app.chart.Graph;
import app.drawing2.ChartDrawing;
import app.drawing2.FibPriceRange;
import app.drawing2.FibRatioDrawing;
import app.io.Figure2;
import app.layout.UiUtil;
import actions.ActionGroup;
import veldevel.ApplyRatioPresetAction;
import veldevel.NamedSelectAction;
import veldevel.NamedSetAction;
import draw.label.AlignedLabel;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.HandleTransform;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class PriceRange extends DrawingComponent
        implements HandleTransform {
    /**
     * The four AlignedLabel handles are bound to the data points SRC_TOP, SRC_BOTTOM, TOP and
     * BOTTOM. The plain Handle fields are derived helpers that afterChange places from those four
     * points and the stored widths.
     */
    private AlignedLabel topHandle;
    private Handle topLeftTickHandle;
    private Handle topMidHandle;
    private Handle topRightTickHandle;
    private AlignedLabel topSourceHandle;
    private Handle topWidthHandle;
    private AlignedLabel bottomHandle;
    private Handle bottomLeftTickHandle;
    private Handle bottomMidHandle;
    private Handle bottomRightTickHandle;
    private AlignedLabel bottomSourceHandle;
    private Handle bottomWidthHandle;
    private Handle leftExtHandle;
    private Handle rightExtHandle;


    /**
     * Holds the vertical range lines and the 20 px end ticks. It is rebuilt by each afterChange
     * that gets past the readiness check and is null before that and after refresh; doPaint draws
     * nothing while it is null.
     */
    private List primaryLines;
    /**
     * Holds the horizontal guide and tick-extension lines. It is empty whenever guides are turned
     * off, and doPaint draws it in a thinner stroke.
     */
    private List secondaryLines;
    /**
     * Holds the filled arrow-head polygons at the ends of the range lines, two per visible range.
     */
    private List arrowHeads;

    /**
     * Both labels receive the same text, built from the source handles, and are placed beside the
     * source and target mid handles.
     */
    private TextBox topLabel;
    private TextBox bottomLabel;


    /**
     * Builds a default shape in screen pixels. The source range runs at x=0 from y=0 to 175, and
     * the target runs at x=125 from y=50 to 225, so both are 175 px tall. The cast means the area
     * passed in must be a Graph.
     */
    public PriceRange(DrawableArea gc) {
        this((Graph) gc,
                new Point2D.Double(0, 0),
                new Point2D.Double(0, 175),
                new Point2D.Double(125, 50),
                new Point2D.Double(125, 225)
        );
    }

    /**
     * Wraps an existing definition, for example one restored from storage, without creating new
     * points.
     */
    public PriceRange(FibPriceRange data, Graph g) {
        super(data, g);
    }

    /**
     * Converts the four screen points to data points through the graph, so the shape stays tied to
     * price and time when the chart scrolls or rescales.
     */
    private PriceRange(Graph gc, Point2D topSource, Point2D bottomSource, Point2D top, Point2D bottom) {
        super(new FibPriceRange(gc.toDataPointFromPoint(topSource),
                gc.toDataPointFromPoint(bottomSource),
                gc.toDataPointFromPoint(top),
                gc.toDataPointFromPoint(bottom), true), gc);
    }

    @Override
    public final synchronized void refresh() {
        super.refresh();
        if (bottomLabel != null) bottomLabel.release();
        if (topLabel != null) topLabel.release();

        primaryLines = null;
        secondaryLines = null;
        arrowHeads = null;

        topSourceHandle = topHandle = bottomSourceHandle = bottomHandle = null;
        topMidHandle = bottomMidHandle = null;
        topWidthHandle = bottomWidthHandle = leftExtHandle = rightExtHandle = null;
        topLeftTickHandle = bottomLeftTickHandle = topRightTickHandle = bottomRightTickHandle = null;
        topLabel = bottomLabel = null;
    }

    @Override
    public final ComponentPropertiesDialog2 createSettingsDialog() {
        return new FibonacciGeneralSettings(this);
    }

    @Override
    public final ComponentPropertiesDialog createPropertiesPopup() {
        return new FibonacciGeneralTab2(this);
    }

    @Override
    public final Color getFillColor2() {
        Color c = getData().getFillColor();
        return c == null ? getChartTheme().RANGE_BG : c;
    }

    @Override
    public String getTypeName() {
        return Messages.getString("CMP_PRICE_RANGE");
    }

    /**
     * isMoving, isDragging and isMovable all return the same entitlement check, so without an
     * advanced-component entitlement the range can't be moved or dragged.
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

    @Override
    protected final void setupDefaults() {
        topSourceHandle = new AlignedLabel(this, getData().getPoint(Coordinate.SRC_TOP));
        topSourceHandle.setAutoPosition(true);
        topSourceHandle.setAlign(com.melsanex.platform.common.Enums.Align.TOP);
        bottomSourceHandle = new AlignedLabel(this, getData().getPoint(Coordinate.SRC_BOTTOM));
        bottomSourceHandle.setAutoPosition(true);
        bottomSourceHandle.setAlign(com.melsanex.platform.common.Enums.Align.BOTTOM);
        topHandle = new AlignedLabel(this, getData().getPoint(Coordinate.TOP));
        topHandle.setAutoPosition(true);
        topHandle.setAlign(com.melsanex.platform.common.Enums.Align.TOP);
        bottomHandle = new AlignedLabel(this, getData().getPoint(Coordinate.BOTTOM));
        bottomHandle.setAutoPosition(true);
        bottomHandle.setAlign(com.melsanex.platform.common.Enums.Align.BOTTOM);
        topMidHandle = new Handle(22, this, Handle.DEFAULT_STYLE);
        bottomMidHandle = new Handle(22, this, Handle.DEFAULT_STYLE);
        topWidthHandle = new Handle(11, this, Handle.DEFAULT_STYLE);
        bottomWidthHandle = new Handle(11, this, Handle.DEFAULT_STYLE);
        leftExtHandle = new Handle(11, this, Handle.DEFAULT_STYLE);
        rightExtHandle = new Handle(11, this, Handle.DEFAULT_STYLE);
        topLeftTickHandle = new Handle(11, this, Handle.DEFAULT_STYLE);
        bottomLeftTickHandle = new Handle(11, this, Handle.DEFAULT_STYLE);
        topRightTickHandle = new Handle(11, this, Handle.DEFAULT_STYLE);
        bottomRightTickHandle = new Handle(11, this, Handle.DEFAULT_STYLE);

        // The child list is ensured before the handles are added, and each handle is added exactly
        // once.
        ensureChildren();
        addChild(topSourceHandle);
        addChild(topHandle);
        addChild(bottomSourceHandle);
        addChild(bottomHandle);
        addChild(topMidHandle);
        addChild(bottomMidHandle);
        addChild(topWidthHandle);
        addChild(bottomWidthHandle);
        addChild(leftExtHandle);
        addChild(rightExtHandle);
        addChild(topLeftTickHandle);
        addChild(bottomLeftTickHandle);
        addChild(topRightTickHandle);
        addChild(bottomRightTickHandle);

        // The labels start empty because afterChange fills in their text and position. Both use
        // the same font, insets and horizontal centring.
        topLabel = new TextBox("", FontDefaults.getDefaultFont(), new Insets(1, 3, 1, 2), true);
        applyTextColors(topLabel);
        topLabel.setAlignment(com.melsanex.common.Enums.Text.Align.HCENTER);

        bottomLabel = new TextBox("", FontDefaults.getDefaultFont(), new Insets(1, 3, 1, 2), true);
        applyTextColors(bottomLabel);
        bottomLabel.setAlignment(com.melsanex.common.Enums.Text.Align.HCENTER);
    }

    @Override
    public final void showFxPopup(ContextMenu menu, Point p) {
        if (!Entitlements.hasAnyAdvComponent()) return;

        if (addRatioMenu(menu, p)) return;

        addDefaultItems(menu);
        addAction(menu, Action.SHOW_INFO);
        addAction(menu, Action.EXTEND);
        Menu prefsMenu = addSubMenu(menu, "LBL_PREFERENCES");
        {
            addAction(prefsMenu, Action.SHOW_GUIDES);
            addAction(prefsMenu, Action.SHOW_SOURCE_LINE);
            // The ratios submenu is only built with the advanced-ratios entitlement. It is
            // attached to the top-level menu even though it sits inside the preferences block.
            if (Entitlements.hasAdvRatios()) {
                Menu ratiosMenu = addSubMenu(menu, "LBL_RATIOS");
                {
                    addMenuItem(ratiosMenu, "RATIO_SETTINGS", e -> showRatioSettings());
                    addPresetMenu(ratiosMenu.getItems());
                    addRatioSetMenu(ratiosMenu.getItems());
                    addRatioStyleMenu(ratiosMenu.getItems());
                    addPreferenceMenu(ratiosMenu.getItems());
                    addSeparator(ratiosMenu);
                    addAction(ratiosMenu, Action.RATIO_RETRACEMENT);
                    addAction(ratiosMenu, Action.RATIO_EXTENSION);
                }
            }
        }
        super.showFxPopup(menu, p);
    }

    @Override
    protected final void beforeProperties() {
        if (!Entitlements.hasAnyAdvComponent()) return;

        ActionGroup grp = new ActionGroup("Configure Range");
        {
            grp.addDescriptor(ChartActions.SHOW_INFO);
            grp.addDescriptor(ChartActions.EXTEND);
            ActionGroup prefs;
            grp.addGroup(prefs = new ActionGroup(Messages.getString("LBL_PREFERENCES")));
            {
                prefs.addDescriptor(ChartActions.SHOW_GUIDES);
                prefs.addDescriptor(ChartActions.SHOW_SOURCE_LINE);
                prefs.addSeparator();

                // The presets group is only added when presets exist. The set and style groups
                // below are always added and are simply empty when their maps are empty.
                if (!CommonUtils.isEmpty(ChartDefaults.getRatioPresets())) {
                    ActionGroup ratioPresetsGrp = new ActionGroup(Messages.getString("LBL_RATIO_PRESETS"));
                    {
                        for (String presetName : ChartDefaults.getRatioPresets().keySet()) {
                            ratioPresetsGrp.addAction(new ApplyRatioPresetAction(getGraph2(), presetName));
                        }
                    }
                    prefs.addGroup(ratioPresetsGrp);
                }
                ActionGroup ratioSetsGrp = new ActionGroup(Messages.getString("LBL_RATIO_SET"));
                {
                    for (String setName : ChartDefaults.getRatioSets().keySet()) {
                        ratioSetsGrp.addAction(new NamedSelectAction(getGraph2(), setName));
                    }
                }
                prefs.addGroup(ratioSetsGrp);
                ActionGroup ratioStylesGrp = new ActionGroup(Messages.getString("LBL_RATIO_STYLE"));
                {
                    for (String styleName : ChartDefaults.getRatioStyles().keySet()) {
                        ratioStylesGrp.addAction(new NamedSetAction(getGraph2(), styleName));
                    }
                }
                prefs.addGroup(ratioStylesGrp);
                prefs.addDescriptor(ChartActions.RATIO_SETTINGS);
                prefs.addDescriptor(ChartActions.SHOW_LABELS);
                prefs.addDescriptor(ChartActions.SHOW_RATIO_FILL);
                prefs.addDescriptor(ChartActions.SHOW_RATIO_PRICE);
                prefs.addDescriptor(ChartActions.RATIO_EXTENDED_LINES);
                prefs.addDescriptor(ChartActions.RATIO_RETRACEMENT);
                prefs.addDescriptor(ChartActions.RATIO_EXTENSION);
            }
        }
        addPopupGroup(grp);
    }

    @Override
    public final boolean contains5(double x, double y) {
        if (!getBounds3().contains(x, y)) return false;
        if (primaryLines != null) {
            for (Line2D line : (List<Line2D>) primaryLines) {
                if (line != null && HttpUtil.getDistanceToLine(x, y, line) < 6) return true;
            }
        }
        if (secondaryLines != null) {
            for (Line2D line : (List<Line2D>) secondaryLines) {
                if (line != null && HttpUtil.getDistanceToLine(x, y, line) < 6) return true;
            }
        }
        if (topLabel.containsPoint(x, y)) {
            return true;
        }
        if (bottomLabel.containsPoint(x, y)) {
            return true;
        }
        return super.contains5(x, y);
    }

    @Override
    protected final void doPaint(Graphics2D gc) {
        List lines = primaryLines;
        List polygons = arrowHeads;
        FibPriceRange data = getData();
        if (data == null || lines == null || polygons == null) return;

        gc.setPaint(getLineColor());
        if (data.getShowGuides()) {
            // Guides use a stroke one pixel thinner than the main stroke, but never thinner than
            // 0.5. For example, width 3 gives 2, and width 1 gives 0, which is raised to 0.5. The
            // cast assumes the definition's stroke is a BasicStroke.
            BasicStroke stroke = (BasicStroke) data.getStroke();
            float width = stroke.getLineWidth() - 1;
            if (width < 0.5f) width = 0.5f;

            gc.setStroke(UiUtil.thicken(new BasicStroke(width), committed));
            for (Line2D line : (List<Line2D>) secondaryLines) gc.draw(line);
        }

        // Guides are painted before the superclass content, and the range lines and arrows after
        // it, so the range lines sit on top.
        super.doPaint(gc);

        gc.setPaint(getLineColor());
        gc.setStroke(UiUtil.thicken(data.getStroke(), committed));
        for (Line2D line : (List<Line2D>) lines) {
            gc.draw(line);
        }
        for (Polygon p : (List<Polygon>) polygons) {
            gc.fillPolygon(p);
        }

        // The top label is painted only while the source range is shown. The bottom label is
        // always painted, matching the bounds logic in afterChange.
        if (data.getShowSource()) {
            topLabel.setFillColor(getFillColor2());
            topLabel.setBorderColor(Color.BLACK);
            topLabel.paint(gc);
        }

        bottomLabel.setFillColor(getFillColor2());
        bottomLabel.setBorderColor(Color.BLACK);
        bottomLabel.paint(gc);
    }

    @Override
    public final boolean isSelectable() {
        // Requires the target range to be at least 35 px tall (height + 15 ≥ 50) and both handles
        // to exist. A height of 30 gives 45, which is not selectable, while 40 gives 55, which is.
        if (super.isSelectable() && bottomHandle != null && topHandle != null) {
            double h = bottomHandle.getY() - topHandle.getY();
            if (h + 15 < 50) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The definition is always a FibPriceRange, because every constructor passes one to super.
     */
    public final FibPriceRange getData() {
        return (FibPriceRange) definition;
    }

    @Override
    public final Handle mapHandle(Handle handle) {
        if (handle == topSourceHandle) return bottomSourceHandle;
        if (handle == bottomSourceHandle) return topSourceHandle;
        if (handle == topHandle) return bottomHandle;
        if (handle == bottomHandle) return topHandle;
        return null;
    }

    @Override
    public final void removeChild(Handle handle) {
        super.removeChild(handle);
        if (handle == topSourceHandle) {
            // Keeps the top source handle at least 50 px above the bottom one. For example, with
            // the bottom at y=300, a drop at y=270 is moved to y=250. The bottom handle's x then
            // follows so the source line stays vertical.
            if (topSourceHandle.getY() > bottomSourceHandle.getY() - 50) {
                topSourceHandle.setLocation(topSourceHandle.getX(), bottomSourceHandle.getY() - 50);
            }
            bottomSourceHandle.setLocation(topSourceHandle.getX(), bottomSourceHandle.getY());
            // Moves the target top so the target height equals the new source height. With a
            // source height of 120 and the target bottom at 400, the target top goes to 280, so
            // the two ranges always stay the same height.
            double h = bottomSourceHandle.getY() - topSourceHandle.getY();
            topHandle.setLocation(topHandle.getX(), bottomHandle.getY() - h);
        } else if (handle == bottomSourceHandle) {
            // Mirrors the top-source case. The bottom source is kept at least 50 px below the top
            // source, and the target bottom is moved to restore equal heights.
            if (bottomSourceHandle.getY() < topSourceHandle.getY() + 50) {
                bottomSourceHandle.setLocation(bottomSourceHandle.getX(), topSourceHandle.getY() + 50);
            }
            topSourceHandle.setLocation(bottomSourceHandle.getX(), topSourceHandle.getY());
            double h = bottomSourceHandle.getY() - topSourceHandle.getY();
            bottomHandle.setLocation(bottomHandle.getX(), topHandle.getY() + h);
        } else if (handle == topHandle) {
            // Dragging a target endpoint applies the same 50 px minimum and then resizes the
            // source range to match, so whichever range is edited drives the other.
            if (topHandle.getY() > bottomHandle.getY() - 50) {
                topHandle.setLocation(topHandle.getX(), bottomHandle.getY() - 50);
            }
            bottomHandle.setLocation(topHandle.getX(), bottomHandle.getY());
            double h = bottomHandle.getY() - topHandle.getY();
            topSourceHandle.setLocation(topSourceHandle.getX(), bottomSourceHandle.getY() - h);
        } else if (handle == bottomHandle) {
            if (bottomHandle.getY() < topHandle.getY() + 50) {
                bottomHandle.setLocation(bottomHandle.getX(), topHandle.getY() + 50);
            }
            topHandle.setLocation(bottomHandle.getX(), topHandle.getY());
            double h = bottomHandle.getY() - topHandle.getY();
            bottomSourceHandle.setLocation(bottomSourceHandle.getX(), topSourceHandle.getY() + h);
        } else if (handle == topMidHandle) {
            // A mid handle moves its whole range and keeps its height. The endpoints are set half
            // the current height above and below the handle's new position, and both take its x.
            double h = (bottomSourceHandle.getY() - topSourceHandle.getY()) / 2;
            topSourceHandle.setLocation(topMidHandle.getX(), topMidHandle.getY() - h);
            bottomSourceHandle.setLocation(topMidHandle.getX(), topMidHandle.getY() + h);
        } else if (handle == bottomMidHandle) {
            double h = (bottomHandle.getY() - topHandle.getY()) / 2;
            topHandle.setLocation(bottomMidHandle.getX(), bottomMidHandle.getY() - h);
            bottomHandle.setLocation(bottomMidHandle.getX(), bottomMidHandle.getY() + h);
        } else if (handle == topWidthHandle || handle == bottomWidthHandle) {
            // The source's right guide width is the handle's distance to the right of the source
            // line, with a minimum of 10. A drop 4 px right, or one left of the line, stores 10.
            // Both width handles are snapped onto the new width at once.
            double w = handle.getX() - topSourceHandle.getX();
            if (w < 10) w = 10;
            getData().setSrcWidthRight(w);
            topWidthHandle.setLocation(topSourceHandle.getX() + w, topSourceHandle.getY());
            bottomWidthHandle.setLocation(bottomSourceHandle.getX() + w, bottomSourceHandle.getY());
        } else if (handle == leftExtHandle || handle == rightExtHandle) {
            // Same rule for the target's right guide width, measured from the target top's x and
            // stored as the target right width.
            double w = handle.getX() - topHandle.getX();
            if (w < 10) w = 10;
            getData().setTargetWidthRight(w);
            leftExtHandle.setLocation(topHandle.getX() + w, topHandle.getY());
            rightExtHandle.setLocation(bottomHandle.getX() + w, bottomHandle.getY());
        } else if (handle == topLeftTickHandle || handle == bottomLeftTickHandle) {
            // The left widths are measured leftward from the range line, with the same minimum of
            // 10. With the source at x=100, a tick dropped at x=95 gives 5, which is stored as 10.
            // afterChange places these handles, so they are not moved here.
            double w = topSourceHandle.getX() - handle.getX();
            if (w < 10) w = 10;
            getData().setSrcWidthLeft(w);
        } else if (handle == topRightTickHandle || handle == bottomRightTickHandle) {
            double w = topHandle.getX() - handle.getX();
            if (w < 10) w = 10;
            getData().setTargetWidthLeft(w);
        }

        afterChange();
    }

    @Override
    protected final void afterChange() {
        // Does nothing until the graph is ready, so the caches and bounds keep whatever the last
        // successful run left.
        if (!graph.isReady()) return;

        // The mid handles sit at the midpoint of each range, and the width and tick handles sit at
        // the stored right and left widths from each endpoint.
        topMidHandle.setLocation(
                (topSourceHandle.getX() + bottomSourceHandle.getX()) / 2,
                (topSourceHandle.getY() + bottomSourceHandle.getY()) / 2);
        bottomMidHandle.setLocation(
                (topHandle.getX() + bottomHandle.getX()) / 2,
                (topHandle.getY() + bottomHandle.getY()) / 2);

        topWidthHandle.setLocation(topSourceHandle.getX() + getData().getSrcWidthRight(), topSourceHandle.getY());
        bottomWidthHandle.setLocation(bottomSourceHandle.getX() + getData().getSrcWidthRight(), bottomSourceHandle.getY());
        leftExtHandle.setLocation(topHandle.getX() + getData().getTargetWidthRight(), topHandle.getY());
        rightExtHandle.setLocation(bottomHandle.getX() + getData().getTargetWidthRight(), bottomHandle.getY());
        topLeftTickHandle.setLocation(topSourceHandle.getX() - getData().getSrcWidthLeft(), topSourceHandle.getY());
        bottomLeftTickHandle.setLocation(bottomSourceHandle.getX() - getData().getSrcWidthLeft(), bottomSourceHandle.getY());
        topRightTickHandle.setLocation(topHandle.getX() - getData().getTargetWidthLeft(), topHandle.getY());
        bottomRightTickHandle.setLocation(bottomHandle.getX() - getData().getTargetWidthLeft(), bottomHandle.getY());

        // Source-side helpers are shown only when both guides and source are on. Target-side
        // helpers only need guides, and the source point handles and top mid handle follow the
        // show-source flag.
        topWidthHandle.setVisible(getData().getShowGuides() && getData().getShowSource());
        bottomWidthHandle.setVisible(getData().getShowGuides() && getData().getShowSource());
        leftExtHandle.setVisible(getData().getShowGuides());
        rightExtHandle.setVisible(getData().getShowGuides());
        topLeftTickHandle.setVisible(getData().getShowGuides() && getData().getShowSource());
        bottomLeftTickHandle.setVisible(getData().getShowGuides() && getData().getShowSource());
        topRightTickHandle.setVisible(getData().getShowGuides());
        bottomRightTickHandle.setVisible(getData().getShowGuides());
        topMidHandle.setVisible(getData().getShowSource());
        topSourceHandle.setVisible(getData().getShowSource());
        bottomSourceHandle.setVisible(getData().getShowSource());

        Point2D topSourcePt = topSourceHandle.getAnchor();
        Point2D bottomSourcePt = bottomSourceHandle.getAnchor();
        Point2D topRangePt = topHandle.getAnchor();
        Point2D bottomRangePt = bottomHandle.getAnchor();
        Point2D topWidthPt = topWidthHandle.getAnchor();
        Point2D bottomWidthPt = bottomWidthHandle.getAnchor();
        Point2D leftExtPt = leftExtHandle.getAnchor();
        Point2D rightExtPt = rightExtHandle.getAnchor();
        Point2D topLeftTickPt = topLeftTickHandle.getAnchor();
        Point2D bottomLeftTickPt = bottomLeftTickHandle.getAnchor();
        Point2D topRightTickPt = topRightTickHandle.getAnchor();
        Point2D bottomRightTickPt = bottomRightTickHandle.getAnchor();

        // In extended mode, the right ends of all four guides are moved to getRightX(), which runs
        // them to the right edge instead of stopping at the stored widths.
        if (getData().getExtended()) {
            topWidthPt.setLocation(getRightX(), topWidthPt.getY());
            bottomWidthPt.setLocation(getRightX(), bottomWidthPt.getY());
            leftExtPt.setLocation(getRightX(), leftExtPt.getY());
            rightExtPt.setLocation(getRightX(), rightExtPt.getY());
        }

        String text = buildLabelText(topSourceHandle, bottomSourceHandle);
        topLabel.setText(text);
        topLabel.setWidth(200);
        topLabel.updateBounds();
        // Each label is placed so its left edge sits 4 px right of its mid handle, whatever width
        // updateBounds gives it. With the mid handle at x=100 and a width of 60, the centre is 134
        // and the left edge is 104.
        topLabel.moveCenterTo(topMidHandle.getX() + topLabel.getWidth() / 2 + 4, topMidHandle.getY());
        bottomLabel.setText(text);
        bottomLabel.setWidth(200);
        bottomLabel.updateBounds();
        bottomLabel.moveCenterTo(bottomMidHandle.getX() + bottomLabel.getWidth() / 2 + 4, bottomMidHandle.getY());

        primaryLines = new ArrayList<>();
        Line2D line;
        // createScreenLine may return null, and a null line is never cached, so later loops can
        // read endpoints without null checks. The source line and its ticks are only included
        // while the source is shown.
        if (getData().getShowSource() && (line = createScreenLine(topSourcePt, bottomSourcePt)) != null) {
            primaryLines.add(line);
        }
        if ((line = createScreenLine(topRangePt, bottomRangePt)) != null) {
            primaryLines.add(line);
        }
        if (getData().getShowSource()) {
            // End ticks are 20 px wide and centred on each endpoint.
            if ((line = createScreenLine(
                    new Point2D.Double(topSourcePt.getX() - 10, topSourcePt.getY()),
                    new Point2D.Double(topSourcePt.getX() + 10, topSourcePt.getY()))) != null) {
                primaryLines.add(line);
            }
            if ((line = createScreenLine(
                    new Point2D.Double(bottomSourcePt.getX() - 10, bottomSourcePt.getY()),
                    new Point2D.Double(bottomSourcePt.getX() + 10, bottomSourcePt.getY()))) != null) {
                primaryLines.add(line);
            }
        }
        if ((line = createScreenLine(
                new Point2D.Double(topRangePt.getX() - 10, topRangePt.getY()),
                new Point2D.Double(topRangePt.getX() + 10, topRangePt.getY()))) != null) {
            primaryLines.add(line);
        }
        if ((line = createScreenLine(
                new Point2D.Double(bottomRangePt.getX() - 10, bottomRangePt.getY()),
                new Point2D.Double(bottomRangePt.getX() + 10, bottomRangePt.getY()))) != null) {
            primaryLines.add(line);
        }

        arrowHeads = new ArrayList<>();
        Polygon poly;
        if (getData().getShowSource()) {
            // Top arrows use the angle −π/2 and bottom arrows +π/2, so the heads at the two ends
            // face opposite ways. Source arrows are only added while the source is shown.
            poly = createArrowPolygon(Size.MEDIUM, -Math.PI / 2, topSourcePt.getX(), topSourcePt.getY());
            arrowHeads.add(poly);
            poly = createArrowPolygon(Size.MEDIUM, Math.PI / 2, bottomSourcePt.getX(), bottomSourcePt.getY());
            arrowHeads.add(poly);
        }
        poly = createArrowPolygon(Size.MEDIUM, -Math.PI / 2, topRangePt.getX(), topRangePt.getY());
        arrowHeads.add(poly);
        poly = createArrowPolygon(Size.MEDIUM, Math.PI / 2, bottomRangePt.getX(), bottomRangePt.getY());
        arrowHeads.add(poly);

        secondaryLines = new ArrayList<>();
        if (getData().getShowGuides()) {
            if (getData().getShowSource()) {
                // Each range gets a right guide from its endpoint to the width or extension point,
                // and a left segment from the tick point to the endpoint. Source guides also need
                // show-source to be on.
                if ((line = createScreenLine(topSourcePt, topWidthPt)) != null) secondaryLines.add(line);
                if ((line = createScreenLine(bottomSourcePt, bottomWidthPt)) != null) secondaryLines.add(line);
                if ((line = createScreenLine(topLeftTickPt, topSourcePt)) != null) secondaryLines.add(line);
                if ((line = createScreenLine(bottomLeftTickPt, bottomSourcePt)) != null) secondaryLines.add(line);
            }
            if ((line = createScreenLine(topRangePt, leftExtPt)) != null) secondaryLines.add(line);
            if ((line = createScreenLine(bottomRangePt, rightExtPt)) != null) secondaryLines.add(line);
            if ((line = createScreenLine(topRightTickPt, topRangePt)) != null) secondaryLines.add(line);
            if ((line = createScreenLine(bottomRightTickPt, bottomRangePt)) != null) secondaryLines.add(line);
        }

        // styledShapes starts empty on every change, so extension labels are rebuilt rather than
        // added again.
        styledShapes = new ArrayList<>();
        if (getData().getShowGuides()) {
            // Price ratios are drawn between the target endpoints, using the x of the target's
            // right extension point. They are rebuilt only while guides are on.
            addPriceRatios(bottomRangePt, topRangePt, (int) leftExtPt.getX());
        }
        // The superclass runs after the shapes are rebuilt, and its bounds are read below as the
        // starting box to enlarge.
        super.afterChange();

        // Grow the bounds to cover all lines and the visible labels
        Rectangle2D b = getBounds3();
        double minX = b.getX();
        double maxX = b.getMaxX();
        double minY = b.getY();
        double maxY = b.getMaxY();


        // Each cached line's endpoints enlarge the box. A line outside the old bounds would
        // otherwise fail the first check in contains5.
        for (Line2D l : (List<Line2D>) primaryLines) {
            if (minX > l.getX1()) minX = l.getX1();
            if (minX > l.getX2()) minX = l.getX2();
            if (maxX < l.getX1()) maxX = l.getX1();
            if (maxX < l.getX2()) maxX = l.getX2();

            if (minY > l.getY1()) minY = l.getY1();
            if (minY > l.getY2()) minY = l.getY2();
            if (maxY < l.getY1()) maxY = l.getY1();
            if (maxY < l.getY2()) maxY = l.getY2();
        }
        for (Line2D l : (List<Line2D>) secondaryLines) {
            if (minX > l.getX1()) minX = l.getX1();
            if (minX > l.getX2()) minX = l.getX2();
            if (maxX < l.getX1()) maxX = l.getX1();
            if (maxX < l.getX2()) maxX = l.getX2();

            if (minY > l.getY1()) minY = l.getY1();
            if (minY > l.getY2()) minY = l.getY2();
            if (maxY < l.getY1()) maxY = l.getY1();
            if (maxY < l.getY2()) maxY = l.getY2();
        }

        // Labels extend the box only to the right and vertically, because they always sit to the
        // right of their mid handles. The top label counts only while it is painted.
        if (getData().getShowSource()) {
            if (maxX < topLabel.getMaxX()) maxX = topLabel.getMaxX();
            if (minY > topLabel.getY()) minY = topLabel.getY();
            if (maxY < topLabel.getMaxY()) maxY = topLabel.getMaxY();
        }
        if (maxX < bottomLabel.getMaxX()) maxX = bottomLabel.getMaxX();
        if (minY > bottomLabel.getY()) minY = bottomLabel.getY();
        if (maxY < bottomLabel.getMaxY()) maxY = bottomLabel.getMaxY();

        b = computeBounds(minX, maxX, minY, maxY);

        setBounds(b);
        // The offset is half the width and height, negated, which puts the bounds' centre at the
        // component's origin.
        setOffset2(-1 * b.getWidth() / 2, -1 * b.getHeight() / 2);
    }

    @Override
    public final FibRatioDrawing getRatioDrawing() {
        return getData();
    }

    @Override
    public final ChartDrawing getStudy() {
        return getData();
    }

    @Override
    public final Figure2 getStyle() {
        return getData();
    }

    /**
     * Backs the "ratio settings" menu item, which opens the same settings dialog as the general
     * settings.
     */
    private void showRatioSettings() {
        showSettingsDialog();
    }

}
