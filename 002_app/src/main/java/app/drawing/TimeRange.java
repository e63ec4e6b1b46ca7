/*
 * Draws and edits a pair of horizontal time spans on a chart, a source span and a target span,
 * each with start and end labels, a middle handle and two height handles, all backed by one
 * TimeRangeDrawing. setupDefaults creates the handles and text boxes, removeChild re-lays out the
 * paired handles after one has moved, and afterChange rebuilds the derived geometry: label text,
 * lines, guide connectors, arrows, ratio shapes and bounds. doPaint and contains5 only read the
 * lists that afterChange built, so after refresh clears them, setupDefaults and afterChange must
 * run again before painting. Menus, property groups and movement depend on Entitlements checks.
 */
package app.drawing;

import app.chart.ChartSettings;
import app.chart.Graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.HandleTransform;

import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.TextBox;
import app.chart2.HoverOverlay;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.GuidesSettingsPanel;
import app.chart.settings2.GuidesTabsFactory;
import app.io.Figure2;
import app.layout.UiUtil;
import draw.label.AlignedLabel;
import app.drawing2.ChartDrawing;
import app.drawing2.FibRatioDrawing;
import app.drawing2.TimeRangeDrawing;
import veldevel.ApplyRatioPresetAction;
import veldevel.NamedSelectAction;
import veldevel.NamedSetAction;
import actions.ActionGroup;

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

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import static com.melsanex.platform.common.Enums.Action.EXTEND;
import static com.melsanex.platform.common.Enums.Action.RATIO_START_ORIGIN;
import static com.melsanex.platform.common.Enums.Action.SHOW_EXT_RATIOS;
import static com.melsanex.platform.common.Enums.Action.SHOW_GUIDES;
import static com.melsanex.platform.common.Enums.Action.SHOW_INFO;
import static com.melsanex.platform.common.Enums.Action.SHOW_LABELS;
import static com.melsanex.platform.common.Enums.Action.SHOW_RATIOS;
import static com.melsanex.platform.common.Enums.Action.SHOW_RATIO_FILL;
import static com.melsanex.platform.common.Enums.Action.SHOW_SOURCE_LINE;
import static com.melsanex.platform.common.Enums.Align.BOTTOM;
import static com.melsanex.platform.common.Enums.Align.TOP;
import static com.melsanex.platform.common.Enums.Coordinate.END;
import static com.melsanex.platform.common.Enums.Coordinate.SRC_END;
import static com.melsanex.platform.common.Enums.Coordinate.SRC_START;
import static com.melsanex.platform.common.Enums.Coordinate.START;

/**
 * Each span has one AlignedLabel at its start and one at its end, a size 22 handle at its
 * midpoint, and a size 10 handle above each end that sets the span's guide height.
 */
public class TimeRange extends DrawingComponent implements HandleTransform {
    private app.api.Handle srcMidHandle;
    private app.api.Handle midHandle;
    private app.api.Handle srcStartOffset;
    private app.api.Handle srcEndOffset;
    private app.api.Handle startOffset;
    private app.api.Handle endOffset;
    private AlignedLabel srcStartHandle;
    private AlignedLabel startHandle;
    private AlignedLabel srcEndHandle;
    private AlignedLabel endHandle;
    /**
     * The text boxes hold the bar count and distance for the source span and the target span, and
     * are placed just below each span's mid handle.
     */
    private TextBox srcLabel;
    private TextBox label;
    /**
     * Raw lists of Line2D, Line2D and Polygon, rebuilt on every afterChange and set to null by
     * refresh.
     */
    private List lines;
    private List connectors;
    private List arrows;

    /**
     * The graph must be a Graph. The four screen points are two horizontal spans, x 0 to 100 at y
     * 20 and x 75 to 175 at y 150, turned into data points by the private constructor.
     */
    public TimeRange(DrawableArea g) {
        this((Graph) g, new Point2D.Double(0, 20), new Point2D.Double(100, 20), new Point2D.Double(75, 150), new Point2D.Double(175, 150), false);
    }

