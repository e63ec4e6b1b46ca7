package app.wave;

import app.action.ChartActions;
import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import app.api.DrawableArea;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.elliott2.TrianglePattern;
import app.elliott2.WaveFinder;
import app.elliott2.WavePattern;
import app.drawing2.ElliottWave;
import app.drawing2.TimeRatio;
import app.drawing2.WaveRatioSetting;
import actions.ActionGroup;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ValidationMessage;
import com.melsanex.platform.ui.draw.component.ComponentAction;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class TriangleWave extends RetracementWave {
    private WavePoint originC;
    private WavePoint waveA;
    private WavePoint waveB;
    private WavePoint waveC;
    private WavePoint waveD;
    private WavePoint waveE;
    private WavePoint waveF;
    private WavePoint waveG;
    private WavePoint waveH;
    private WavePoint waveI;

    /**
     * Wraps an existing ElliottWave drawing, whose own points decide the wave count.
     */
    public TriangleWave(ElliottWave wave, Graph graph) {
        super(wave, graph);
    }

    public TriangleWave(DrawableArea graph) {
        // Six fixed screen positions give a default zig-zag whose price swings narrow from 130 to
        // 103 and 17 to 30.
        this((Graph)graph, new Point2D.Double(0, 0), new Point2D.Double(25, 130), new Point2D.Double(50, 17), new Point2D.Double(72, 115), new Point2D.Double(95, 30), new Point2D.Double(115, 103));
    }

    /**
     * Each screen point is converted through the graph into a data point before the drawing is
     * built.
     */
    public TriangleWave(Graph gf, Point2D p1, Point2D p2, Point2D p3, Point2D p4, Point2D p5, Point2D p6) {
        super(new ElliottWave(Enums.Wave.TRIANGLE, gf.toDataPointFromPoint(p1), gf.toDataPointFromPoint(p2), gf.toDataPointFromPoint(p3),
            gf.toDataPointFromPoint(p4), gf.toDataPointFromPoint(p5), gf.toDataPointFromPoint(p6)), gf);
    }

    public TriangleWave(Graph gf, ChartPoint fib0, ChartPoint fib1, ChartPoint fib2, ChartPoint fib3, ChartPoint fib4, ChartPoint fib5) {
        super(new ElliottWave(Enums.Wave.TRIANGLE, fib0, fib1, fib2, fib3, fib4, fib5), gf);
    }

    /**
     * Returns without adding anything when the Elliott wave entitlement is missing, or when
     * addRatioMenu reports that it already handled the click.
     */
    @Override
    public final void showFxPopup(ContextMenu menu, Point p) {
        if (!Entitlements.hasElliottWave()) return;
        if (addRatioMenu(menu, p)) return;

        buildContextMenu(menu, p);
        addDefaultItems(menu);

        Menu ratiosMenu = addSubMenu(menu, "LBL_RATIO_ANALYSIS");
        addAction(ratiosMenu, Enums.Action.RATIO_NONE);
        addAction(ratiosMenu, Enums.Action.RATIO_C_VS_A_TRIANGLE);
        addAction(ratiosMenu, Enums.Action.RATIO_D_VS_B);
        addAction(ratiosMenu, Enums.Action.RATIO_E_VS_C);
        addAction(ratiosMenu, Enums.Action.RATIO_E_VS_D);
        if (isNineWave()) {
            addAction(ratiosMenu, Enums.Action.RATIO_F_VS_D);
            addAction(ratiosMenu, Enums.Action.RATIO_G_VS_E);
            addAction(ratiosMenu, Enums.Action.RATIO_H_VS_F);
            addAction(ratiosMenu, Enums.Action.RATIO_I_VS_G);
        }
        Menu timeMenu = addSubMenu(menu, "LBL_TIME_ANALYSIS");
        addAction(timeMenu, Enums.Action.RATIO_NONE);
        addAction(timeMenu, Enums.Action.TIME_C_VS_A_TRIANGLE);
        addAction(timeMenu, Enums.Action.TIME_D_VS_B);
        addAction(timeMenu, Enums.Action.TIME_E_VS_C);

        // The second argument is the item's state flag, and the lambda switches the count back to
        // five by calling refreshRatios.
        addComponentItem(menu, "SET_FIVE_WAVE", isFiveWave(), (ComponentAction)(c) -> ((TriangleWave)c).refreshRatios());
        addComponentItem(menu, "SET_NINE_WAVE", isNineWave(), (ComponentAction)(c) -> ((TriangleWave)c).updateLinks());

        super.showFxPopup(menu, p);
    }

    @Override
    protected final void beforeProperties() {
        if (!Entitlements.hasElliottWave()) return;
        super.beforeProperties();
        ActionGroup ratios;
        ActionGroup group = new ActionGroup("Wave Count");
        (ratios = new ActionGroup(Messages.getString("LBL_RATIO_ANALYSIS"))).addDescriptor(ChartActions.RATIO_NONE);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_C_VS_A_TRIANGLE);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_D_VS_B);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_E_VS_C);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_E_VS_D);
        group.addGroup(ratios);

        ActionGroup times = new ActionGroup(Messages.getString("LBL_TIME_ANALYSIS"));
        group.addGroup(times);
        times.addDescriptor(ChartActions.RATIO_NONE);
        times.addDescriptor(ChartActions.TIME_RATIO_C_VS_A_TRIANGLE);
        times.addDescriptor(ChartActions.TIME_RATIO_D_VS_B);
        times.addDescriptor(ChartActions.TIME_RATIO_E_VS_C);

        ActionGroup waveCount;
        (waveCount = new ActionGroup(Messages.getString("LBL_WAVE_COUNT"), true)).addDescriptor(ChartActions.SET_FIVE_WAVE);
        waveCount.addDescriptor(ChartActions.SET_NINE_WAVE);
        group.addGroup(waveCount);
        addPopupGroup(group);
    }

    @Override
    protected final void setupDefaults() {
        if (drawing == null) return;
        originC = new WavePoint(this, Enums.WaveType.ORIGIN_C);
        waveA = new WavePoint(this, Enums.WaveType.A);
        waveB = new WavePoint(this, Enums.WaveType.B);
        waveC = new WavePoint(this, Enums.WaveType.C);
        waveD = new WavePoint(this, Enums.WaveType.D);
        waveE = new WavePoint(this, Enums.WaveType.E);
        // The order of this list matters: onWaveRemoved maps list indices 2 to 9 to B through I,
        // and the five/nine checks count its entries.
        waves = new ArrayList<>();
        waves.add(originC);
        waves.add(waveA);
        waves.add(waveB);
        waves.add(waveC);
        waves.add(waveD);
        waves.add(waveE);
        // Nine-wave mode is restored only when the stored data holds a WAVEI coordinate.
        if (getData().getPoint(Enums.Coordinate.WAVEI) != null) {
            waveF = new WavePoint(this, Enums.WaveType.F);
            waveG = new WavePoint(this, Enums.WaveType.G);
            waveH = new WavePoint(this, Enums.WaveType.H);
            waveI = new WavePoint(this, Enums.WaveType.I);
            waves.add(waveF);
            waves.add(waveG);
            waves.add(waveH);
            waves.add(waveI);
        }
        // The superclass setup runs last, so it sees the full points list.
        super.setupDefaults();
    }

    @Override
    public final WavePattern getCounter() {
        DataContext2 counter;
        if ((counter = WaveFinder.findPattern(getGraph2(), getStartWave(), getEndWave())) == null)
            return null;
        counter.setUp(isUpward());
        SwingPoint2 swingA, swingB, swingC, swingD;
        // The start swing takes the opposite direction to the pattern, because the triangle begins
        // at an extreme against its trend.
        SwingPoint2 swingStart = new SwingPoint2(counter, counter.getStartIndex(), !isUpward());
        swingStart.countBars();
        swingA = counter.findEntry(findWaveOfType(Enums.WaveType.A));
        swingB = counter.findEntry(findWaveOfType(Enums.WaveType.B));
        swingC = counter.findEntry(findWaveOfType(Enums.WaveType.C));
        swingD = counter.findEntry(findWaveOfType(Enums.WaveType.D));

        TrianglePattern pattern;
        // Five-wave patterns are fed swings A to D, and nine-wave patterns add E to H, with the
        // end wave supplied separately in both cases.
        if (isFiveWave()) {
            SwingPoint2 swingEnd = null;
            // When the end wave lies beyond the last bar, swingEnd stays null and the pattern gets
            // no closing swing.
            if (!getEndWave().isAfterLastBar())
                (swingEnd = new SwingPoint2(counter, counter.getEndIndex(), isUpward())).countBars();
            pattern = new TrianglePattern(counter, swingStart, swingA, swingB, swingC, swingD, swingEnd);
        }
        else {
            SwingPoint2 swingE = counter.findEntry(findWaveOfType(Enums.WaveType.E));
            SwingPoint2 swingF = counter.findEntry(findWaveOfType(Enums.WaveType.F));
            SwingPoint2 swingG = counter.findEntry(findWaveOfType(Enums.WaveType.G));
            SwingPoint2 swingH = counter.findEntry(findWaveOfType(Enums.WaveType.H));
            SwingPoint2 swingEnd = null;
            if (!getEndWave().isAfterLastBar())
                (swingEnd = new SwingPoint2(counter, counter.getEndIndex(), isUpward())).countBars();
            pattern = new TrianglePattern(counter, swingStart, swingA, swingB, swingC, swingD, swingE, swingF, swingG, swingH,
                swingEnd);
        }
        // The price range is set only after the pattern holds every swing.
        WaveUtils.setWavePriceRange(pattern, counter, isUpward());
        return pattern;
    }

    // Switches back to a five wave triangle by removing waves F through I.
    public final void refreshRatios() {
        // A six-point list is already five-wave, so the removals are skipped.
        if (waves.size() == 6) return;
        removeWave(waveF);
        waveF = null;
        removeWave(waveG);
        waveG = null;
        removeWave(waveH);
        waveH = null;
        removeWave(waveI);
        waveI = null;
        // Nulling the fields before the rebuild makes the null checks in onWaveRemoved and
        // onStructureChanged skip F to I.
        rebuild();
    }

    /**
     * Six entries are the origin plus A to E.
     */
    public final boolean isFiveWave() {
        return waves.size() == 6;
    }

    // Extends the triangle to nine waves by placing waves F through I after E.
    public final void updateLinks() {
        // A ten-point list is already nine-wave, so repeating the call adds nothing.
        if (waves.size() == 10) return;
        double neckTime = waveE.getTimeX();
        double neckPrice = waveE.getPriceY();
        // Here the D-to-E time gap is called height and the D-to-E price change is called span,
        // and every new point is offset from E using these two values.
        double height = neckTime - waveD.getTimeX();
        double span = neckPrice - waveD.getPriceY();
        int d = span > 0 ? 1 : -1;

        waveF = addWave(neckTime + 0.85 * height, neckPrice - (span > 50 ? 0.85*span : span - 5 * d), Enums.WaveType.F);
        waveG = addWave(neckTime + 1.70 * height, neckPrice - (span > 50 ? 0.15*span : 5*d), Enums.WaveType.G);
        waveH = addWave(neckTime + 2.55 * height, neckPrice - (span > 50 ? 0.72*span : span - 9 * d), Enums.WaveType.H);
        waveI = addWave(neckTime + 3.40 * height, neckPrice - (span > 50 ? 0.27*span : 9*d), Enums.WaveType.I);
        // Ratio lines are redrawn only when the drawing is ready, after all four points exist.
        refreshIfReady();
    }

    public final boolean isNineWave() {
        return waves.size() == 10;
    }

    // Repositions the given point and every point that follows it.
    @Override
    protected final void onWaveRemoved(WavePoint p) {
        // Cases fall through on purpose, so each point after the affected index is placed again
        // from its two predecessors. Indices 0 and 1 (origin and A) match no case and nothing
        // moves.
        switch (waves.indexOf(p)) {
            case 2: // recompute B
                // Example: with the origin at bar 0, price 100 and A at bar 40, price 120, B moves
                // to bar 40 + 36 = 76 and price 120 − 0.618·20 = 107.64.
                moveWave(waveB, waveA.getBarIndex() + (long)(0.9*(waveA.getBarIndex() - originC.getBarIndex())), getGraph2().toYCoordinate(waveA.getPrice() - 0.618 * (waveA.getPrice() - originC.getPrice())));
            case 3: // recompute C
                moveWave(waveC, waveB.getBarIndex() + (long)(0.9*(waveB.getBarIndex() - waveA.getBarIndex())), getGraph2().toYCoordinate(waveB.getPrice() - 0.618 * (waveB.getPrice() - waveA.getPrice())));
            case 4: // recompute D
                moveWave(waveD, waveC.getBarIndex() + (long)(0.9*(waveC.getBarIndex() - waveB.getBarIndex())), getGraph2().toYCoordinate(waveC.getPrice() - 0.618 * (waveC.getPrice() - waveB.getPrice())));
            case 5: // recompute E
                moveWave(waveE, waveD.getBarIndex() + (long)(0.9*(waveD.getBarIndex() - waveC.getBarIndex())), getGraph2().toYCoordinate(waveD.getPrice() - 0.618 * (waveD.getPrice() - waveC.getPrice())));
                if (waveF == null) break;
            case 6: // recompute F
                moveWave(waveF, waveE.getBarIndex() + (long)(0.9*(waveE.getBarIndex() - waveD.getBarIndex())), getGraph2().toYCoordinate(waveE.getPrice() - 0.618 * (waveE.getPrice() - waveD.getPrice())));
            case 7: // recompute G
                moveWave(waveG, waveF.getBarIndex() + (long)(0.9*(waveF.getBarIndex() - waveE.getBarIndex())), getGraph2().toYCoordinate(waveF.getPrice() - 0.618 * (waveF.getPrice() - waveE.getPrice())));
            case 8: // recompute H
                moveWave(waveH, waveG.getBarIndex() + (long)(0.9*(waveG.getBarIndex() - waveF.getBarIndex())), getGraph2().toYCoordinate(waveG.getPrice() - 0.618 * (waveG.getPrice() - waveF.getPrice())));
            case 9: // recompute I
                moveWave(waveI, waveH.getBarIndex() + (long)(0.9*(waveH.getBarIndex() - waveG.getBarIndex())), getGraph2().toYCoordinate(waveH.getPrice() - 0.618 * (waveH.getPrice() - waveG.getPrice())));
        }
    }

    @Override
    public final boolean isDrawingChannel() { return true; }

    @Override
    protected final void buildChannel() {
        // E is not checked here, since the end point is taken from getEndWave.
        if (originC == null || waveA == null || waveB == null || waveC == null || waveD == null) return;
        WavePoint last = getEndWave();

        Point2D p1 = waveA.getLocation();
        Point2D p2 = waveC.getLocation();
        // The intercept b comes from y = slope·x + b at A, and the line is then extended to the
        // end wave's time. For A at (10, 50) and a slope of 1, b is 40, so an end time of 100
        // gives y = 140.
        double slope = HttpUtil.getSlope(p1, p2);
        double b = p1.getY() - slope * p1.getX();
        Point2D p6 = new Point2D.Double(last.getTimeX(), slope * last.getTimeX() + b);
        Line2D l1;
        // createClippedLine can return null, and such lines are left out of channelLines.
        if ((l1 = createClippedLine(p1, p6)) != null)
            channelLines.add(l1);

        // The second boundary is built the same way, through B and D.
        Point2D p3 = waveB.getLocation();
        Point2D p4 = waveD.getLocation();
        slope = HttpUtil.getSlope(p3, p4);
        b = p3.getY() - slope * p3.getX();
        Point2D p7 = new Point2D.Double(last.getTimeX(), slope * last.getTimeX() + b);
        Line2D l;
        // The optional midline joins the midpoint of A and B to the midpoint of the two extended
        // ends. It is added between the two boundaries, so the lines are stored in the order A–C
        // line, midline, B–D line.
        if (getStudy().getShowMidLine() && (l = createClippedLine(new Point2D.Double((p1.getX() + p3.getX())/2, (p1.getY() + p3.getY())/2), new Point2D.Double((p6.getX() + p7.getX()) / 2, (p6.getY() + p7.getY()) / 2))) != null)
            channelLines.add(l);
        if ((l1 = createClippedLine(p3, p7)) != null)
            channelLines.add(l1);
    }

    @Override
    protected final void validateWaveOrder() {
        super.validateWaveOrder();
        for (WavePoint w : waves) {
            ElliottWaveFigure f;
            // Points with no matching sub-figure are not checked.
            if (!isPresent(f = findMatchingFigure(w))) continue;
            // Wave E may be a correction, a triangle or a combination, but every other wave must
            // be a correction or a combination. Any other match attaches an error text to that
            // point.
            if (w.getType() == Enums.WaveType.E) {
                if (!(f instanceof CorrectionWave || f instanceof TriangleWave || f instanceof CombinationWave))
                    w.addErrorText(ValidationMessage.E_WAVE_E_NOT_TRIANGLE_OR_CORRECTIVE.format());
            } else if (!(f instanceof CorrectionWave || f instanceof CombinationWave))
                w.addErrorText(ValidationMessage.E_WAVE_NOT_3_WAVES.format(w.getType()));
        }
    }

    @Override
    protected final void onStructureChanged() {
        // Waits until the graph is ready, because ratio drawings need the point positions.
        if (!graph.isReady()) return;
        // Old ratio lines are cleared first, so repeated structure changes don't stack duplicates.
        clearRatioLines();
        for (WaveRatioSetting r : getData().getWaveRatios()) {
            RatioDrawing l = null;
            // A setting is drawn only when it is visible or pinned.
            if (!r.isVisible() && !r.isPinned()) continue;
            switch (r.getRatio()) {
                case C_VS_A_TRIANGLE:
                    // Each drawing takes the measured point, then the two points bounding the
                    // reference leg, then the levels to mark. For example, C is measured against
                    // the origin-to-A leg at 0.618 and 1.618.
                    l = new RatioDrawing(r, waveC, originC, waveA, new double[]{0.618, 1.618});
                    break;
                case D_VS_B:
                    l = new RatioDrawing(r, waveD, waveA, waveB, new double[]{0.618, 1.618});
                    break;
                case E_VS_C:
                    l = new RatioDrawing(r, waveE, waveB, waveC, new double[]{0.618, 1.618});
                    break;
                case E_VS_D:
                    // E against D marks only the 0.618 level.
                    l = new RatioDrawing(r, waveE, waveC, waveD, new double[]{0.618});
                    break;
                // F to I ratios are skipped while the triangle has five waves and those points are null.
                case F_VS_D:
                    if (waveF != null) l = new RatioDrawing(r, waveF, waveC, waveD, new double[]{0.618, 1.618});
                    break;
                case G_VS_E:
                    if (waveG != null) l = new RatioDrawing(r, waveG, waveD, waveE, new double[]{0.618, 1.618});
                    break;
                case H_VS_F:
                    if (waveH != null) l = new RatioDrawing(r, waveH, waveE, waveF, new double[]{0.618, 1.618});
                    break;
                case I_VS_G:
                    if (waveI != null) l = new RatioDrawing(r, waveI, waveF, waveG, new double[]{0.618, 1.618});
                    break;
            }
            // Ratio kinds not handled above leave l null, and nothing is added for them.
            if (l != null) addRatioLine(l);
        }
        for (TimeRatio r : getData().getTimeRatios()) {
            RatioDrawing2 l = null;
            if (!r.isVisible() && !r.isPinned()) continue;
            switch (r.getTimeRatio()) {
                case C_VS_A_TRIANGLE:
                    // Time ratios pass four consecutive points and mark three levels: 0.382, 0.618
                    // and 1.618.
                    l = new RatioDrawing2(r, originC, waveA, waveB, waveC, new double[]{0.382, 0.618, 1.618});
                    break;
                case D_VS_B:
                    l = new RatioDrawing2(r, waveA, waveB, waveC, waveD, new double[]{0.382, 0.618, 1.618});
                    break;
                case E_VS_C:
                    l = new RatioDrawing2(r, waveB, waveC, waveD, waveE, new double[]{0.382, 0.618, 1.618});
                    break;
            }
            if (l != null) addRatioLine(l);
        }
    }
}
