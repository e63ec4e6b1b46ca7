package com.melsanex.platform.common;

import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.databean.EntryExitStrategy;
import com.melsanex.platform.databean.EntryOrder;
import com.melsanex.platform.databean.ExitOrder;
import com.melsanex.platform.databean.IndicatorInfo;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

// Holds the default ratio sets, wave degree infos, bar sizes, bar types, indicator infos,
// entry/exit strategies and chart labels.
public class AppPaths {

    /**
     * ready starts false and is never set in this class; animateZoom starts true.
     */
    public static boolean ready, animateZoom = true;
    private static Map cache = new HashMap();
    /**
     * Only the list's own calls are synchronized; any loop over indicatorInfos must hold its lock,
     * or another thread's add can throw ConcurrentModificationException.
     */
    private static List indicatorInfos = Collections.synchronizedList(new ArrayList()), chartLabels2;
    private static boolean dirty2;
    /**
     * LinkedHashMap keeps insertion order, so ratio sets and wave degree infos iterate in the
     * order the static block adds them. Putting an existing key again replaces the value but keeps
     * its first position.
     */
    private static Map ratioSets = new LinkedHashMap(), aliases = new LinkedHashMap();
    private static ObservableList alertList;
    private static List fullBarSizes, barSizeSelectorSizes, recentStudies, backtestResults, linearBarSizes, barTypes;
    static {
        // Created before the strategies below are added to it, since the static block fills it in
        // place.
        alertList = FXCollections.observableArrayList();
        RatioSet rs = new RatioSet(Messages.getString("SET_FIB_EXT_RATIOS"));
        // Only the Fibonacci extension set is marked default; the other three keep whatever
        // RatioSet starts with.
        rs.setDefault(true);
        rs.getStandardRatios().add(0.0);
        rs.getStandardRatios().add(0.146);
        rs.getStandardRatios().add(0.236);
        rs.getStandardRatios().add(0.382);
        rs.getStandardRatios().add(0.500);
        rs.getStandardRatios().add(0.618);
        rs.getStandardRatios().add(0.786);
        rs.getStandardRatios().add(0.887);
        rs.getStandardRatios().add(1.000);
        rs.getStandardRatios().add(1.146);
        rs.getStandardRatios().add(1.236);
        rs.getStandardRatios().add(1.272);
        rs.getStandardRatios().add(1.382);
        rs.getStandardRatios().add(1.500);
        rs.getStandardRatios().add(1.618);
        rs.getStandardRatios().add(1.786);
        rs.getStandardRatios().add(1.887);
        rs.getStandardRatios().add(2.000);
        rs.getStandardRatios().add(2.618);
        rs.getStandardRatios().add(4.236);
        rs.getStandardRatios().add(6.860);
        // Each set fills its standard ratios first and calls updateAllRatios once, after the last
        // add.
        rs.updateAllRatios();
        // Sets are keyed by their localized name, so two message keys that resolve to the same
        // text would leave only the later set in ratioSets.
        ratioSets.put(rs.getName(), rs);

        rs = new RatioSet(Messages.getString("SET_FIB_NORMAL_RATIOS"));
        rs.getStandardRatios().add(0.0);
        rs.getStandardRatios().add(0.236);
        rs.getStandardRatios().add(0.382);
        rs.getStandardRatios().add(0.500);
        rs.getStandardRatios().add(0.618);
        rs.getStandardRatios().add(0.786);
        rs.getStandardRatios().add(1.000);
        rs.getStandardRatios().add(1.272);
        rs.getStandardRatios().add(1.382);
        rs.getStandardRatios().add(1.618);
        rs.getStandardRatios().add(2.000);
        rs.getStandardRatios().add(2.618);
        rs.getStandardRatios().add(4.236);
        rs.getStandardRatios().add(6.860);
        rs.updateAllRatios();
        ratioSets.put(rs.getName(), rs);

        rs = new RatioSet(Messages.getString("SET_GANN_RATIOS"));
        rs.getStandardRatios().add(0.0);
        rs.getStandardRatios().add(0.250);
        rs.getStandardRatios().add(0.500);
        rs.getStandardRatios().add(0.750);
        rs.getStandardRatios().add(1.0);
        rs.getStandardRatios().add(2.0);
        rs.getStandardRatios().add(3.0);
        rs.getStandardRatios().add(4.0);
        rs.getStandardRatios().add(8.0);
        rs.getStandardRatios().add(16.0);
        rs.updateAllRatios();
        ratioSets.put(rs.getName(), rs);

        rs = new RatioSet(Messages.getString("SET_GANN_EXT_RATIOS"));
        rs.getStandardRatios().add(0.0);
        rs.getStandardRatios().add(0.0625);
        rs.getStandardRatios().add(0.125);
        rs.getStandardRatios().add(0.250);
        rs.getStandardRatios().add(0.333);
        rs.getStandardRatios().add(0.500);
        rs.getStandardRatios().add(0.750);
        rs.getStandardRatios().add(1.0);
        rs.getStandardRatios().add(1.125);
        rs.getStandardRatios().add(1.25);
        rs.getStandardRatios().add(1.333);
        rs.getStandardRatios().add(1.500);
        rs.getStandardRatios().add(1.75);
        rs.getStandardRatios().add(2.0);
        rs.getStandardRatios().add(3.0);
        rs.getStandardRatios().add(4.0);
        rs.getStandardRatios().add(8.0);
        rs.getStandardRatios().add(16.0);
        rs.updateAllRatios();
        ratioSets.put(rs.getName(), rs);

        // Degrees are added from SUPER_MILLENNIUM down to PICO, and aliases keeps that order for
        // anything that lists them.
        WaveDegreeInfo wdi = new WaveDegreeInfo(WaveDegree.SUPER_MILLENNIUM);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.MILLENNIUM);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.SUB_MILLENNIUM);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.GRAND_SUPERCYCLE);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.SUPERCYCLE);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.CYCLE);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.PRIMARY);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.INTERMEDIATE);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.MINOR);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.MINUTE);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.MINUETTE);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.SUBMINUETTE);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.MICRO);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.SUBMICRO);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.MINISCULE);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.NANO);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.SUBNANO);
        aliases.put(wdi.getDegree(), wdi);
        wdi = new WaveDegreeInfo(WaveDegree.PICO);
        aliases.put(wdi.getDegree(), wdi);

        // These three lists start empty; nothing in this block fills them.
        recentStudies = new ArrayList();
        backtestResults = new ArrayList();
        linearBarSizes = new ArrayList();
        fullBarSizes = new ArrayList();
        barSizeSelectorSizes = new ArrayList();
        barTypes = new ArrayList();
        barTypes.add(BarType.CANDLESTICK);
        barTypes.add(BarType.OHLC);
        barTypes.add(BarType.LINE);
        // Sizes go in ascending order: the two-argument form up to 720, then day, week and month
        // intervals. Code that steps to the next or previous size relies on this order.
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 1));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 2));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 3));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 4));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 5));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 10));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 15));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 20));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 30));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 45));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 60));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 90));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 120));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 180));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 240));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 300));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 360));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 480));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 600));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 720));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 1));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 2));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 3));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 1));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 2));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 1));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 2));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 3));
        fullBarSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 4));
        // The selector list is a subset of fullBarSizes in the same ascending order; a size added
        // here should also be in fullBarSizes.
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 1));
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 5));
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 10));
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 15));
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 20));
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 30));
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 45));
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 60));
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 120));
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, 360));
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.DAY, 1));
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 1));
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 2));
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 1));
        barSizeSelectorSizes.add(BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.MONTH, 3));
        // The second argument is true for bid, ask, last, high and low and false for the rest;
        // list order is the order shown.
        indicatorInfos.add(new IndicatorInfo("BID_INDICATOR", true));
        indicatorInfos.add(new IndicatorInfo("ASK_INDICATOR", true));
        indicatorInfos.add(new IndicatorInfo("MIDPOINT_INDICATOR", false));
        indicatorInfos.add(new IndicatorInfo("LAST_INDICATOR", true));
        indicatorInfos.add(new IndicatorInfo("HIGH_INDICATOR", true));
        indicatorInfos.add(new IndicatorInfo("LOW_INDICATOR", true));
        indicatorInfos.add(new IndicatorInfo("OPEN_INDICATOR", false));
        indicatorInfos.add(new IndicatorInfo("CLOSE_INDICATOR", false));
        indicatorInfos.add(new IndicatorInfo("PREV_HIGH_INDICATOR", false));
        indicatorInfos.add(new IndicatorInfo("PREV_LOW_INDICATOR", false));
        
        EntryExitStrategy ees = new EntryExitStrategy(Messages.getString("LBL_BREAK_OUT"));
        ees.setAbsoluteOffset(false);
        // Each addEntry call takes a pair built with the same third and fourth arguments (1, 1)
        // and (1, -1). The breakout pairs a buy stop with a sell stop; the fade uses limits with
        // the actions swapped.
        ees.addEntry(new EntryOrder(OrderType.STP, OrderAction.BUY, 1, 1), new EntryOrder(OrderType.STP, OrderAction.SELL, 1, -1));
        alertList.add(ees);
        ees = new EntryExitStrategy(Messages.getString("LBL_FADE"));
        ees.setAbsoluteOffset(false);
        ees.addEntry(new EntryOrder(OrderType.LMT, OrderAction.SELL, 1, 1), new EntryOrder(OrderType.LMT, OrderAction.BUY, 1, -1));
        alertList.add(ees);
        ees = new EntryExitStrategy(Messages.getString("LBL_BREAK_UP_FADE_DOWN"));
        ees.setAbsoluteOffset(false);
        // Both sides buy here, and both sell in the next strategy; only the order type differs
        // between the two sides.
        ees.addEntry(new EntryOrder(OrderType.STP, OrderAction.BUY, 1, 1), new EntryOrder(OrderType.LMT, OrderAction.BUY, 1, -1));
        alertList.add(ees);
        ees = new EntryExitStrategy(Messages.getString("LBL_BREAK_DOWN_FADE_UP"));
        ees.setAbsoluteOffset(false);
        ees.addEntry(new EntryOrder(OrderType.LMT, OrderAction.SELL, 1, 1), new EntryOrder(OrderType.STP, OrderAction.SELL, 1, -1));
        alertList.add(ees);
        ees = new EntryExitStrategy(Messages.getString("LBL_BRACKET_EXIT"));
        ees.setAbsoluteOffset(false);
        // Exit-only strategies turn on setAdjustExitSize; the four entry strategies above leave it
        // unset.
        ees.setAdjustExitSize(true);
        ees.addExit(new ExitOrder(OrderType.LMT, 1, 1), new ExitOrder(OrderType.STP, 1, 1));
        alertList.add(ees);
        ees = new EntryExitStrategy(Messages.getString("LBL_SCALE_OUT_2"));
        ees.setAbsoluteOffset(false);
        ees.setAdjustExitSize(true);
        // The scale-out strategies repeat this limit/stop pair per exit and raise only the limit's
        // last argument (1, 2, then 3), while every stop keeps 1.
        ees.addExit(new ExitOrder(OrderType.LMT, 1, 1), new ExitOrder(OrderType.STP, 1, 1));
        ees.addExit(new ExitOrder(OrderType.LMT, 1, 2), new ExitOrder(OrderType.STP, 1, 1));
        alertList.add(ees);
        ees = new EntryExitStrategy(Messages.getString("LBL_SCALE_OUT_3"));
        ees.setAbsoluteOffset(false);
        ees.setAdjustExitSize(true);
        ees.addExit(new ExitOrder(OrderType.LMT, 1, 1), new ExitOrder(OrderType.STP, 1, 1));
        ees.addExit(new ExitOrder(OrderType.LMT, 1, 2), new ExitOrder(OrderType.STP, 1, 1));
        ees.addExit(new ExitOrder(OrderType.LMT, 1, 3), new ExitOrder(OrderType.STP, 1, 1));
        alertList.add(ees);

        // values() returns constants in declaration order, so chartLabels2 holds one entry per
        // ChartLabel constant in that order.
        chartLabels2 = new ArrayList();

        for (Enums.ChartLabel cl : Enums.ChartLabel.values()) {
          chartLabels2.add(new ChartLabels.ChartLabel(cl));
        }
    }

}