    public TimeRange(TimeRangeDrawing r, Graph g) {
        super(r, g);
    }

    /**
     * Converts each screen point to a data point with the graph and passes them to the drawing in
     * the given order, followed by false.
     */
    private TimeRange(Graph g, Point2D startPt1, Point2D endPt1, Point2D startPt2, Point2D endPt2, boolean dummy) {
        super(new TimeRangeDrawing(g.toDataPointFromPoint(startPt1), g.toDataPointFromPoint(endPt1), g.toDataPointFromPoint(startPt2), g.toDataPointFromPoint(endPt2), false), g);
    }

    @Override
    public synchronized void refresh() {
        super.refresh();
        srcStartHandle = null;
        startHandle = null;
        srcEndHandle = null;
        endHandle = null;
        srcMidHandle = null;
        midHandle = null;
        srcStartOffset = null;
        srcEndOffset = null;
        startOffset = null;
        endOffset = null;
        if (srcLabel != null) srcLabel.release();
        srcLabel = null;
        if (label != null) label.release();
        label = null;
        lines = null;
        connectors = null;
        arrows = null;
    }

    @Override
    public ComponentPropertiesDialog2 createSettingsDialog() {
        return new GuidesSettingsPanel(this);
    }

    @Override
    public ComponentPropertiesDialog createPropertiesPopup() {
        return new GuidesTabsFactory(this);
    }

    @Override
    public Color getFillColor2() {
        Color c = getRange().getFillColor();
        if (c == null) c = getChartTheme().RANGE_BG;
        return c;
    }

    @Override
    public String getTypeName() {
        return Messages.getString("CMP_TIME_RANGE");
    }

    @Override
    public boolean isMoving() {
        return Entitlements.hasAnyAdvComponent();
    }

    @Override
    public boolean isDragging() {
        return Entitlements.hasAnyAdvComponent();
    }

    @Override
    public boolean isMovable() {
        return Entitlements.hasAnyAdvComponent();
    }

    @Override
    protected void setupDefaults() {
        srcStartHandle = new AlignedLabel(this, getRange().getPoint(SRC_START));
        srcStartHandle.setDraggable(true);
        srcStartHandle.setAlign(BOTTOM);
        srcEndHandle = new AlignedLabel(this, getRange().getPoint(SRC_END));
        srcEndHandle.setDraggable(true);
        srcEndHandle.setAlign(BOTTOM);
        startHandle = new AlignedLabel(this, getRange().getPoint(START));
        startHandle.setDraggable(true);
        startHandle.setAlign(BOTTOM);
        endHandle = new AlignedLabel(this, getRange().getPoint(END));
        endHandle.setDraggable(true);
        endHandle.setAlign(BOTTOM);
        srcMidHandle = new app.api.Handle(22, this, app.api.Handle.DEFAULT_STYLE);
        midHandle = new app.api.Handle(22, this, app.api.Handle.DEFAULT_STYLE);
        srcStartOffset = new app.api.Handle(10, this, app.api.Handle.DEFAULT_STYLE);
        srcEndOffset = new app.api.Handle(10, this, app.api.Handle.DEFAULT_STYLE);
        startOffset = new app.api.Handle(10, this, app.api.Handle.DEFAULT_STYLE);
        endOffset = new app.api.Handle(10, this, app.api.Handle.DEFAULT_STYLE);

        ensureChildren();
        addChild(srcStartHandle);
        addChild(startHandle);
        addChild(srcEndHandle);
        addChild(endHandle);
        addChild(srcMidHandle);
        addChild(midHandle);
        addChild(srcStartOffset);
        addChild(srcEndOffset);
        addChild(startOffset);
        addChild(endOffset);
        srcLabel = new TextBox("", FontDefaults.getLabelFont(), new Insets(1, 3, 1, 2), true);
        applyTextColors(srcLabel);
        srcLabel.setAlignment(Text.Align.HCENTER);
        label = new TextBox("", FontDefaults.getLabelFont(), new Insets(1, 3, 1, 2), true);
        applyTextColors(label);
        label.setAlignment(Text.Align.HCENTER);
    }

