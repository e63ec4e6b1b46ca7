/*
 * Draws a chart study as a component that takes no part in dragging, moving, resizing or
 * selection. Bars arrive through setBars or setRange, which clamp the index window, record the
 * start and end times and call the overridable onDataChanged. updateLayout3 then runs the
 * overridable recalculate and computeBoundary and asks the graph to repaint the area returned.
 * contains5 hit-tests by binary-searching the projected points by x and checking the neighbours by
 * distance. The legend is placed by setLegendPosition, and drawLegend stores the bounds that
 * contains5 also treats as a hit.
 */
package app.study;

import app.bar.Bar;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart2.AbstractVerticalAxis;
import app.io.Figure2;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for study-style chart components. isVisible, isMoving, isEnabled3, isLocked and
 * isSelectable2 are final and return false, so subclasses cannot turn them back on.
 */
public abstract class ChartComponentBase extends AnalysisComponent {
    /**
     * Bars given to setBars, read by index through startIndex and endIndex; refresh sets this to
     * null.
     */
    protected List bars;
    protected BarSize barSize;
    /**
     * Inclusive window into bars, clamped to [0, size-1] by setBars when the list is non-empty.
     */
    protected int startIndex, endIndex;
    /**
     * Screen positions (Point2D) of the plotted values; findNearestIndex's binary search only
     * finds the right index when they are ordered by increasing x.
     */
    protected List points;


    protected ChartComponentBase(Figure2 fig, Graph graph) {
        super(fig, graph);
    }

    public final boolean isVisible() {
        return false;
    }

    public AbstractVerticalAxis computeTooltipPosition() {
        return null;
    }

    public boolean isResizable2() {
        return false;
    }

    public boolean isMovable4() {
        return false;
    }

    /**
     * Drops the graph, bars and points after the superclass refresh, so updateLayout3 returns
     * early, getInstrument returns null and contains5 finds no point hit until they are set again.
     */
    @Override
    public synchronized void refresh() {
        super.refresh();
        graph = null;
        bars = null;
        points = null;
    }

    public void onActivate() {
    }

    public void onDeactivate() {
    }

    @Override
    public Cursor getCursorFor(Point point) {
        return Cursor.getDefaultCursor();
    }

    @Override
    public javafx.scene.Cursor getFxCursorFor(Point point) {
        return javafx.scene.Cursor.DEFAULT;
    }

    public double getRatio() {
        return upperPrice;
    }

    public double getMinValue() {
        return lowerPrice;
    }

    /**
     * Needs a non-null graph; the answer comes from acceptsSettings applied to that graph's
     * settings.
     */
    public final boolean isApplicable(Graph graph) {
        return acceptsSettings(graph.getSettings());
    }

