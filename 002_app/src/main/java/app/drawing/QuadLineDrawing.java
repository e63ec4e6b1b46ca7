/*
 * Draws an interactive price band between highValue and lowValue across the span of two handles.
 * The band has top, top-quarter, bottom-quarter and bottom horizontal lines, a line joining the
 * handles, an optional fill and a label. afterChange turns the handles and values into cached
 * pixel geometry, and doPaint and contains5 only read that cache. refresh drops the label, fill,
 * connect line and handles. getValue and getPosition resolve the five ids listed in
 * positionOptions to a price or to a pixel point on the matching line.
 */
package app.drawing;

import app.api.DrawableArea;
import app.api.TextBox;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.drawing2.StrokedDrawing;
import app.io.Figure2;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text.Align;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.NVP;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class QuadLineDrawing extends QuadLine {
    private Line2D connectLine, topLine, topQuarterLine, bottomQuarterLine, bottomLine;
    private Rectangle fillArea;
    private TextBox label;

    /**
     * Starts the band between the pixel points (0,100) and (100,0), which the graph turns into
     * data points; the argument is cast to Graph, so it must be one.
     */
    public QuadLineDrawing(DrawableArea graph) {
        this((Graph)graph, new Point2D.Double(0, 100), new Point2D.Double(100, 0));
    }

    public QuadLineDrawing(app.drawing2.QuadLine line, Graph graph) {
        super(line, graph);
    }

    private QuadLineDrawing(Graph graph, Point2D p1, Point2D p2) {
        super(new app.drawing2.QuadLine(graph.toDataPointFromPoint(p1), graph.toDataPointFromPoint(p2)), graph);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (label != null) label.release();
        label = null;
        fillArea = null;
        connectLine = null;
        startHandle = endHandle = null;
    }

    @Override
    protected boolean isInteractive() { return true; }

    @Override
    protected String getTooltipText(Point2D pt) {
        Graph g = graph;
        if (g == null) return "";
        ChartSettings settings = g.mainPanel();
        if (settings == null) return "";
        // The levels are shared with getValue; for example, high 200 and low 100 give a top
        // quarter of 175, a middle of 150 and a bottom quarter of 125.
        String opt = Messages.getString("CMP_QUAD_LINE");
        opt += "\n"+formatTime(startHandle.getTime(g))+" - "+formatTime(endHandle.getTime(g));
        opt += "\n"+Messages.getString("LBL_TOP")+": "+g.formatPrice(highValue);
        opt += "\n"+Messages.getString("LBL_TOP_QUARTER")+": "+g.formatPrice(lowValue + (highValue-lowValue)*3/4);
        opt += "\n"+Messages.getString("LBL_MIDDLE")+": "+g.formatPrice((highValue+lowValue)/2);
        opt += "\n"+Messages.getString("LBL_BOTTOM_QUARTER")+": "+g.formatPrice(lowValue + (highValue-lowValue)/4);
        opt += "\n"+Messages.getString("LBL_BOTTOM")+": "+g.formatPrice(lowValue);
        return opt;
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        label = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2) , true);
        label.setAlignment(Align.HCENTER);
        label.setOutline(Outline.ROUNDED);
    }

    @Override
    public boolean contains5(double x, double y) {
        // The bounds test rejects far points before any line distance is checked; the label counts
        // only while settings are accessible, and anything else falls through to the superclass
        // test.
        if (!getBounds3().contains(x, y)) return false;
        if (isNearLine(connectLine, x, y)) return true;
        if (isNearLine(topLine, x, y)) return true;
        if (isNearLine(topQuarterLine, x, y)) return true;
        if (isNearLine(bottomQuarterLine, x, y)) return true;
        if (isNearLine(bottomLine, x, y)) return true;
        if (isSettingsAccessible() && label.containsPoint(x, y)) return true;
        return super.contains5(x, y);
    }

    @Override
    protected void doPaint(Graphics2D gc) {
        var line = (app.drawing2.QuadLine)definition;
        if (line == null) return;
        // The fill is drawn only when the definition asks for it and afterChange has already built
        // the rectangle.
        if (line.isFill() && fillArea != null) {
            gc.setPaint(tint(getFillColor2(), ChartDefaults.getLabelFontSize()));
            gc.fill(fillArea);
        }

        gc.setPaint(getLineColor7());
        if (connectLine != null && HttpUtil.isWithinBounds(connectLine)) {
            // The connect line uses the secondary colour when one is set and otherwise keeps the
            // main line colour.
            if (getLineColor6() != null) {
                gc.setPaint(getLineColor6());
            }
            // The connect line takes a fresh stroke from createStroke, while the level lines use
            // getStroke; both are thickened according to committed.
            gc.setStroke(UiUtil.thicken(line.createStroke(), committed));
            gc.draw(connectLine);
        }
        gc.setStroke(UiUtil.thicken(line.getStroke(), committed));
        // The paint is reset here because the connect line may have switched it to the secondary
        // colour.
        gc.setPaint(getLineColor7());
        if (topLine != null && HttpUtil.isWithinBounds(topLine)) gc.draw(topLine);
        if (topQuarterLine != null && HttpUtil.isWithinBounds(topQuarterLine)) gc.draw(topQuarterLine);
        if (bottomQuarterLine != null && HttpUtil.isWithinBounds(bottomQuarterLine)) gc.draw(bottomQuarterLine);
        if (bottomLine != null && HttpUtil.isWithinBounds(bottomLine)) gc.draw(bottomLine);
        super.doPaint(gc);
        // The label is painted after the superclass so it sits on top of the lines.
        if (isSettingsAccessible() && label != null) label.paint(gc);
    }

    @Override
    public List getPoints() {
        // Returns the shared static list, whose order is middle, top, top quarter, bottom quarter,
        // bottom.
        return positionOptions;
    }

    @Override
    public List getLines() {
        return alertConditions;
    }

    @Override
    public Double getValue(String id) {
        Graph g = graph;
        if (g == null) return null;
        // The ids match the values in positionOptions; an unknown id, or a missing graph, gives
        // null.
        if (CommonUtils.isEqual((Object)id, (Object)"MIDDLE")) return (highValue + lowValue) / 2.0d;
        if (CommonUtils.isEqual((Object)id, (Object)"TOP")) return highValue;
        if (CommonUtils.isEqual((Object)id, (Object)"TOP_QUARTER")) return lowValue + (highValue - lowValue) * 3 / 4;
        if (CommonUtils.isEqual((Object)id, (Object)"BOTTOM_QUARTER")) return lowValue + (highValue - lowValue) / 4;
        if (CommonUtils.isEqual((Object)id, (Object)"BOTTOM")) return lowValue;
        return null;
    }

    @Override
    public Point2D getPosition(String id) {
        Graph g = graph;
        if (g == null) return null;
        if (CommonUtils.isEqual((Object)id, (Object)"MIDDLE")) {
            // MIDDLE resolves to the anchor of whichever handle lies further right. The other ids
            // resolve to the right-hand end of their clipped line, or null if that line has not
            // been built.
            if (startHandle.getX() > endHandle.getX()) return startHandle.getAnchor();
            else return endHandle.getAnchor();
        } else if (CommonUtils.isEqual((Object)id, (Object)"TOP")) {
            if (topLine == null) return null;
            if (topLine.getP1().getX() > topLine.getP2().getX()) return topLine.getP1();
            else return topLine.getP2();
        } else if (CommonUtils.isEqual((Object)id, (Object)"TOP_QUARTER")) {
            if (topQuarterLine == null) return null;
            if (topQuarterLine.getP1().getX() > topQuarterLine.getP2().getX()) return topQuarterLine.getP1();
            else return topQuarterLine.getP2();
        } else if (CommonUtils.isEqual((Object)id, (Object)"BOTTOM_QUARTER")) {
            if (bottomQuarterLine == null) return null;
            if (bottomQuarterLine.getP1().getX() > bottomQuarterLine.getP2().getX()) return bottomQuarterLine.getP1();
            else return bottomQuarterLine.getP2();
        } else if (CommonUtils.isEqual((Object)id, (Object)"BOTTOM")) {
            if (bottomLine == null) return null;
            if (bottomLine.getP1().getX() > bottomLine.getP2().getX()) return bottomLine.getP1();
            else return bottomLine.getP2();
        } else return null;
    }

    @Override
    protected void afterChange() {
        Graph g = graph;
        // Geometry is skipped until the graph can map values to pixels, so the cached lines keep
        // their previous values until then.
        if (g == null || !g.isReady()) return;
        // A zero in either value is treated as unset, and updateHandles runs before any pixels are
        // derived from them.
        if (highValue == 0 || lowValue == 0) updateHandles();
        Point2D startDraw = startHandle.getAnchor();
        Point2D endDraw = endHandle.getAnchor();
        double y1 = g.toPixelY(highValue);
        double y2 = g.toPixelY(lowValue);
        double x1 = startHandle.getX();
        double x2 = endHandle.getX();
        double swap;
        // The x values are sorted so the level lines run left to right whichever handle is on the
        // left; the connect line still uses the unsorted anchors.
        if (x1 > x2) {
            swap = x1;
            x1 = x2;
            x2 = swap;
        }

        styleValueLabel(label, startHandle, endHandle);
        connectLine = createClippedLine(startDraw, endDraw);

        topLine = createClippedLine(new Point2D.Double(x1, y1), new Point2D.Double(x2, y1));
        // The quarter lines sit a quarter and three quarters of the way from the high pixel to the
        // low pixel; for example, y1=100 and y2=300 give 150 and 250.
        topQuarterLine = createClippedLine(new Point2D.Double(x1, y1+(y2-y1)/4), new Point2D.Double(x2, y1+(y2-y1)/4));
        bottomQuarterLine = createClippedLine(new Point2D.Double(x1, y1+(y2-y1)*3/4), new Point2D.Double(x2, y1+(y2-y1)*3/4));
        bottomLine = createClippedLine(new Point2D.Double(x1, y2), new Point2D.Double(x2, y2));
        // The fill's horizontal extent follows the clipped connect line when it exists, and
        // otherwise the sorted handle x values.
        int fx1 = connectLine == null ? (int)x1 : (int)connectLine.getX1();
        int fx2 = connectLine == null ? (int)x2 : (int)connectLine.getX2();
        fillArea = new Rectangle(Math.min(fx1, fx2), (int)y1, Math.abs(fx2 - fx1), (int)Math.abs(y2 - y1));

        // The band's bounds are widened by both handles' draw bounds so that hit tests and
        // repaints cover the handles too.
        Rectangle bounds = super.computeBounds(fx1, fx2, (int)y1, (int)y2);
        Rectangle2D.union(startHandle.getDrawBounds(), bounds, bounds);
        Rectangle2D.union(endHandle.getDrawBounds(), bounds, bounds);
        setBounds(bounds);
        // For example, handles at x 100 and 300 with y1=100 and y2=300 give an offset of (-100,
        // -100).
        setOffset2(Math.abs(startHandle.getX() - endHandle.getX()) * -1d / 2d, Math.abs(y1 - y2) * -1d / 2d);//center
    }

    @Override
    public StrokedDrawing getStudy() {
        // The same definition object serves as both study and style.
        return (app.drawing2.QuadLine)definition;
    }

    @Override
    public Figure2 getStyle() {
        return (app.drawing2.QuadLine)definition;
    }

    /**
     * Shared by every instance and filled once in the static block; the label texts are looked up
     * from Messages when the class loads.
     */
    private static List<NVP> positionOptions = new ArrayList<>();
    private static List<AlertOperator> alertConditions;

    static {
        positionOptions.add(new NVP(Messages.getString("LBL_MIDDLE"), "MIDDLE"));
        positionOptions.add(new NVP(Messages.getString("LBL_TOP"), "TOP"));
        positionOptions.add(new NVP(Messages.getString("LBL_TOP_QUARTER"), "TOP_QUARTER"));
        positionOptions.add(new NVP(Messages.getString("LBL_BOTTOM_QUARTER"), "BOTTOM_QUARTER"));
        positionOptions.add(new NVP(Messages.getString("LBL_BOTTOM"), "BOTTOM"));

        alertConditions = AlertOperator.getConditions();
    }
}