    @Override
    protected void setCommitted(boolean b) {
        super.setCommitted(b);
        label.setBold(b);
        srcLabel.setBold(b);
    }

    @Override
    public void showFxPopup(ContextMenu menu, Point point) {
        if (!Entitlements.hasAnyAdvComponent()) return;
       if(addRatioMenu(menu, point))
           return;
        addDefaultItems(menu);
        addAction(menu, SHOW_INFO);
        addAction(menu, EXTEND);
        Menu prefs = addSubMenu(menu, "LBL_PREFERENCES");
        addAction(prefs, SHOW_GUIDES);
        addAction(prefs, SHOW_SOURCE_LINE);
        if (Entitlements.hasAdvRatios()) {
            Menu rp = addSubMenu(menu, "LBL_RATIOS");
            addMenuItem(rp, "RATIO_SETTINGS", e -> showSettingsDialog());
            addPresetMenu(rp.getItems());
            addRatioSetMenu(rp.getItems());
            addRatioStyleMenu(rp.getItems());

            addSeparator(rp);
            addAction(rp, SHOW_LABELS);
            addAction(rp, SHOW_RATIO_FILL);
            addAction(rp, SHOW_RATIOS);
            addAction(rp, SHOW_EXT_RATIOS);
            addAction(rp, RATIO_START_ORIGIN);
        }
        super.showFxPopup(menu, point);
    }

    @Override
    protected void beforeProperties() {
        if (!Entitlements.hasAnyAdvComponent())
            return;
        ActionGroup ag = new ActionGroup("Configure Range");
        ag.addDescriptor(ChartActions.SHOW_INFO);
        ag.addDescriptor(ChartActions.EXTEND);
        ActionGroup mg = new ActionGroup(Messages.getString("LBL_PREFERENCES"));
        ag.addGroup(mg);
        mg.addDescriptor(ChartActions.SHOW_GUIDES);
        mg.addDescriptor(ChartActions.SHOW_SOURCE_LINE);
        mg.addSeparator();
        if ((!CommonUtils.isEmpty(ChartDefaults.getRatioPresets()))) {
            ActionGroup rsp = new ActionGroup(Messages.getString("LBL_RATIO_PRESETS"));
            for (String rp : ChartDefaults.getRatioPresets().keySet()) {
                rsp.addAction(new ApplyRatioPresetAction(getGraph2(), rp));
            }
            mg.addGroup(rsp);
        }
        ActionGroup rs = new ActionGroup(Messages.getString("LBL_RATIO_SET"));
        for (String r : ChartDefaults.getRatioSets().keySet())
            rs.addAction(new NamedSelectAction(getGraph2(), r));
        mg.addGroup(rs);
        ActionGroup ps = new ActionGroup(Messages.getString("LBL_RATIO_STYLE"));
        for (String p : ChartDefaults.getRatioStyles().keySet())
            ps.addAction(new NamedSetAction(getGraph2(), p));
        mg.addGroup(ps);
        mg.addDescriptor(ChartActions.SHOW_LABELS);
        mg.addDescriptor(ChartActions.SHOW_RATIO_FILL);
        mg.addDescriptor(ChartActions.SHOW_RATIOS);
        mg.addDescriptor(ChartActions.SHOW_EXT_RATIOS);
        mg.addDescriptor(ChartActions.RATIO_START_ORIGIN);
        addPopupGroup(ag);
    }