    @Override
    public boolean isDragging() {
        return false;
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public final boolean isMoving() {
        return false;
    }

    @Override
    public final boolean isEnabled3() {
        return false;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    public final boolean isSelectable2() {
        return false;
    }

    public boolean isEnabled2() {
        return true;
    }

    public int getPadding() {
        return 0;
    }

    public Long getLastTime() {
        return null;
    }

    public boolean isLegendVisible() {
        return true;
    }

    public void setSelected4(boolean value) {
    }

    public boolean isInteractive2() {
        return false;
    }

    public final void updateAll() {
        clearSelection();
        reset();
        invalidate();
    }

    /**
     * Matches where drawLegend puts the text: with axis labels it starts 2 pixels in, giving text
     * width plus 2; otherwise it starts 27 pixels in (2 inset, then a 20-pixel line sample and a
     * 5-pixel gap), and 29 leaves 2 more pixels on the right.
     */
    public final int getLegendWidth() {
        FontMetrics fm2 = UiUtil.getFontMetrics2(ChartDefaults.getTreeFont());
        String s = getLegendText();
        if (ChartDefaults.isShowAxisLabels()) {
            return fm2.stringWidth(s) + 2;
        } else {
            return fm2.stringWidth(s) + 29;
        }
    }

    public String getLegendText() {
        return toString();
    }

    protected void drawLegend(Graphics2D g2) {
        // legendX stays -1 until setLegendPosition is called, so nothing is drawn before then.
        if (legendX == -1) return;

        ChartSettings settings = graph.getSettings();
        if (!settings.isShowStudyLabels() || !isLegendVisible()) return;

        g2.setFont(ChartDefaults.getTreeFont());
        FontMetrics fm = g2.getFontMetrics();
        String legendText = toString();

        int fontHeight = fm.getAscent();
        // Height is the ascent plus 6, leaving 3 pixels above the text (yi = legendY + 3). The
        // stored bounds let contains5 count clicks on the legend as hits.
        if (ChartDefaults.isShowAxisLabels())
            legendBounds = new Rectangle(legendX, legendY, getLegendWidth(), fontHeight + 6);
        else
            legendBounds = new Rectangle(legendX, legendY, getLegendWidth(), fontHeight + 6);

        if (isEditable()) {
            g2.setColor(getChartTheme().GRAPH_LEGEND_BG);
            g2.fill(legendBounds);
        }

        int yi = legendY + 3;
        int xi = legendX + 2;
        if (ChartDefaults.isShowAxisLabels()) {
            g2.setColor(getLineColor7());
            g2.drawString(legendText, xi, yi + fontHeight - 1);
        } else { // Show a sample of the line next to the label
            // With no dash pattern the sample is a solid 3-pixel line; otherwise the same width
            // uses the style's dash pattern with phase 0.
            if (CommonUtils.isNull(getStyle().getDashPattern())) {
                g2.setStroke(new BasicStroke(3));
            } else {
                g2.setStroke(new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, getStyle().getDashPattern(), 0));
            }
            g2.setColor(getLineColor7());
            // The sample line is 20 pixels long at the text's vertical middle, and the label
            // starts 5 pixels after its end.
            g2.drawLine(xi, yi + fontHeight / 2, xi + 20, yi + fontHeight / 2);
            g2.setColor(getChartTheme().GRAPH_LEGEND);
            g2.drawString(legendText, xi + 25, yi + fontHeight - 1);
        }
    }

    /**
     * Price range of the component; getRatio and getMinValue return these.
     */
    protected double lowerPrice = 0, upperPrice = 0;
    /**
     * Window times set by setBars and setRange: the start bar's time and the end bar's end time.
     */
    protected long startTime = 0, endTime = 0;

    /**
     * -1 means no legend position yet.
     */
    protected int legendX = -1, legendY = -1;
    private int barHalfWidth; // Half the bar width, used for hit testing
    protected Rectangle legendBounds;

    /**
     * Picks the point nearest in x, then reports a hit when any point within three indices either
     * side is less than 8 away from (x, y) by HttpUtil.getDistance.
     */
    @Override
    public boolean contains5(double x, double y) {
        // A point on the legend counts as a hit
        if (legendBounds != null && legendBounds.contains(x, y)) return true;
        // Without projected points only the legend can be hit.
        if (points == null) return false;

        int xi = (int) x;
        Point2D.Double pt = new Point2D.Double(x, y);

        int index = -1;
        if (CommonUtils.isEmpty(points)) {
            return false;
        } else if (points.size() == 1) {
            index = 0;
        } else {
            Point2D p1 = (Point2D) points.get(0);
            Point2D pn = (Point2D) points.get(points.size() - 1);

            // barHalfWidth is set here on every call and read by findNearestIndex, so it must be
            // set before the search. Bar widths 0 to 3 all give 1 and use exact-pixel matching;
            // width 10 gives 5, so a point at x=100 covers 95 to 104.
            barHalfWidth = graph.getSettings().getBarWidth() / 2;
            if (barHalfWidth == 0) barHalfWidth = 1;
            if (barHalfWidth <= 1) { // The bars are 1 pixel wide (almost certainly)
                if (xi == (int) p1.getX()) index = 0;
                else if (xi == (int) pn.getX()) index = points.size() - 1;
                else index = findNearestIndex(xi, 0, points.size() - 1);
            } else if (xi < p1.getX() - barHalfWidth) index = 0; // The mouse is before the first point
            else if (xi > pn.getX() + barHalfWidth) index = points.size() - 1;
            else index = findNearestIndex(xi, 0, points.size() - 1);
        }
        // A negative index comes from findNearestIndex giving up.
        if (index < 0) return false;

        // Up to seven points around index, clipped to the list: for index 1 in a list of 5, from
        // becomes 0 and to becomes 4.
        int from = index - 3, to = index + 3;
        if (from < 0) from = 0;
        if (to > points.size() - 1) to = points.size() - 1;
        for (int i = from; i <= to; i++) {
            Point2D pi = (Point2D) points.get(i);
            double delta = HttpUtil.getDistance(pt, pi);
            if (delta < 8) return true;
        }
        return false;
    }

    public final void setLegendPosition(int x, int y) {
        legendX = x;
        legendY = y;
    }

    public Double getReferenceValue() {
        return null;
    }

    /**
     * Binary search between lb and rb, testing both ends and the middle each round, by exact pixel
     * (half width of 1 or less) or within [px - barHalfWidth, px + barHalfWidth). With two
     * adjacent indices left it returns lb. Example with x at 0, 10, 20, 30, half width 1, x=17:
     * middle 1 (10) moves lb to 1, middle 2 (20) moves rb to 2, and 1 is returned. Bad bounds, an
     * empty list or a null midpoint give -1.
     */
    private int findNearestIndex(int x, int lb, int rb) {
        while (true) {
            if (CommonUtils.isEmpty(points)) return -1;
            if (points.size() == 1) return 0;
            if (lb < 0 || rb < 0) return -1;
            if (points.size() <= lb || points.size() <= rb) return -1;
            Point2D p1 = (Point2D) points.get(lb);
            Point2D pn = (Point2D) points.get(rb);
            if (barHalfWidth <= 1) { // The bars are 1 pixel wide
                if (x == (int) p1.getX()) return lb; // Abort if we hit the start by dumb luck.
                if (x == (int) pn.getX()) return rb; // Abort if we hit the end by dumb luck
            } else {
                if (x >= p1.getX() - barHalfWidth && x < p1.getX() + barHalfWidth) return lb;
                if (x >= pn.getX() - barHalfWidth && x < pn.getX() + barHalfWidth) return rb;
            }
            if (rb - lb == 1) return lb; // We've narrowed it down the closest we can
            int middle = lb + ((rb - lb) / 2);
            if (middle >= points.size()) return -1; // Abort, prevent this from getting in an infinite loop
            Point2D pm1 = (Point2D) points.get(middle);
            if (pm1 == null) return -1; // Abort, prevent this from getting in an infinite loop
            if (barHalfWidth <= 1) { // The bars are 1 pixel wide
                if (x == (int) pm1.getX()) return middle; // Found it.
                if (x > pm1.getX()) lb = middle; // x is after the mid point
                else rb = middle;  // x is before the mid point
            } else {
                if (x >= pm1.getX() - barHalfWidth && x < pm1.getX() + barHalfWidth) return middle; // Found it.
                if (x > pm1.getX()) lb = middle; // Start from the middle
                else rb = middle;
            }
        }
    }

// Methods to override

    public void loadSettings(Map m, int version) {
    }

    /**
     * Called by setBars and setRange once the window and its times are set.
     */
    protected void onDataChanged() {
    }

    /**
     * Called by updateLayout3 before computeBoundary.
     */
    protected void recalculate() {
    }

    /**
     * A null result makes updateLayout3 skip the repaint request.
     */
    protected Rectangle2D computeBoundary() {
        return null;
    }

    public String getTitle() {
        return null;
    }

// - END - Methods to override


    private boolean updating = false;

    /**
     * Returns at once with no live graph, or if called again while a run is still in progress,
     * which the updating flag detects. Exceptions from the hooks are printed and swallowed, and
     * the finally block clears the flag so later calls run.
     */
    public void updateLayout3() {
        if (graph == null || graph.isDisposed()) return;
        if (updating) return;
        try {
            updating = true;
            recalculate();
            Rectangle2D r = computeBoundary();
            if (r != null) graph.requestRepaint(r);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            updating = false;
        }
    }

    /**
     * Returns with nothing changed when given the same list object and the same indices. When
     * CommonUtils.isEmpty reports the list empty, the fields are stored as given and neither the
     * times nor onDataChanged are updated.
     */
    public void setBars(List bars, BarSize barSize, int startIndex, int endIndex) {
        if (this.bars == bars && this.startIndex == startIndex && this.endIndex == endIndex) return;
        if (!CommonUtils.isEmpty(bars)) {
            // endIndex and startIndex are clamped to [0, size-1]. For example, 100
            // bars with endIndex 150 gives 99.
            if (endIndex >= bars.size()) endIndex = bars.size() - 1;
            if (endIndex < 0) endIndex = 0;
            if (startIndex >= bars.size()) startIndex = bars.size() - 1;
            if (startIndex < 0) startIndex = 0;
        }
        this.bars = bars;
        this.barSize = barSize;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        if (CommonUtils.isEmpty(bars)) return;
        ServiceHome.getCurrentTime();
        // Taking endTime from getEndTime makes the window cover the whole last bar.
        Bar bar = (Bar) bars.get(startIndex);
        startTime = bar.getTime();
        bar = (Bar) bars.get(endIndex);
        endTime = bar.getEndTime();
        onDataChanged();
    }

    /**
     * Needs bars already set and non-empty. startIndex is clamped to [0, size-1], but endIndex is
     * only clamped from above: with 100 bars, setRange(-5, 120) gives 0 and 99.
     */
    public void setRange(int startIndex, int endIndex) {
        ServiceHome.getCurrentTime();
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        if (this.startIndex < 0) this.startIndex = 0;
        if (this.startIndex >= bars.size()) this.startIndex = bars.size() - 1;
        if (this.endIndex >= bars.size()) this.endIndex = bars.size() - 1;
        Bar bar = (Bar) bars.get(this.startIndex);
        startTime = bar.getTime();
        bar = (Bar) bars.get(this.endIndex);
        endTime = bar.getEndTime();
        onDataChanged();
    }

    public MWInstrument getInstrument() {
        if (graph == null) return null;
        return graph.getAlertInstrument();
    }

    public List getSubComponents() {
        return new ArrayList();
    }

    /**
     * Compares by reference, not equals.
     */
    public boolean isInstrument(MWInstrument inst) {
        if (inst == getInstrument()) return true;
        return false;
    }

    /**
     * False in this class, since getSubComponents returns a new empty list.
     */
    public boolean hasSubComponents() {
        if (CommonUtils.isEmpty(getSubComponents())) return false;
        return true;
    }

    public void onFinish() {
    }

    protected final Enums.BarData getBarData() {
        return graph.getSettings().getBarData();
    }

    public final Figure2 getModel() { return getStyle(); }
    public Figure2 getStudyModel() { return getStyle(); }

    /** Adds this component's values at the bar index to the hover values (see loadSettings). */
    public void addTooltipEntries(Map map, int index) {
        loadSettings(map, index);
    }
}
