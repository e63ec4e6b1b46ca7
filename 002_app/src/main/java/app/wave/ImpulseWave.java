/*
 * Models a six-point Elliott impulse wave (origin plus waves 1 to 5) as a chart drawing built on
 * BaseWave. The constructors seed the points, and the popup menu and action groups expose
 * trade-strategy items, price-ratio and time-ratio analyses, and the wave 2 and wave 4 range
 * lines. afterChange rebuilds the range lines kept in the four Line2D fields, and doPaint and
 * contains5 then draw and hit-test them. onStructureChanged rebuilds ratio drawings from the
 * stored settings, and buildChannel adds projected channel lines. validateWaveOrder attaches
 * errors and warnings to individual wave points, and getCounter turns the drawn points into an
 * analysis pattern over the chart's bars.
 */
package app.wave;

import app.api.DrawableArea;
import app.action.ChartActions;
import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import app.chart.ChartPoint;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.drawing2.ElliottWave;
import app.drawing2.TimeRatio;
import app.drawing2.WaveRatioSetting;
import app.elliott2.WaveFinder;
import app.elliott2.WavePattern;

import actions.ActionGroup;

import app.bar.Bar;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ValidationMessage;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javafx.event.Event;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class ImpulseWave extends BaseWave
{
    /**
     * Screen-space horizontal range lines: the upper pair marks the wave 3 to wave 4 zone and the
     * lower pair the wave 1 to wave 2 zone. afterChange resets them to null and sets them only
     * while the matching show flag is on, so every reader null-checks each one.
     */
    private Line2D upperChannelLeft = null, upperChannelRight = null, lowerChannelLeft = null, lowerChannelRight = null;

    public ImpulseWave(ElliottWave wave, Graph graph)
    {
        super(wave, graph);
    }

    /**
     * Default figure for a new drawing: six points 25 units apart in x, with y stepping down from
     * 160 to 20. Each odd wave moves lower on screen and each even wave takes back part of it,
     * e.g. wave 1 at y 100 and wave 2 back at 120.
     */
    public ImpulseWave(DrawableArea graph)
    {
        this((Graph) graph, new Point2D.Double(0.0, 160.0),
                new Point2D.Double(25, 100),
                new Point2D.Double(50, 120),
                new Point2D.Double(75, 60),
                new Point2D.Double(100, 80),
                new Point2D.Double(125, 20));
    }

    public ImpulseWave(Graph graph, Point2D pt0, Point2D pt1, Point2D pt2, Point2D pt3, Point2D pt4, Point2D pt5)
    {
        super(graph, Wave.IMPULSE, pt0, pt1, pt2, pt3, pt4, pt5);
    }

    public ImpulseWave(Graph graph, ChartPoint pt0, ChartPoint pt1, ChartPoint pt2, ChartPoint pt3, ChartPoint pt4, ChartPoint pt5)
    {
        super(graph, Wave.IMPULSE, pt0, pt1, pt2, pt3, pt4, pt5);
    }

    @Override
    public final void showFxPopup(ContextMenu mnu, Point pt)
    {
        // Items are added only with the Elliott wave entitlement and only when addRatioMenu
        // returns false for this point.
        if (Entitlements.hasElliottWave() && !addRatioMenu(mnu, pt)) {
            Graph graph = getGraph2();
            addDefaultItems(mnu);                                           
            WavePoint waveStart = findFirstVisibleWave();
            long lastBarTime = graph.getLastCandleEnd();

            // The condition given for each strategy item needs the trade entitlement, a wave end
            // time later than the last candle's end, and a first visible wave of type TWO or THREE
            // here, or FOUR or FIVE for the W4 item.
            addMenuItem(mnu, (Entitlements.hasTradeAndStrategies() && getEndTime() > lastBarTime && CommonUtils.contains(waveStart.getType(), WaveType.TWO, WaveType.THREE)), "CREATE_W2_STRATEGY", null,
                    evt -> {});

            addMenuItem(mnu, (Entitlements.hasTradeAndStrategies() && getEndTime() > lastBarTime && CommonUtils.contains(waveStart.getType(), WaveType.FOUR, WaveType.FIVE)), "CREATE_W4_STRATEGY", null,
                    evt -> {});


            buildContextMenu(mnu, pt);
            addDefaultItems(mnu);                                           
            // Each analysis submenu starts with RATIO_NONE; eleven price-ratio actions follow
            // here, matching the eleven price cases handled in onStructureChanged.
            Menu m = addSubMenu(mnu, "LBL_RATIO_ANALYSIS");
            addAction(m, Action.RATIO_NONE);
            addAction(m, Action.RATIO_2_VS_1);
            addAction(m, Action.RATIO_3_VS_1);
            addAction(m, Action.RATIO_3_VS_2);
            addAction(m, Action.RATIO_4_VS_2);
            addAction(m, Action.RATIO_4_VS_3);
            addAction(m, Action.RATIO_5_VS_3_1);
            addAction(m, Action.RATIO_5_3_VS_1);
            addAction(m, Action.RATIO_5_VS_1);
            addAction(m, Action.RATIO_5_VS_4);
            addAction(m, Action.RATIO_5_VS_3);
            addAction(m, Action.RATIO_5_VS_1_4);

            // The eight time actions after RATIO_NONE match the eight time cases in
            // onStructureChanged.
            m = addSubMenu(mnu, "LBL_TIME_ANALYSIS");
            addAction(m, Action.RATIO_NONE);
            addAction(m, Action.TIME_TWO_VS_1);
            addAction(m, Action.TIME_THREE_VS_1);
            addAction(m, Action.TIME_THREE_VS_1_2);
            addAction(m, Action.TIME_FOUR_VS_2);
            addAction(m, Action.TIME_FOUR_VS_3);
            addAction(m, Action.TIME_FIVE_VS_1);
            addAction(m, Action.TIME_FIVE_VS_3);
            addAction(m, Action.TIME_FIVE_VS_ALL);
            addAction(mnu, Action.SHOW_2ND_WAVE_RANGE);
            addAction(mnu, Action.SHOW_4TH_WAVE_RANGE);

            // The base class adds its own entries after all the impulse-specific ones.
            super.showFxPopup(mnu, pt);
        }
    }


    @Override
    protected final void beforeProperties()
    {
        // The trade group is registered before super.beforeProperties and the Impulse group after
        // it, so the base class's groups are added between the two.
        ActionGroup trade = new ActionGroup(Messages.getString("LBL_TRADE"));
        trade.addDescriptor(ChartActions.CREATE_W2_STRATEGY);
        trade.addDescriptor(ChartActions.CREATE_W4_STRATEGY);
        addPopupGroup(trade);

        super.beforeProperties();

        ActionGroup grp = new ActionGroup("Impulse");

        ActionGroup ratios = new ActionGroup(Messages.getString("LBL_RATIO_ANALYSIS"));
        grp.addGroup(ratios);
        ratios.addDescriptor(ChartActions.RATIO_NONE);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_TWO_VS_1);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_THREE_VS_1);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_THREE_VS_2);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_FOUR_VS_2);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_FOUR_VS_3);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_FIVE_VS_3_1);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_FIVE_3_VS_1);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_FIVE_VS_1);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_FIVE_VS_4);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_FIVE_VS_3);
        ratios.addDescriptor(ChartActions.WAVE_RATIO_FIVE_VS_1_4);

        ActionGroup times = new ActionGroup(Messages.getString("LBL_TIME_ANALYSIS"));
        grp.addGroup(times);
        times.addDescriptor(ChartActions.RATIO_NONE);
        times.addDescriptor(ChartActions.TIME_RATIO_TWO_VS_1);
        times.addDescriptor(ChartActions.TIME_RATIO_THREE_VS_1);
        times.addDescriptor(ChartActions.TIME_RATIO_THREE_VS_1_2);        
        times.addDescriptor(ChartActions.TIME_RATIO_FOUR_VS_2);        
        times.addDescriptor(ChartActions.TIME_RATIO_FOUR_VS_3);        
        times.addDescriptor(ChartActions.TIME_RATIO_FIVE_VS_1);  
        times.addDescriptor(ChartActions.TIME_RATIO_FIVE_VS_3);
        times.addDescriptor(ChartActions.TIME_RATIO_FIVE_VS_ALL);

        // The range toggles sit directly in the Impulse group, beside the two ratio subgroups.
        grp.addDescriptor(ChartActions.SHOW_4TH_WAVE_RANGE);
        grp.addDescriptor(ChartActions.SHOW_2ND_WAVE_RANGE);

        addPopupGroup(grp);
    }

    @Override
    public final WavePattern getCounter()
    {
        // A null context from the pattern finder means no pattern can be built, so the method
        // returns null.
        DataContext2 ctx = WaveFinder.findPattern(getGraph2(), getStartWave(), getEndWave());
        if (ctx == null) return null;
        ctx.setUp(isUpward());
        // The start swing is counted in the direction opposite to the wave, e.g. the low that an
        // upward impulse starts from.
        SwingPoint2 start = new SwingPoint2(ctx, ctx.getStartIndex(), !isUpward());
        start.countBars();
        // The swing variables are numbered one below the wave types: wave0 holds the entry for
        // wave ONE, up to wave3 for wave FOUR.
        SwingPoint2 wave0 = ctx.findEntry(findWaveOfType(WaveType.ONE));
        SwingPoint2 wave1 = ctx.findEntry(findWaveOfType(WaveType.TWO));
        SwingPoint2 wave2 = ctx.findEntry(findWaveOfType(WaveType.THREE));
        SwingPoint2 wave3 = ctx.findEntry(findWaveOfType(WaveType.FOUR));
        SwingPoint2 wave4 = null;
        WavePoint endWave = getEndWave();
        // A fifth swing is built only when the end point lies on a real bar; otherwise wave4 stays
        // null and the pattern gets none.
        if (!endWave.isAfterLastBar()) {
            wave4 = new SwingPoint2(ctx, ctx.getEndIndex(), isUpward());
            wave4.countBars();
        }
        app.elliott2.ImpulseWave pattern = new app.elliott2.ImpulseWave(ctx, start, wave0, wave1, wave2, wave3, wave4);
        // The price range is set from the same context and direction as the swings before the
        // pattern is returned.
        WaveUtils.setWavePriceRange(pattern, ctx, isUpward());
        return pattern;
    }

    @Override
    protected final void validateWaveOrder()
    {
        super.validateWaveOrder();
        // Once the base checks have run, the impulse-specific rules are skipped when no graph is
        // attached.
        Graph gc = this.graph;
        if (gc == null) return;
        boolean waveFailed = false;
        boolean up = isUpward();
        double origin = this.origin.getPriceAtLocation();
        double wave1 = this.wave1.getPriceAtLocation();
        double wave4 = this.wave4.getPriceAtLocation();
        // Overlap is measured as a fraction of wave 1's height. Example: origin 100 and wave 1 at
        // 120 give a height of 20; an upward wave 4 at 118 overlaps by 2/20 = 0.1, which is an
        // error, while 119 gives 0.05, which becomes only the warning further down.
        double wave12Height = Math.abs(wave1-origin);

        // Verify wave 4 does not enter wave 1
        if ((up && wave4 < wave1 || !up && wave4 > wave1) && Math.abs(wave4-wave1) / wave12Height >= .1) {
            waveFailed = true;
            this.wave4.addErrorText(ValidationMessage.E_WAVE4_ENTERS_WAVE1.formatMessage());
        }
        else if (!this.wave1.isAfterLastBar() && !this.wave2.isAfterLastBar() && !CommonUtils.isNullOrEmpty(gc.getCandles()) && gc.isPercentChangeMode()) {
            MWInstrument instrument = gc.getAlertInstrument();
            BarData barData = gc.getMainPanel().getBarData();
            BarType barType = gc.getMainPanel().getBarType();
            List<Bar> bars = gc.getCandles();
            // startI is the bar at or before wave 1; a negative result skips the check.
            int startI = ComponentFactory.findIndexAtOrBefore(bars, this.wave1.getBarIndex());

            // First, see if there is an (orthodox) Wave 1 in this wave.
            if (startI >= 0) {
                Bar bar = bars.get(startI);
                // Continues only when wave 1's price equals the rounded high or low of that bar,
                // i.e. the point sits exactly on a bar extreme.
                if (wave1 == instrument.round(bar.getHighPrice(barData, barType)) || wave1 == instrument.round(bar.getLowPrice(barData, barType))) {
                    // endI is the bar just before wave 2's bar, and it must be above zero.
                    int endI = ComponentFactory.findIndexAtOrBefore(bars, this.wave2.getBarIndex())-1;
                    if (endI > 0) {
                        double lastExtreme = wave1;
                        // endI+1 brings back the bar found for wave 2, whose high or low must also
                        // match wave 2's price.
                        Bar wave2bar = bars.get(endI+1);
                        double wave2 = this.wave2.getPriceAtLocation();
                        if (wave2 == instrument.round(wave2bar.getHighPrice(barData, barType)) || wave2 == instrument.round(wave2bar.getLowPrice(barData, barType))) {
                            if (up) {
                                // The orthodox wave 1 end is the most extreme price over bars
                                // startI to endI, when it lies beyond the drawn wave 1: highest
                                // high for an upward wave, lowest low otherwise.
                                float hi = ComponentFactory.maxPrice(bars, barData, barType, startI, endI);
                                if (hi > lastExtreme)
                                    lastExtreme = hi;
                            }
                            else  {
                                float lo = ComponentFactory.minPrice(bars, barData, barType, startI, endI);
                                if (lo < lastExtreme)
                                    lastExtreme = lo;
                            }

                            // When the orthodox extreme exceeds the drawn wave 1 and wave 4
                            // crosses it, the 10% rule uses wave 1's height again. Example: with
                            // wave 1 at 120, a bar high of 123 and a height of 20, a wave 4 at 122
                            // overlaps by 1/20 = 0.05 and gets a warning.
                            if (lastExtreme != wave1 && (up && wave4 < lastExtreme || !up && wave4 > lastExtreme)) {
                                if (Math.abs(wave4-lastExtreme) / wave12Height < .1)
                                    this.wave4.addWarningText(ValidationMessage.W_WAVE4_ENTERS_ORTHODOX_WAVE1.formatMessage());
                                else
                                    this.wave4.addErrorText(ValidationMessage.E_WAVE4_ENTERS_ORTHODOX_WAVE1.formatMessage());
                                // Marking the failure here, even for a warning, suppresses the
                                // plain wave 1 warning below.
                                waveFailed = true;
                            }
                        }
                    }
                }
            }
        }
        
        // A small overlap with the drawn wave 1 (under 10% of its height) produces a warning only
        // when no earlier check has failed.
        if (!waveFailed && (up && wave4 < wave1 || !up && wave4 > wave1) && Math.abs(wave4-wave1) / wave12Height < .1) {
            this.wave4.addWarningText(ValidationMessage.W_WAVE4_ENTERS_WAVE1.formatMessage());
        }

        // Verify sub-waves
        ElliottWaveFigure wave1fig = findMatchingFigure(this.wave1);
        // A sub-figure attached at wave 1 must be an impulse or a leading diagonal, and one at
        // wave 3 must be an impulse; points with no sub-figure are not checked.
        if (isPresent(wave1fig) && !(wave1fig instanceof ImpulseWave) && !(wave1fig instanceof LeadingDiagonalWave)) {
            this.wave1.addErrorText(ValidationMessage.E_WAVE1_NOT_MOTIVE.formatMessage());
        }
        ElliottWaveFigure wave3 = findMatchingFigure(this.wave3);
        if (isPresent(wave3) && !(wave3 instanceof ImpulseWave)) {
            this.wave3.addErrorText(ValidationMessage.E_WAVE3_NOT_IMPULSE.formatMessage());
        }

        // Verify ending waves
        ElliottWaveFigure wave5fig = findMatchingFigure(this.wave5);
        // Without a sub-figure at wave 5, both the wave 5 type check and the truncation check are
        // skipped.
        if (!isPresent(wave5fig)) return;
        if (!(wave5fig instanceof ImpulseWave) && !(wave5fig instanceof EndingDiagonalWave)) {
            this.wave5.addErrorText(ValidationMessage.E_WAVE5_NOT_MOTIVE.formatMessage());
        }

        // Check for truncation
        if (wave5fig instanceof EndingDiagonalWave && (up && this.wave5.getPriceY() > this.wave3.getPriceY() || !up && this.wave5.getPriceY() < this.wave3.getPriceY())) {
             this.wave5.addWarningText(ValidationMessage.W_ENDING_DIAG_TRUNC.formatMessage());
        }
    }

    @Override
    protected final void doPaint(Graphics2D gc)
    {
        // The base figure is painted first, so the range lines are drawn over it.
        super.doPaint(gc);
        ElliottWave data = getData();
        if (data == null) return;
        if (data.isShow4thWaveRange()) {
            // Both range line sets use the same channel stroke and the seventh line colour.
            gc.setStroke(LineStyles.WAVE_CHANNEL);
            gc.setPaint(this.getLineColor7());
            if (upperChannelLeft != null)
                gc.draw(upperChannelLeft);
            if (upperChannelRight != null)
                gc.draw(upperChannelRight);
        }
            
        if (data.isShow2ndWaveRange()) {
            gc.setStroke(LineStyles.WAVE_CHANNEL);
            gc.setPaint(this.getLineColor7());
            if (lowerChannelLeft != null)
                gc.draw(lowerChannelLeft);
            if (lowerChannelRight != null)
                gc.draw(lowerChannelRight);
        }
    }

    @Override
    public final boolean isDrawingChannel()
    {
        return true;
    }
    
    @Override
    public final boolean isSupported()
    {
        return true;
    }

    @Override
    public final boolean contains5(double x, double y)
    {
        // The base shape is hit-tested first; the range lines count only while their flag is on
        // and when the point lies within 6 units of a line.
        boolean contains = super.contains5(x, y);
        if (contains) return true;
        if (getData().isShow4thWaveRange()) {
            if ((upperChannelLeft != null && HttpUtil.getDistanceToLine(x, y, upperChannelLeft) < 6) ||
                (upperChannelRight != null && HttpUtil.getDistanceToLine(x, y, upperChannelRight) < 6))
                 return true;
        }
        if (getData().isShow2ndWaveRange()) {
            if ((lowerChannelLeft != null && HttpUtil.getDistanceToLine(x, y, lowerChannelLeft) < 6) ||
                (lowerChannelRight != null && HttpUtil.getDistanceToLine(x, y, lowerChannelRight) < 6))
                 return true;
        }
        return false;
    }
    
    @Override
    protected final void onWaveRemoved(WavePoint point)
    {
        // The method reads six wave points by index, origin through wave 5.
        WavePoint wave0 = waves.get(0);
        WavePoint wave1 = waves.get(1);
        WavePoint wave2 = waves.get(2);
        WavePoint wave3 = waves.get(3);
        WavePoint wave4 = waves.get(4);
        WavePoint wave5 = waves.get(5);
        // Moves the removed wave, and each wave after it, to a "reasonable"
        // location derived from the earlier waves.
        double w0to1 = wave1.getPrice()-wave0.getPrice();
        // The cases have no breaks on purpose. Removing wave 2 repositions waves 2 to 5, removing
        // wave 3 repositions waves 3 to 5, and so on; removing the origin or wave 1 moves nothing.
        switch (waves.indexOf(point)) {
            case 2:
                // Wave 2 goes 0.618 of wave 1's bar span past wave 1 and retraces 0.618 of wave
                // 1's move. Example: origin at bar 100 and price 50, wave 1 at bar 110 and price
                // 60, gives bar 110+6 (6.18 is truncated by the long cast) and price 53.82 before
                // snapping.
                moveWave(wave2, wave1.getBarIndex()+(long)(.618*(wave1.getBarIndex()-wave0.getBarIndex())),
                             getGraph2().snapPrice(wave1.getPrice()-w0to1*.618));
            case 3:
                // Wave 3 follows wave 2 after wave 1's bar span and rises 1.618 times wave 1's
                // price move.
                moveWave(wave3, wave2.getBarIndex()+(wave1.getBarIndex()-wave0.getBarIndex()),
                             getGraph2().snapPrice(wave2.getPrice()+w0to1*1.618));
            case 4:
                // Wave 4 follows wave 3 after the span from wave 1 to wave 2 and retraces 0.236 of
                // the wave 2 to wave 3 move.
                moveWave(wave4, wave3.getBarIndex()+(wave2.getBarIndex()-wave1.getBarIndex()),
                             getGraph2().snapPrice(wave3.getPrice()-.236*(wave3.getPrice()-wave2.getPrice())));
            case 5:
                // Wave 5 follows wave 4 after wave 1's bar span and repeats wave 1's price move.
                moveWave(wave5, wave4.getBarIndex()+(wave1.getBarIndex()-wave0.getBarIndex()),
                             getGraph2().snapPrice(wave4.getPrice()+w0to1));
        }
    }

    @Override
    protected final void afterChange()
    {
        // Nothing is rebuilt, not even by the base class, until the graph is ready.
        if (!graph.isReady()) return;
        super.afterChange();
        // Clearing all four lines first means that turning a flag off removes its lines on the
        // next change.
        upperChannelLeft = null;
        upperChannelRight = null;
        lowerChannelLeft = null;
        lowerChannelRight = null;
        if (getData().isShow4thWaveRange() || getData().isShow2ndWaveRange()) {
            if (getData().isShow4thWaveRange()) {
                WavePoint wave3 = waves.get(3);
                WavePoint wave4 = waves.get(4);
                // The upper pair runs from wave 3 and from wave 4's price level, both starting at
                // wave 3's x and both ending at the figure's right edge.
                upperChannelLeft = createScreenLine(wave3.getLocation(), new Point2D.Double(getRightX(), wave3.getPriceY()));
                upperChannelRight = createScreenLine(new Point2D.Double(wave3.getTimeX(), wave4.getPriceY()), new Point2D.Double(getRightX(), wave4.getPriceY()));
            }
            if (getData().isShow2ndWaveRange()) {
                WavePoint wave1 = waves.get(1);
                WavePoint wave2 = waves.get(2);
                // The lower pair does the same for wave 1 and wave 2, starting at wave 1's x.
                lowerChannelLeft = createScreenLine(wave1.getLocation(), new Point2D.Double(getRightX(), wave1.getPriceY()));
                lowerChannelRight = createScreenLine(new Point2D.Double(wave1.getTimeX(), wave2.getPriceY()), new Point2D.Double(getRightX(), wave2.getPriceY()));
            }
            // The bounds are widened to getRightX, keeping their origin and height, so the range
            // lines fall inside the figure's bounds.
            Rectangle2D bb = getBounds3();
            setBounds(bb.getX(), bb.getY(), getRightX()-bb.getX(), bb.getHeight());
        }
    }

    @Override
    protected final void buildChannel()
    {
        Line2D wave2Line = null, wave3Line = null, wave4Line = null;
        // Without a graph or a last candle, no channel lines are added.
        if (graph == null || graph.getLastCandle() == null) 
            return;
        // When wave 4's bar index lies past the last candle's end time, the channel follows the
        // line through waves 1 and 3, with a parallel line through wave 2, both run out to wave
        // 5's x.
        if (wave4 != null && wave4.getBarIndex() > graph.getLastCandle().getEndTime()) {
            // Project lines to wave 5 position
            Point2D p1 = wave1.getLocation();
            Point2D p2 = wave3.getLocation();
            // Slope and intercept give y = m*x + yi. Example: wave 1 at (0,100) and wave 3 at
            // (50,50) give m = -1 and yi = 100, so at wave 5's x of 100 the point is (100,0); wave
            // 2 at (25,120) gives yi = 145, so the parallel runs from (0,145) to (100,45).
            double m = HttpUtil.getSlope(p1, p2);
            double yi = p1.getY()-m*p1.getX();
            Point2D.Double proxW5 = new Point2D.Double(wave5.getTimeX(), m*wave5.getTimeX()+yi);

            yi = wave2.getPriceY()-m*wave2.getTimeX();
            Point2D.Double proxY = new Point2D.Double(p1.getX(), m*p1.getX()+yi);
            Point2D.Double proxW2 = new Point2D.Double(wave5.getTimeX(), m*wave5.getTimeX()+yi);

            wave2Line = createClippedLine(p1, proxW5);
            wave3Line = createClippedLine(proxY, proxW2);                    
            // The optional mid line joins the midpoints of the two lines' ends, e.g. (0,122.5) to
            // (100,22.5) in the example above.
            if (getStudy().getShowMidLine())
                wave4Line = createClippedLine(new Point2D.Double((p1.getX()+proxY.getX())/2, (p1.getY()+proxY.getY())/2), new Point2D.Double((proxW5.getX()+proxW2.getX())/2, (proxW5.getY()+proxW2.getY())/2));
        }
        else if (wave2 != null) {
            // Project lines to wave 5 position
            Point2D p1 = wave2.getLocation();
            Point2D p2 = wave4.getLocation();
            double m = HttpUtil.getSlope(p1, p2);
            double yi = p1.getY()-m*p1.getX();
            Point2D.Double proxW5 = new Point2D.Double(wave5.getTimeX(), m*wave5.getTimeX()+yi);

            yi = wave3.getPriceY()-m*wave3.getTimeX();
            Point2D.Double proxY = new Point2D.Double(p1.getX(), m*p1.getX()+yi);
            Point2D.Double proxW2 = new Point2D.Double(wave5.getTimeX(), m*wave5.getTimeX()+yi);

            wave2Line = createClippedLine(p1, proxW5);
            wave3Line = createClippedLine(proxY, proxW2);                    
            if (getStudy().getShowMidLine())
                wave4Line = createClippedLine(new Point2D.Double((p1.getX()+proxY.getX())/2, (p1.getY()+proxY.getY())/2), new Point2D.Double((proxW5.getX()+proxW2.getX())/2, (proxW5.getY()+proxW2.getY())/2));
        }

        // Lines are added in the order base line, mid line, parallel line, and only the non-null
        // ones.
        if (wave2Line != null)
            channelLines.add(wave2Line);
        if (wave4Line != null)
            channelLines.add(wave4Line);
        if (wave3Line != null)
            channelLines.add(wave3Line);        
    }

    @Override
    protected final void onStructureChanged()
    {
        if (!graph.isReady()) return;
        // Existing ratio lines are cleared first, so each call rebuilds them all from the current
        // settings.
        clearRatioLines();
        for (WaveRatioSetting line1 : getData().getWaveRatios()) {
            RatioDrawing rd = null;
            // Settings that are neither visible nor pinned produce no drawing.
            if (!line1.isVisible() && !line1.isPinned()) continue;
            switch (line1.getRatio()) {
                case TWO_VS_1:
                    // The wave 2 retracement levels depend on wave 1's sub-figure: a leading
                    // diagonal gets 0.786 alone, anything else gets 0.618 and 0.5.
                    ElliottWaveFigure pattern0 = findMatchingFigure(wave1);
                    if (pattern0 instanceof LeadingDiagonalWave) {
                        rd = new RatioDrawing(line1, wave2, origin, wave1, new double[]{0.786});
                    }
                    else {
                        rd = new RatioDrawing(line1, wave2, origin, wave1, new double[]{0.618, 0.5});
                    }
                    break;
                case THREE_VS_2:
                    rd = new RatioDrawing(line1, wave3, wave1, wave2, new double[]{1.618, 2.618, 4.236});
                    break;
                case THREE_VS_1:
                    rd = new RatioDrawing(line1, wave3, origin, wave1, new double[]{1.618, 1.0, 2.618, 4.236});
                    break;
                case FOUR_VS_2:
                    rd = new RatioDrawing(line1, wave4, wave1, wave2, new double[]{1.0, 0.618});
                    break;
                case FOUR_VS_3:
                    rd = new RatioDrawing(line1, wave4, wave2, wave3, new double[]{0.236, 0.382});
                    break;
                case FIVE_VS_1:
                    rd = new RatioDrawing(line1, wave5, origin, wave1, new double[]{1.0, 0.618, 1.618});
                    break;
                case FIVE_VS_3_1:
                    rd = new RatioDrawing(line1, wave5, origin, wave3, new double[]{0.618});
                    break;
                case FIVE_3_VS_1:
                    // This case alone passes an extra point, wave 2, ahead of the measured points.
                    rd = new RatioDrawing(line1, wave2, wave5, origin, wave1, new double[]{0.618});
                    break;
                case FIVE_VS_4:
                    rd = new RatioDrawing(line1, wave5, wave3, wave4, new double[]{1.618, 2.618, 1.0});
                    break;
                case FIVE_VS_3:
                    rd = new RatioDrawing(line1, wave5, wave2, wave3, new double[]{0.618, 1.618, 1.0});
                    break;
                case FIVE_VS_1_4:
                    rd = new RatioDrawing(line1, wave5, origin, wave4, new double[]{0.618, 2.618, 1.0, 1.618});
                    break;
            }
            // A ratio with no case here leaves rd null, and nothing is added.
            if (rd != null) addRatioLine(rd);
        }

        // Time ratios take two pairs of points and a list of ratios, and follow the same
        // visible-or-pinned filter.
        for(TimeRatio line0 : getData().getTimeRatios()) {
            RatioDrawing2 rd = null;
            if (!line0.isVisible() && !line0.isPinned()) continue;
            switch (line0.getTimeRatio()) {
                case TWO_VS_1:
                    rd = new RatioDrawing2(line0, origin, wave1, wave1, wave2, new double[]{0.382, 1.618, 0.618, 1.0});
                    break;
                case THREE_VS_1:
                    rd = new RatioDrawing2(line0, origin, wave1, wave2, wave3, new double[]{1.0, 1.618, 0.618});
                    break;
                case THREE_VS_1_2:
                    rd = new RatioDrawing2(line0, origin, wave2, wave2, wave3, new double[]{1.0, 1.618, 0.618});
                    break;
                case FOUR_VS_2:
                    rd = new RatioDrawing2(line0, wave1, wave2, wave3, wave4, new double[]{1.0, 1.618, 0.618});
                    break;
                case FOUR_VS_3:
                    rd = new RatioDrawing2(line0, wave2, wave3, wave3, wave4, new double[]{0.382, 1.618, 0.618, 1.0});
                    break;
                case FIVE_VS_1:
                    rd = new RatioDrawing2(line0, origin, wave1, wave4, wave5, new double[]{1.0, 1.618, 0.618});
                    break;
                case FIVE_VS_3:
                    rd = new RatioDrawing2(line0, wave2, wave3, wave4, wave5, new double[]{0.618, 1.618, 1.0});
                    break;
                case FIVE_VS_ALL:
                    // FIVE_VS_ALL measures from the origin to wave 4 and passes an empty ratio
                    // array.
                    rd = new RatioDrawing2(line0, origin, wave4, wave4, wave5, new double[0]);
                    break;
            }
            if (rd != null) addRatioLine(rd);
        }        
    }

}