    @Override
    public double getRatio() {
        double ratio = Double.MAX_VALUE;
        long minTime = getVisibleStart();
        long maxTime = getVisibleEnd();
        long srcStartTime = srcStartHandle.getTimeAt(graph);
        long srcEndTime = srcEndHandle.getTimeAt(graph);
        long startTime = startHandle.getTimeAt(graph);
        long endTime = endHandle.getTimeAt(graph);
        // With the source hidden, only the target span decides whether the window misses
        // everything; with it shown, the early return happens only when both spans lie on the same
        // side of the window.
        if (!getRange().getShowSource()) {
            if (maxTime < startTime) return Double.MAX_VALUE;
            if (minTime > endTime) return Double.MAX_VALUE;

        } else {
            if (maxTime < srcStartTime && maxTime < startTime) return Double.MAX_VALUE;
            if (minTime > srcEndTime && minTime > endTime) return Double.MAX_VALUE;
            // Overlap uses strict comparisons: one window edge inside the span, or the window
            // enclosing it. Example: window 100 to 200 and span 150 to 300 pass, because 200 lies
            // between 150 and 300; a window exactly equal to the span fails all three tests.
            if ((minTime > srcStartTime && minTime < srcEndTime) || (maxTime > srcStartTime && maxTime < srcEndTime) || (minTime < srcStartTime && maxTime > srcEndTime)) {
                // The label height plus a 4 pixel gap is scaled by the panel's pixel scale before
                // it is subtracted from the handle's y.
                double r = srcStartHandle.getPixelY(graph) - (srcLabel.getHeight() + 4) * graph.getMainPanel().getPixelScale(); // 4 pixels above
                if (r < ratio) ratio = r;
            }
        }
        if ((minTime > startTime && minTime < endTime) || (maxTime > startTime && maxTime < endTime) || (minTime < startTime && maxTime > endTime)) {
            double r = startHandle.getPixelY(graph) - (label.getHeight() + 4) * graph.getMainPanel().getPixelScale(); // 4 pixels above
            if (r < ratio) ratio = r;
        }
        return ratio;
    }

    @Override
    public double getMinValue() {
        double min = Double.MIN_VALUE;
        long minTime = getVisibleStart();
        long maxTime = getVisibleEnd();
        long srcStartTime = srcStartHandle.getTimeAt(graph);
        long srcEndTime = srcEndHandle.getTimeAt(graph);
        long startTime = startHandle.getTimeAt(graph);
        long endTime = endHandle.getTimeAt(graph);

        if (!getRange().getShowSource()) {
            if (maxTime < startTime) return Double.MIN_VALUE;
            if (minTime > endTime) return Double.MIN_VALUE;
        } else {
            if (maxTime < srcStartTime && maxTime < startTime) return Double.MIN_VALUE;
            if (minTime > srcEndTime && minTime > endTime) return Double.MIN_VALUE;
            if ((minTime > srcStartTime && minTime < srcEndTime) || (maxTime > srcStartTime && maxTime < srcEndTime) || (minTime < srcStartTime && maxTime > srcEndTime)) {
                double v = srcStartHandle.getPixelY(graph);
                if (v > min) min = v;
            }
        }
        if ((minTime > startTime && minTime < endTime) || (maxTime > startTime && maxTime < endTime) || (minTime < startTime && maxTime > endTime)) {
            double v = startHandle.getPixelY(graph);
            if (v > min) min = v;
        }
        return min;
    }

    @Override
    public long getEndTime() {
        if (getRange().getShowExtRatios())
            return Long.MAX_VALUE;
        return super.getEndTime();
    }

    @Override
    public boolean contains5(double x, double y) {
        if (!getBounds3().contains(x, y)) return false;
        if (lines != null) {
            for (Line2D l : (List<Line2D>) lines) {
                if (l != null && HttpUtil.getDistanceToLine(x, y, l) < 6.0)
                    return true;
            }
        }
        if (connectors != null) {
            for (Line2D l : (List<Line2D>) connectors) {
                if (l != null && HttpUtil.getDistanceToLine(x, y, l) < 6.0)
                    return true;
            }
        }
        if (srcLabel.containsPoint(x, y)) {
            if (getRange().getShowSource()) return true;
        }
        if (label.containsPoint(x, y)) return true;
        return super.contains5(x, y);
    }

