/*
 * Draws a trend line between a start and an end handle, two horizontal level lines at one third
 * and two thirds of the way between the low and high prices, a filled band between those levels,
 * and a value label. afterChange converts the inherited high and low values to pixels and builds
 * the clipped lines, the fill rectangle and the bounds. doPaint and contains5 then use those
 * shapes. getValue and getPosition answer for the options MIDDLE, TOP and BOTTOM that getPoints
 * lists, while getLines returns the alert operator conditions.
 */
package app.drawing;

import app.api.DrawableArea;
import app.api.TextBox;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.drawing2.StrokedDrawing;
import app.drawing2.TironeLevelsDrawing;
import app.io.Figure2;
import app.layout.UiUtil;

import com.melsanex.common.HttpUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.NVP;

import static com.melsanex.common.Enums.Text.Align.HCENTER;
import static com.melsanex.common.Enums.Text.Outline.ROUNDED;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public final class TironeLevels extends QuadLine {
    private Line2D mainLine;
    private Line2D topLevelLine;
    private Line2D bottomLevelLine;
    private Rectangle fillArea;
    private TextBox labelBox;
    /**
     * Built once in the static block and shared by every instance. getPoints returns this list
     * itself, not a copy.
     */
    private static List positionOptions;
    private static List alertConditions;

    static {
        positionOptions = new ArrayList();
        positionOptions.add(new NVP(Messages.getString("LBL_MIDDLE"), "MIDDLE"));
        positionOptions.add(new NVP(Messages.getString("LBL_TOP"), "TOP"));
        positionOptions.add(new NVP(Messages.getString("LBL_BOTTOM"), "BOTTOM"));
        alertConditions = Enums.AlertOperator.getConditions();
    }

    /**
     * Starts a new drawing from pixel points (0,100) and (100,0), which the graph turns into data
     * points. The cast means the area must be a Graph.
     */
    public TironeLevels(DrawableArea dArea) {
        this((Graph) dArea, new Point2D.Double(0.0D, 100.0D), new Point2D.Double(100.0D, 0.0D));
    }

    public TironeLevels(TironeLevelsDrawing study, Graph graph) {
        super(study, graph);
    }

    private TironeLevels(Graph graph, Point2D p1, Point2D p2) {
        super(new TironeLevelsDrawing(graph.toDataPointFromPoint(p1), graph.toDataPointFromPoint(p2)), graph);
    }

    public final void refresh() {
        super.refresh();
        if (this.labelBox != null) {
            this.labelBox.release();
        }

        this.labelBox = null;
        this.fillArea = null;
        this.mainLine = null;
    }

    protected final boolean isInteractive() {
        return true;
    }

    /**
     * Returns an empty string when there is no graph or main panel. Top and Bottom in the tooltip
     * show the high and low values themselves, not the one-third levels that getValue returns.
     */
    protected final String getTooltipText(Point2D p) {
        Graph g;
        if ((g = this.graph) == null) {
            return "";
        } else {
            ChartSettings panel;
            if ((panel = g.mainPanel()) == null) {
                return "";
            } else {
                String s = Messages.getString("CMP_TIRONE_LEVELS");
                s = s + "\n" + this.formatTime(this.startHandle.valueIn(this.graph)) + " - " + this.formatTime(this.endHandle.valueIn(this.graph));
                s = s + "\n" + Messages.getString("LBL_TOP") + ": " + this.graph.formatPrice(this.highValue);
                s = s + "\n" + Messages.getString("LBL_MIDDLE") + ": " + this.graph.formatPrice((this.highValue + this.lowValue) / 2.0D);
                s = s + "\n" + Messages.getString("LBL_BOTTOM") + ": " + this.graph.formatPrice(this.lowValue);
                return s;
            }
        }
    }

    protected final void setupDefaults() {
        super.setupDefaults();
        this.labelBox = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
        this.labelBox.setAlignment(HCENTER);
        this.labelBox.setOutline(ROUNDED);
    }

    /**
     * The label counts as a hit only when settings are accessible, matching doPaint, which paints
     * it only then.
     */
    public final boolean contains5(double x, double y) {
        if (!this.getBounds().contains(x, y)) {
            return false;
        } else if (this.isNearLine(this.mainLine, x, y)) {
            return true;
        } else if (this.isNearLine(this.topLevelLine, x, y)) {
            return true;
        } else if (this.isNearLine(this.bottomLevelLine, x, y)) {
            return true;
        } else if (this.isSettingsAccessible() && this.labelBox != null && this.labelBox.containsPoint(x, y)) {
            return true;
        } else {
            return super.contains5(x, y);
        }
    }

    protected final void doPaint(Graphics2D g) {
        TironeLevelsDrawing study;
        if ((study = (TironeLevelsDrawing) this.drawing) == null) {
            return;
        }
        // The band is filled first so the lines are drawn over it.
        if (study.isFill() && this.fillArea != null) {
            g.setPaint(this.tint(this.getFillColor2(), ChartDefaults.getLabelFontSize()));
            g.fill(this.fillArea);
        }

        g.setPaint(this.getLineColor7());
        Line2D l;
        // The main line uses the second line colour when one is set and the drawing's created
        // stroke. The level lines below use the regular stroke and line colour.
        if ((l = this.mainLine) != null && HttpUtil.isWithinBounds(l)) {
            if (this.getLineColor6() != null) {
                g.setPaint(this.getLineColor6());
            }
            g.setStroke(UiUtil.thicken(((TironeLevelsDrawing) this.drawing).createStroke(), this.committed));
            g.draw(l);
        }

        g.setStroke(UiUtil.thicken(((TironeLevelsDrawing) this.drawing).getStroke(), this.committed));
        g.setPaint(this.getLineColor7());
        if ((l = this.topLevelLine) != null && HttpUtil.isWithinBounds(l)) {
            g.draw(l);
        }

        if ((l = this.bottomLevelLine) != null && HttpUtil.isWithinBounds(l)) {
            g.draw(l);
        }

        super.doPaint(g);
        // The label is painted last so it stays on top of the lines and the inherited drawing.
        if (this.isSettingsAccessible() && this.labelBox != null) {
            this.labelBox.paint(g);
        }

    }

    public final List getPoints() {
        return positionOptions;
    }

    public final List getLines() {
        return alertConditions;
    }

    // TOP and BOTTOM are the one-third levels between the low and high values
    public final Double getValue(String option) {
        Graph g;
        return (g = this.graph) == null ? null : !CommonUtils.equal((Object) option, (Object) "MIDDLE") ? (!CommonUtils.equal((Object) option, (Object) "TOP") ? (!CommonUtils.equal((Object) option, (Object) "BOTTOM") ? null : Double.valueOf(this.lowValue + (this.highValue - this.lowValue) / 3.0D)) : Double.valueOf(this.lowValue + 2.0D * (this.highValue - this.lowValue) / 3.0D)) : Double.valueOf((this.highValue + this.lowValue) / 2.0D);
    }

    /**
     * MIDDLE gives the location of the rightmost of the two handles. TOP and BOTTOM give the right
     * end of their clipped level line, or null when that line was not built. An unrecognised
     * option leaves p as null.
     */
    public final Point2D getPosition(String option) {
        Object p = null;
        Graph g;
        if ((g = this.graph) == null) {
            return null;
        } else {
            if (CommonUtils.equal((Object) option, (Object) "MIDDLE")) {
                p = this.startHandle.getX() > this.endHandle.getX() ? this.startHandle.getLocation() : this.endHandle.getLocation();
            } else if (CommonUtils.equal((Object) option, (Object) "TOP")) {
                if (this.topLevelLine == null) {
                    return null;
                }

                p = this.topLevelLine.getP1().getX() > this.topLevelLine.getP2().getX() ? this.topLevelLine.getP1() : this.topLevelLine.getP2();
            } else if (CommonUtils.equal((Object) option, (Object) "BOTTOM")) {
                if (this.bottomLevelLine == null) {
                    return null;
                }

                p = this.bottomLevelLine.getP1().getX() > this.bottomLevelLine.getP2().getX() ? this.bottomLevelLine.getP1() : this.bottomLevelLine.getP2();
            }

            return (Point2D) p;
        }
    }

    protected final void afterChange() {
        Graph g;
        if ((g = this.graph) != null && g.isReady()) {
            // When either value is still exactly zero, updateHandles runs before any pixel
            // positions are derived.
            if (this.highValue == 0.0D || this.lowValue == 0.0D) {
                this.updateHandles();
            }

            Point2D p1 = this.startHandle.getLocation();
            Point2D p2 = this.endHandle.getLocation();
            double x1 = this.startHandle.getX();
            double x2 = this.endHandle.getX();
            // The x values are swapped when needed, so the level lines always run from left to
            // right whatever the handle order.
            if (x1 > x2) {
                double tmp = x1;
                x1 = x2;
                x2 = tmp;
            }

            this.styleValueLabel(this.labelBox, this.startHandle, this.endHandle);
            double yh = this.graph.toPixelY(this.highValue);
            double yl = this.graph.toPixelY(this.lowValue);
            // The levels split the pixel gap in thirds. With high at y 100 and low at y 400, the
            // top level is at y 200 and the bottom level at y 300.
            double yt = yh + (yl - yh) / 3.0D;
            double yb = yh + 2.0D * (yl - yh) / 3.0D;
            this.mainLine = this.createClippedLine(p1, p2);
            this.topLevelLine = this.createClippedLine(new Point2D.Double(x1, yt), new Point2D.Double(x2, yt));
            this.bottomLevelLine = this.createClippedLine(new Point2D.Double(x1, yb), new Point2D.Double(x2, yb));
            // The fill band spans the horizontal extent of the clipped main line. It falls back to
            // the raw handle x values when no main line was built.
            int sx = this.mainLine == null ? (int) x1 : (int) Math.min(this.mainLine.getX1(), this.mainLine.getX2());
            int ex = this.mainLine == null ? (int) x2 : (int) Math.max(this.mainLine.getX1(), this.mainLine.getX2());
            this.fillArea = new Rectangle(sx, (int) yt, Math.abs(ex - sx), (int) Math.abs(yb - yt));
            Rectangle bounds = this.computeBounds(sx, ex, (int) yt, (int) yb);
            Rectangle2D.union(this.startHandle.getBounds(), bounds, bounds);
            Rectangle2D.union(this.endHandle.getBounds(), bounds, bounds);
            this.setBounds(bounds);
            // The offset is minus half the horizontal distance between the handles and minus half
            // the gap between the two levels.
            this.setOffset2(Math.abs(this.startHandle.getX() - this.endHandle.getX()) * -1.0D / 2.0D, Math.abs(yt - yb) * -1.0D / 2.0D);
        }
    }

    public final StrokedDrawing getStudy() {
        return (TironeLevelsDrawing) this.drawing;
    }

    public final Figure2 getStyle() {
        return (TironeLevelsDrawing) this.drawing;
    }
}
