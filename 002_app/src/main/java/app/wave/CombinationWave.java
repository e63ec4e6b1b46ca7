/*
 * Draws and analyses a combination figure whose points are origin, W, X and Y, optionally extended
 * by X2 and Z into a triple. The points sit in the inherited waves list in that order, so the
 * list's size (four or six) decides double versus triple and a point's index decides how
 * onWaveRemoved moves later points. setupDefaults creates the points from the stored drawing,
 * setDouble and setTriple remove or add the last two and rebuild, and buildChannel and
 * onStructureChanged derive channel and ratio lines from the current points. getCounter maps the
 * points onto detected swing points to build a ComboWave, and validateWaveOrder flags motive
 * sub-figures and repeated triangles.
 */
package app.wave;

import actions.ActionGroup;
import app.action.ChartActions;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ValidationMessage;
import com.melsanex.platform.ui.draw.component.ComponentAction;

import app.elliott2.ComboWave;
import app.elliott2.WaveFinder;
import app.elliott2.WavePattern;
import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import app.api.DrawableArea;

import app.chart.ChartPoint;
import app.chart.Graph;

import app.drawing2.ElliottWave;
import app.drawing2.TimeRatio;
import app.drawing2.WaveRatioSetting;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class CombinationWave extends RetracementWave {
    /**
     * These are named handles into waves; x2Point and zPoint stay null while the figure is a
     * double, and several methods test them for that.
     */
    private WavePoint originPoint, wPoint, xPoint, yPoint, x2Point, zPoint;

    /**
     * Wraps a drawing that is already stored, rather than creating one from coordinates.
     */
    public CombinationWave(ElliottWave s, Graph chart) {super(s, chart);}

    /**
     * Gives a fresh figure a default four-point zig-zag; the call chains through the Point2D and
     * ChartPoint forms down to the private constructor.
     */
    public CombinationWave(DrawableArea area) {
        this((Graph)area, new Point2D.Double(0.0, 0.0), new Point2D.Double(33.0, 120.0),
                new Point2D.Double(66.0, 0.0), new Point2D.Double(99.0, 120.0));
    }

    public CombinationWave(Graph chart, Point2D o_, Point2D w_, Point2D x_, Point2D y_) {
        this(chart, chart.toChartPoint(o_), chart.toChartPoint(w_), chart.toChartPoint(x_), chart.toChartPoint(y_));
    }

    public CombinationWave(Graph chart, ChartPoint o_, ChartPoint w_, ChartPoint x_, ChartPoint y_) {
        // Because the leading arguments are ChartPoints, this resolves to the private seven-point
        // constructor, so the result is a COMBINATION drawing.
        this(chart, o_, w_, x_, y_, null, null);
    }

    /**
     * Stores a TRIPLE_COMBO drawing built from six screen points, each converted with
     * toChartPoint.
     */
    public CombinationWave(Graph chart, Point2D op, Point2D wp, Point2D xp, Point2D yp, Point2D x2p, Point2D zp) {
        super(new ElliottWave(Enums.Wave.TRIPLE_COMBO, chart.toChartPoint(op), chart.toChartPoint(wp), chart.toChartPoint(xp), chart.toChartPoint(yp),
                chart.toChartPoint(x2p), chart.toChartPoint(zp)), chart);
    }

    /**
     * Stores a COMBINATION drawing with the four leading points and null X2 and Z slots.
     */
    private CombinationWave(Graph chart, ChartPoint o_, ChartPoint w_, ChartPoint x_, ChartPoint y_, ChartPoint x2_, ChartPoint z_) {
        super(new ElliottWave(Enums.Wave.COMBINATION, o_, w_, x_, y_, null, null), chart);
    }


    @Override
    public final void showFxPopup(ContextMenu menu, Point p) {
        // Without the Elliott wave entitlement nothing is added, and when addRatioMenu reports
        // true the rest of the menu, including the superclass items, is not built.
        if (!Entitlements.hasElliottWave() || addRatioMenu(menu, p)) return;
        buildContextMenu(menu, p);
        addDefaultItems(menu);
        Menu rat = addSubMenu(menu, "LBL_RATIO_ANALYSIS");
        addAction(rat, Enums.Action.RATIO_NONE);
        addAction(rat, Enums.Action.RATIO_X_VS_W);
        addAction(rat, Enums.Action.RATIO_Y_VS_W);
        addAction(rat, Enums.Action.RATIO_Y_VS_X);
        // X2 and Z entries appear only while the figure currently has six points.
        if (isTriple()) {
            addAction(rat, Enums.Action.RATIO_X2_VS_W);
            addAction(rat, Enums.Action.RATIO_Z_VS_W);
        }
        Menu tm = addSubMenu(menu, "LBL_TIME_ANALYSIS");
        addAction(tm, Enums.Action.RATIO_NONE);
        addAction(tm, Enums.Action.TIME_X_VS_W);
        addAction(tm, Enums.Action.TIME_Y_VS_X);
        addAction(tm, Enums.Action.TIME_Y_VS_W);
        if (isTriple()) {
            addAction(tm, Enums.Action.TIME_X2_VS_W);
            addAction(tm, Enums.Action.TIME_Z_VS_W);
        }
        // Each item's flag is the current double or triple state, and its action casts the
        // component back to CombinationWave to switch it.
        addComponentItem(menu, "SET_DOUBLE", isDouble(), (ComponentAction)d -> ((CombinationWave) d).setDouble());
        addComponentItem(menu, "SET_TRIPLE", isTriple(), (ComponentAction)d -> ((CombinationWave) d).setTriple());
        super.showFxPopup(menu, p);
    }

    @Override
    protected final void beforeProperties() {
        super.beforeProperties();
        // Unlike the popup, the property groups always list the X2 and Z entries, whether the
        // figure is double or triple.
        ActionGroup root = new ActionGroup("Combination");
        ActionGroup RatiosGroup = new ActionGroup(Messages.getString("LBL_RATIO_ANALYSIS"));
        root.addGroup(RatiosGroup);
        RatiosGroup.addDescriptor(ChartActions.RATIO_NONE);
        RatiosGroup.addDescriptor(ChartActions.WAVE_RATIO_X_VS_W);
        RatiosGroup.addDescriptor(ChartActions.WAVE_RATIO_Y_VS_W);
        RatiosGroup.addDescriptor(ChartActions.WAVE_RATIO_Y_VS_X);
        RatiosGroup.addDescriptor(ChartActions.WAVE_RATIO_X2_VS_W);
        RatiosGroup.addDescriptor(ChartActions.WAVE_RATIO_Z_VS_W);
        ActionGroup TimeGroup = new ActionGroup(Messages.getString("LBL_TIME_ANALYSIS"));
        root.addGroup(TimeGroup);
        TimeGroup.addDescriptor(ChartActions.RATIO_NONE);
        TimeGroup.addDescriptor(ChartActions.TIME_RATIO_X_VS_W);
        TimeGroup.addDescriptor(ChartActions.TIME_RATIO_Y_VS_X);
        TimeGroup.addDescriptor(ChartActions.TIME_RATIO_Y_VS_W_ALT);
        TimeGroup.addDescriptor(ChartActions.TIME_RATIO_X2_VS_W);
        TimeGroup.addDescriptor(ChartActions.TIME_RATIO_Z_VS_W);
        ActionGroup OptionsGroup = new ActionGroup(Messages.getString("LBL_WAVE_COUNT"), true);
        OptionsGroup.addDescriptor(ChartActions.SET_DOUBLE);
        OptionsGroup.addDescriptor(ChartActions.SET_TRIPLE);
        root.addGroup(OptionsGroup);
        addPopupGroup(root);
    }

    @Override
    protected final void setupDefaults() {
        // With no stored drawing, no points are built and waves and the point fields stay as they
        // were.
        if (drawing == null) return;
        originPoint = new WavePoint(this, Enums.WaveType.ORIGIN_X);
        wPoint = new WavePoint(this, Enums.WaveType.W);
        xPoint = new WavePoint(this, Enums.WaveType.X);
        yPoint = new WavePoint(this, Enums.WaveType.Y);
        // Order matters: indexes 0 to 5 are origin, W, X, Y, X2 and Z, which onWaveRemoved
        // switches on and isDouble and isTriple count.
        waves = new ArrayList<>();
        waves.add(originPoint);
        waves.add(wPoint);
        waves.add(xPoint);
        waves.add(yPoint);
        // A stored Z coordinate is what makes the figure start as a triple.
        if (getData().getPoint(Enums.Coordinate.WAVEZ) != null) {
            x2Point = new WavePoint(this, Enums.WaveType.X2);
            zPoint = new WavePoint(this, Enums.WaveType.Z);
            waves.add(x2Point);
            waves.add(zPoint);
        }
        // This runs after waves is filled, so the superclass setup works on the full point list.
        super.setupDefaults();
    }

    public final void setDouble() {
        // A figure that already has four points has nothing to remove.
        if (waves.size() == 4) return;
        removeWave(x2Point);
        x2Point = null;
        removeWave(zPoint);
        zPoint = null;
        rebuild();
    }

    public final boolean isDouble() {
        // Only a size of exactly four counts as double.
        if (waves.size() == 4) return true;
        return false;
    }

    public final void setTriple() {
        // A figure that already has six points has nothing to add.
        if (waves.size() == 6) return;
        double xt, yt, t, yp, p;
        // New points are placed only when X2 is absent, spaced by the X-to-Y time span: X2 goes
        // one span after Y at X's price, and Z two spans after Y at Y's price. With X at time 10
        // and Y at 20, t is 10, so X2 lands at 30 and Z at 40.
        if (x2Point == null) {
            xt = xPoint.getTimeX();
            yt = yPoint.getTimeX();
            t = yt - xt;
            yp = yPoint.getPriceY();
            p = xPoint.getPriceY();
            x2Point = addWave(yt + t, p, Enums.WaveType.X2);
            zPoint = addWave(yt + t*2, yp, Enums.WaveType.Z);
        }
        rebuild();
    }

    /** The triangle's names for the same switches: links to a third leg, or back to two. */
    public final void updateLinks() { setTriple(); }
    public final void refreshRatios() { setDouble(); }

    public final boolean isTriple() {
        // Only a size of exactly six counts as triple.
        if (waves.size() == 6) return true;
        return false;
    }

    @Override
    public final WavePattern getCounter() {
        // Searches for a pattern between the first and last wave points, and returns null when
        // none is found.
        DataContext2 ctx = WaveFinder.findPattern(getGraph2(), getStartWave(), getEndWave());
        if (ctx == null) return null;
        ctx.setUp(isUpward());
        // The start swing takes the direction opposite to the figure, while the end swing takes
        // the same direction.
        SwingPoint2 st = new SwingPoint2(ctx, ctx.getStartIndex(), !isUpward());
        st.countBars();
        SwingPoint2 w = ctx.findEntry(findWaveOfType(Enums.WaveType.W));
        SwingPoint2 x = ctx.findEntry(findWaveOfType(Enums.WaveType.X));
        SwingPoint2 y, x2, et = null;
        ComboWave counter;
        if (isDouble()) {
            // When the end point lies past the last bar, et stays null and the final leg is passed
            // to ComboWave as null.
            if (!getEndWave().isAfterLastBar()) {
                et = new SwingPoint2(ctx, ctx.getEndIndex(), isUpward());
                et.countBars();
            }
            // For a double, the final leg comes from the context's end index rather than from a Y
            // lookup.
            counter = new ComboWave(ctx, st, w, x, et);
        } else {
            // For a triple, Y and X2 are looked up, and the final leg again comes from the end
            // index instead of a Z lookup.
            y = ctx.findEntry(findWaveOfType(Enums.WaveType.Y));
            x2 = ctx.findEntry(findWaveOfType(Enums.WaveType.X2));
            if (!getEndWave().isAfterLastBar()) {
                et = new SwingPoint2(ctx, ctx.getEndIndex(), isUpward());
                et.countBars();
            }
            counter = new ComboWave(ctx, st, w, x, y, x2, et);
        }
        WaveUtils.setWavePriceRange(counter, ctx, isUpward());
        return counter;
    }

    @Override
    protected final void validateWaveOrder() {
        super.validateWaveOrder();
        // Every point whose matching sub-figure is a BaseWave gets an error naming its label.
        for (WavePoint wp : waves) {
            ElliottWaveFigure figure = findMatchingFigure(wp);
            if (isPresent(figure) && figure instanceof BaseWave)
                wp.addErrorText(ValidationMessage.E_WAVE_CANNOT_BE_MOTIVE.formatMessage(wp.getLabelText()));
        }
        // Counts triangle sub-figures at the origin, W, Y and Z positions, skipping X and X2; more
        // than one puts a single warning on the last one found.
        int triCnt = 0;
        WavePoint triWp = null;
        for (WavePoint wp : waves) {
            if (wp == xPoint || wp == x2Point) continue;
            ElliottWaveFigure figure = findMatchingFigure(wp);
            if (isPresent(figure) && figure instanceof TriangleWave) {
                triCnt ++;
                triWp = wp;
            }
        }
        if (triCnt > 1)
            triWp.addWarningText(ValidationMessage.W_COMBO_CONTAINS_MULTIPLE_TRIANGLES.formatMessage());
    }

    @Override
    public final boolean isDrawingChannel() {return true;}

    @Override
    public final boolean isSupported() {return true;}

    @Override
    protected final void buildChannel() {
        // Only the four leading points are used, so X2 and Z never affect the channel.
        if (originPoint == null || wPoint == null || xPoint == null || yPoint == null) return;
        Point2D o_ = originPoint.getLocation();
        Point2D w_ = wPoint.getLocation();
        // The base line passes through the origin with the origin-to-X slope, as y = slope*x + C,
        // and a parallel line passes through W; both end at Y's time. For origin (0,100), slope
        // -0.4, W (25,20) and Y time 75, C1 is 100 and C2 is 30, so the lines run (0,100)-(75,70)
        // and (0,30)-(75,0).
        double slope1 = HttpUtil.getSlope(o_, xPoint.getLocation());
        double C1 = o_.getY() - (o_.getX()*slope1);
        Point2D y1_ = new Point2D.Double(yPoint.getTimeX(), (yPoint.getTimeX() * slope1) + C1);
        double C2 = w_.getY() - (w_.getX()*slope1);
        Point2D o2_ = new Point2D.Double(o_.getX(), (o_.getX() * slope1) + C2);
        Point2D y2_ = new Point2D.Double(yPoint.getTimeX(), (yPoint.getTimeX() * slope1) + C2);
        Line2D line;
        // When createClippedLine returns null, that line is simply not added.
        if ((line = createClippedLine(o_, y1_)) != null) channelLines.add(line);
        // The midline joins the midpoints of the two lines at each end; in the example above it
        // runs (0,65)-(75,35).
        if (getStudy().getShowMidLine()) {
            if ((line = createClippedLine(
                    new Point2D.Double((o_.getX()+o2_.getX())/2,(o_.getY()+o2_.getY())/2),
                    new Point2D.Double((y1_.getX()+y2_.getX())/2,(y1_.getY()+y2_.getY())/2))) != null)
                channelLines.add(line);
        }
        if ((line = createClippedLine(o2_, y2_)) != null) channelLines.add(line);
    }

    // Repositions the given point and the ones after it, each offset by the span of the W leg.
    @Override
    protected final void onWaveRemoved(WavePoint p) {
        // indexOf yields -1 for a point not in waves, which lands on default and moves nothing.
        int pos = waves.indexOf(p);
        // Cases fall through, so moving one point also moves every later one, stopping after Y
        // when there is no X2. Each move steps one W bar span, with X and X2 going back by W's
        // price change and Y and Z going forward by it. For origin at bar 0 price 100 and W at bar
        // 10 price 120, X moves to bar 20 price 100, then Y to X's bar plus 10 at X's price plus
        // 20.
        switch (pos) {
            case 2: // X
                moveWave(xPoint, wPoint.getBarIndex() + (wPoint.getBarIndex() - originPoint.getBarIndex()),
                        getGraph2().roundPrice(wPoint.getPrice() - (wPoint.getPrice() - originPoint.getPrice())));
            case 3: // Y
                moveWave(yPoint, xPoint.getBarIndex() + (wPoint.getBarIndex() - originPoint.getBarIndex()),
                        getGraph2().roundPrice(xPoint.getPrice() + (wPoint.getPrice() - originPoint.getPrice())));
                if (x2Point == null) break;
            case 4: // X2
                moveWave(x2Point, yPoint.getBarIndex() + (wPoint.getBarIndex() - originPoint.getBarIndex()),
                        getGraph2().roundPrice(yPoint.getPrice() - (wPoint.getPrice() - originPoint.getPrice())));
            case 5: // Z
                moveWave(zPoint, x2Point.getBarIndex() + (wPoint.getBarIndex() - originPoint.getBarIndex()),
                        getGraph2().roundPrice(x2Point.getPrice() + (wPoint.getPrice() - originPoint.getPrice())));
                break;
            default:
                break;
        }
    }

    @Override
    protected final void onStructureChanged() {
        // Nothing happens until the graph is ready or while the study is hidden, and existing
        // ratio lines are left in place.
        if (!graph.isReady()) return;
        if (getStudy().isHidden()) return;
        // All ratio lines are cleared, then rebuilt from the current settings and points.
        clearRatioLines();
        for (WaveRatioSetting ratio : getData().getWaveRatios()) {
            // A setting is drawn if it is either visible or pinned.
            if (!ratio.isVisible() && !ratio.isPinned()) continue;
            switch (ratio.getRatio()) {
                case X_VS_W:
                    // Each price ratio passes the target point, then the two points bounding the
                    // reference leg, with levels 1 and 0.618.
                    addRatioLine(new RatioDrawing(ratio, xPoint, originPoint, wPoint, new double[] { 1, 0.618 }));
                    break;
                case Y_VS_W:
                    addRatioLine(new RatioDrawing(ratio, yPoint, originPoint, wPoint, new double[] { 1, 0.618 }));
                    break;
                case Y_VS_X:
                    addRatioLine(new RatioDrawing(ratio, yPoint, wPoint, xPoint, new double[] { 1, 0.618 }));
                    break;
                case X2_VS_W:
                    // X2 and Z ratios are skipped while their points are null, as in a double.
                    if (x2Point != null)
                        addRatioLine(new RatioDrawing(ratio, x2Point, originPoint, wPoint, new double[] { 1, 0.618 }));
                    break;
                case Z_VS_W:
                    if (zPoint != null)
                        addRatioLine(new RatioDrawing(ratio, zPoint, originPoint, wPoint, new double[] { 1, 0.618 }));
                    break;
                default:
                    break;
            }
        }
        for (TimeRatio ratio : getData().getTimeRatios()) {
            // rd stays null for other kinds or for absent X2 or Z points, and then nothing is
            // added.
            RatioDrawing2 rd = null;
            if (!ratio.isVisible() && !ratio.isPinned()) continue;
            switch (ratio.getTimeRatio()) {
                case X_VS_W:
                    // Time ratios pass the first span's two points, then the second span's two
                    // points, with levels 1, 1.618 and 0.618; X vs W compares origin-to-W with
                    // W-to-X.
                    rd = new RatioDrawing2(ratio, originPoint, wPoint, wPoint, xPoint, new double[] { 1, 1.618, 0.618 });
                    break;
                case Y_VS_W:
                    rd = new RatioDrawing2(ratio, originPoint, wPoint, xPoint, yPoint, new double[] { 1, 1.618, 0.618 });
                    break;
                case Y_VS_X:
                    rd = new RatioDrawing2(ratio, wPoint, xPoint, xPoint, yPoint, new double[] { 1, 1.618, 0.618 });
                    break;
                case X2_VS_W:
                    if (x2Point != null)
                        rd = new RatioDrawing2(ratio, originPoint, wPoint, yPoint, x2Point, new double[] { 1, 1.618, 0.618 });
                    break;
                case Z_VS_W:
                    if (zPoint != null)
                        rd = new RatioDrawing2(ratio, originPoint, wPoint, x2Point, zPoint, new double[] { 1, 1.618, 0.618 });
                    break;
                default:
                    break;
            }
            if (rd != null) addRatioLine(rd);
        }
    }
}