    @Override
    protected void doPaint(Graphics2D g) {
        TimeRangeDrawing drw = getRange();
        if (drw == null || getStudy().isHidden()) return;
        g.setPaint(getLineColor7());
        if (getRange().getShowGuides()) {
            // The stroke must be a BasicStroke. Guides use a width one less than the main line
            // with a floor of 0.5; width 2 gives 1, width 1 gives 0 and is raised to 0.5.
            BasicStroke bs = (BasicStroke) getRange().getStroke();
            float width = bs.getLineWidth() - 1;
            if (width < 0.5f) width = 0.5f;
            g.setStroke(UiUtil.thicken(new BasicStroke(width), committed));
            for (Line2D l : (List<Line2D>) connectors) g.draw(l);
        }
        super.doPaint(g);
        g.setPaint(getLineColor7());
        g.setStroke(UiUtil.thicken(getRange().getStroke(), committed));
        for (Line2D l : (List<Line2D>) lines) g.draw(l);
        for (Polygon p : (List<Polygon>) arrows) g.fillPolygon(p);
        if (getRange().getShowSource()) {
            srcLabel.setFillColor(getFillColor2());
            srcLabel.setBorderColor(Color.BLACK);
            srcLabel.paint(g);
        }
        label.setFillColor(getFillColor2());
        label.setBorderColor(Color.BLACK);
        label.paint(g);
    }

    @Override
    public boolean isSelectable() {
        if (!super.isSelectable()) return false;
        if (endHandle == null || startHandle == null) return false;
        double diff = endHandle.getX() - startHandle.getX();
        return diff + 15 >= 50;
    }

    public TimeRangeDrawing getRange() {
        return (TimeRangeDrawing) drawing;
    }

    @Override
    public app.api.Handle mapHandle(app.api.Handle handle) {
        if (handle == srcStartHandle) return srcEndHandle;
        if (handle == srcEndHandle) return srcStartHandle;
        if (handle == endHandle) return startHandle;
        if (handle == startHandle) return endHandle;
        return null;
    }

    @Override
    public void removeChild(app.api.Handle handle) {
        super.removeChild(handle);
        // The 50 pixel minimum span is rounded up to a whole number of bars, and the bar width
        // must be non-zero: bar width 8 gives 50 % 8 = 2, so ceil(6.25) * 8 = 56; bar width 10
        // leaves 50.
        int minWidth = 50;
        int barWidth = graph.getSettings().getBarWidth();
        if (minWidth % barWidth != 0)
            minWidth = (int) Math.ceil(minWidth / (double) barWidth) * barWidth;
        double x = handle.getX();
        // When a bar lies under the handle, x snaps to that bar's lower point, so span ends land
        // on bars.
        HoverOverlay bar = graph.getBarAt((int) x);
        if (bar != null) {
            x = bar.getLowerPoint().getX();
        }

        // Moving an end label clamps it to the minimum width from its partner, then levels the
        // partner to the same y and gives the other span the same width from its fixed end.
        // Example: srcEnd at 300, srcStart dragged to 280 with a 56 minimum, x becomes 244, diff
        // is 56, and the target start moves to endX minus 56.
        if (handle == srcStartHandle) {
            if (srcEndHandle.getX() - x < minWidth) x = srcEndHandle.getX() - minWidth;
            double diff = srcEndHandle.getX() - x;
            srcStartHandle.drag(x, srcStartHandle.getY());
            srcEndHandle.drag(srcEndHandle.getX(), srcStartHandle.getY());
            startHandle.drag(endHandle.getX() - diff, startHandle.getY());
        } else if (handle == srcEndHandle) {
            if (x - srcStartHandle.getX() < minWidth) x = srcStartHandle.getX() + minWidth;
            double diff = x - srcStartHandle.getX();
            srcEndHandle.drag(x, srcEndHandle.getY());
            srcStartHandle.drag(srcStartHandle.getX(), srcEndHandle.getY());
            endHandle.drag(startHandle.getX() + diff, endHandle.getY());
        } else if (handle == startHandle) {
            if (endHandle.getX() - x < minWidth) x = endHandle.getX() - minWidth;
            double diff = endHandle.getX() - x;
            startHandle.drag(x, startHandle.getY());
            endHandle.drag(endHandle.getX(), startHandle.getY());
            srcStartHandle.drag(srcEndHandle.getX() - diff, srcStartHandle.getY());
        } else if (handle == endHandle) {
            if (x - startHandle.getX() < minWidth) x = startHandle.getX() + minWidth;
            double diff = x - startHandle.getX();
            endHandle.drag(x, endHandle.getY());
            startHandle.drag(startHandle.getX(), endHandle.getY());
            srcEndHandle.drag(srcStartHandle.getX() + diff, srcEndHandle.getY());
        } else if (handle == srcMidHandle) {
            // A mid handle moves its span without changing the width: each end is set half the
            // current width from the mid handle, at the mid handle's y.
            double diff = (srcEndHandle.getX() - srcStartHandle.getX()) / 2;
            srcStartHandle.drag(srcMidHandle.getX() - diff, srcMidHandle.getY());
            srcEndHandle.drag(srcMidHandle.getX() + diff, srcMidHandle.getY());
        } else if (handle == midHandle) {
            double diff = (endHandle.getX() - startHandle.getX()) / 2;
            startHandle.drag(midHandle.getX() - diff, midHandle.getY());
            endHandle.drag(midHandle.getX() + diff, midHandle.getY());
        } else if (handle == srcEndOffset || handle == srcStartOffset) {
            // Screen y grows downward, so height is the span's y minus the handle's y, with a
            // floor of 30. With the span at 200, a handle at 150 gives 50 and a handle at 190
            // gives 10, raised to 30; both handles of a span set the same stored height.
            double height = srcStartHandle.getY() - handle.getY();
            if (height < 30) height = 30;
            getRange().setSrcHeight(height);
        } else if (handle == endOffset || handle == startOffset) {
            double height = startHandle.getY() - handle.getY();
            if (height < 30) height = 30;
            getRange().setTargetHeight(height);
        }
        afterChange();    // always refresh the positions if anything is dragged
    }

    @Override
    protected void afterChange() {
        // Returns without laying out until the graph is ready; skipZero and skipOne are cleared
        // before super.afterChange runs.
        if (!graph.isReady()) return;
        skipZero = false;
        skipOne = false;
        // Mid handles go to the midpoints of their spans, and offset handles go straight above
        // each end by the stored source or target height.
        srcMidHandle.setLocation((srcStartHandle.getX() + srcEndHandle.getX()) / 2, (srcStartHandle.getY() + srcEndHandle.getY()) / 2);
        midHandle.setLocation((startHandle.getX() + endHandle.getX()) / 2, (startHandle.getY() + endHandle.getY()) / 2);
        srcStartOffset.setLocation(srcStartHandle.getX(), srcStartHandle.getY() - getRange().getSrcHeight());
        srcEndOffset.setLocation(srcEndHandle.getX(), srcEndHandle.getY() - getRange().getSrcHeight());
        startOffset.setLocation(startHandle.getX(), startHandle.getY() - getRange().getTargetHeight());
        endOffset.setLocation(endHandle.getX(), endHandle.getY() - getRange().getTargetHeight());
        // Source handles show only with the source span, and height handles only with guides; the
        // source height handles need both.
        srcStartOffset.setVisible(getRange().getShowGuides() && getRange().getShowSource());
        srcEndOffset.setVisible(getRange().getShowGuides() && getRange().getShowSource());
        startOffset.setVisible(getRange().getShowGuides());
        endOffset.setVisible(getRange().getShowGuides());
        srcMidHandle.setVisible(getRange().getShowSource());
        srcStartHandle.setVisible(getRange().getShowSource());
        srcEndHandle.setVisible(getRange().getShowSource());
        Point2D srcStart = srcStartHandle.getAnchor();
        Point2D srcEnd = srcEndHandle.getAnchor();
        Point2D start = startHandle.getAnchor();
        Point2D end = endHandle.getAnchor();
        Point2D srcStartOffset2 = srcStartOffset.getAnchor();
        Point2D srcEndOffset2 = srcEndOffset.getAnchor();
        Point2D startOffset2 = startOffset.getAnchor();
        Point2D endOffset2 = endOffset.getAnchor();
        // With extended on, the top ends of all four guide points move to getTopY, so the
        // connectors reach the top of the area instead of the stored heights.
        if (getRange().getExtended()) {
            srcStartOffset2.setLocation(srcStartOffset2.getX(), getTopY());
            srcEndOffset2.setLocation(srcEndOffset2.getX(), getTopY());
            startOffset2.setLocation(startOffset2.getX(), getTopY());
            endOffset2.setLocation(endOffset2.getX(), getTopY());
        }

        // Label
        int bars = (int) (Math.abs(srcEndHandle.getX() - srcStartHandle.getX()) / graph.getSettings().getBarWidth());
        String t = Messages.getString("LBL_BARS", bars) + "\r\n";
        t += formatDistance(srcStartHandle.getX(), srcEndHandle.getX());
        srcLabel.setText(t);
        srcLabel.setWidth(200);
        // Bounds are updated after the text and the 200 width are set, so the height is known when
        // the label is centered; its center sits half its height plus 4 below the mid handle,
        // leaving a 4 pixel gap.
        srcLabel.updateBounds();
        srcLabel.moveCenterTo(srcMidHandle.getX(), srcMidHandle.getY() + srcLabel.getHeight() / 2 + 4);

        bars = (int) (Math.abs(endHandle.getX() - startHandle.getX()) / graph.getSettings().getBarWidth());
        t = Messages.getString("LBL_BARS", bars) + "\r\n";
        t += formatDistance(startHandle.getX(), endHandle.getX());
        label.setText(t);
        label.setWidth(200);
        label.updateBounds();
        label.moveCenterTo(midHandle.getX(), midHandle.getY() + label.getHeight() / 2 + 4);


        lines = new ArrayList<Line2D>();
        Line2D l;
        // Each create call may return null, and only non-null lines are kept; the source lines are
        // added only when the source span is shown.
        if (getRange().getShowSource() && (l = createScreenLine(srcStart, srcEnd)) != null)   // main horizontal source line
            lines.add(l);
        if ((l = createScreenLine(start, end)) != null)   // main horizontal destination line
            lines.add(l);

        // Each end gets a vertical tick reaching 10 pixels above and below its anchor.
        if (getRange().getShowSource()) {   // source endpoints
            if ((l = createLine(srcStart.getX(), srcStart.getY() - 10, srcStart.getX(), srcStart.getY() + 10)) != null)
                lines.add(l);
            if ((l = createLine(srcEnd.getX(), srcEnd.getY() - 10, srcEnd.getX(), srcEnd.getY() + 10)) != null)
                lines.add(l);
        }
        if ((l = createLine(start.getX(), start.getY() - 10, start.getX(), start.getY() + 10)) != null)
            lines.add(l);
        if ((l = createLine(end.getX(), end.getY() - 10, end.getX(), end.getY() + 10)) != null)
            lines.add(l);

        connectors = new ArrayList<Line2D>();
        if (getRange().getShowGuides()) {
            if (getRange().getShowSource()) {
                if ((l = createLine(srcStart.getX(), srcStart.getY(), srcStartOffset2.getX(), srcStartOffset2.getY())) != null)
                    connectors.add(l);
                if ((l = createLine(srcEnd.getX(), srcEnd.getY(), srcEndOffset2.getX(), srcEndOffset2.getY())) != null)
                    connectors.add(l);
            }
            if ((l = createLine(start.getX(), start.getY(), startOffset2.getX(), startOffset2.getY())) != null)
                connectors.add(l);
            if ((l = createLine(end.getX(), end.getY(), endOffset2.getX(), endOffset2.getY())) != null)
                connectors.add(l);
        }

        // ARROWS
        arrows = new ArrayList<Polygon>();
        if (getRange().getShowSource()) {
            arrows.add(createArrowPolygon(Size.MEDIUM, -Math.PI, srcStart.getX(), srcStart.getY()));   // arrowStart
            arrows.add(createArrowPolygon(Size.MEDIUM, 0, srcEnd.getX(), srcEnd.getY()));   // arrowEnd
        }
        arrows.add(createArrowPolygon(Size.MEDIUM, -Math.PI, start.getX(), start.getY()));   // arrowStart
        arrows.add(createArrowPolygon(Size.MEDIUM, 0, end.getX(), end.getY()));   // arrowEnd

        // Ratio lines are built only when both ratios and guides are shown. They start from the
        // start or end guide point, following isStartOrigin, and use the target span's pixel width
        // as their distance.
        styledShapes = new ArrayList();
        if (getRange().getShowRatios()) {
            if (getRange().getShowGuides()) {
                if (getRange().isStartOrigin())
                    addVerticalLines(startOffset2, start, end.getX() - start.getX(), 0, TOP, getRange().getShowExtRatios());
                else
                    addVerticalLines(endOffset2, end, end.getX() - start.getX(), 0, TOP, getRange().getShowExtRatios());
            }
        }

        super.afterChange();

        // Begins with the superclass bounds and widens them over all main lines in x and y and
        // over the connectors in y only. The labels can widen the right edge and both y edges but
        // never the left edge.
        double minX = getBounds3().getX();
        double maxX = getBounds3().getMaxX();
        double minY = getBounds3().getY();
        double maxY = getBounds3().getMaxY();
        for (Line2D line : (List<Line2D>) lines) {
            if (minX > line.getX1()) minX = line.getX1();
            if (minX > line.getX2()) minX = line.getX2();
            if (maxX < line.getX1()) maxX = line.getX1();
            if (maxX < line.getX2()) maxX = line.getX2();
            if (minY > line.getY1()) minY = line.getY1();
            if (minY > line.getY2()) minY = line.getY2();
            if (maxY < line.getY1()) maxY = line.getY1();
            if (maxY < line.getY2()) maxY = line.getY2();
        }
        for (Line2D line : (List<Line2D>) connectors) {
            if (minY > line.getY1()) minY = line.getY1();
            if (minY > line.getY2()) minY = line.getY2();
            if (maxY < line.getY1()) maxY = line.getY1();
            if (maxY < line.getY2()) maxY = line.getY2();
        }
        if (getRange().getShowSource()) {
            if (maxX < srcLabel.getMaxX()) maxX = srcLabel.getMaxX();
            if (minY > srcLabel.getY()) minY = srcLabel.getY();
            if (maxY < srcLabel.getMaxY()) maxY = srcLabel.getMaxY();
        }
        if (maxX < label.getMaxX()) maxX = label.getMaxX();
        if (minY > label.getY()) minY = label.getY();
        if (maxY < label.getMaxY()) maxY = label.getMaxY();

        Rectangle2D r = computeBounds(minX, maxX, minY, maxY);
        setBounds(r);
        // The offset is minus half the width and minus half the height of the new bounds.
        setOffset2(-1 * r.getWidth() / 2, -1 * r.getHeight() / 2);
    }

    @Override
    public FibRatioDrawing getRatioDrawing() {
        return (TimeRangeDrawing) drawing;
    }

    @Override
    public ChartDrawing getStudy() {
        return (TimeRangeDrawing) drawing;
    }

    @Override
    public Figure2 getStyle() {
        return (TimeRangeDrawing) drawing;
    }
}
