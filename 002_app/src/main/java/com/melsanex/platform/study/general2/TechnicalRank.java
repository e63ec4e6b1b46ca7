/*
 * Scores each bar from 0 to 100 by adding weighted parts: price distance from a long and a mid
 * SMA, long and mid rate of change, the slope of a PPO histogram, and a small RSI share. calculate
 * stores PPO, PPO_HIST, UP and DOWN per bar, and each later stage starts only once the stage
 * before it has written enough bars, so the first TR value appears well after the minimum bar
 * count. The result is rounded, clamped, and plotted as bars colored against the middle guide.
 * Bars must be processed in ascending order because each stage reads values stored on earlier
 * bars.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

@StudyHeader(
        namespace = "com.melsanex",
        id = "ID_TRANK",
        rb = "com.melsanex.platform.study.nls.strings2",
	    label = "LBL_TRANK",
        name = "NAME_TECHNICAL_RANK",
        desc = "DESC_TRANK",
        helpLink = "http://www.help-site.example/studies/technical_rank.htm",
        signals = false,
        overlay = false,
        studyOverlay = true)
public class TechnicalRank extends Study
{
    /**
     * Only TR is exported; PPO, PPO_HIST, UP and DOWN are kept per bar so later bars can look back at
     * them for the signal line, the slope and the RSI averages.
     */
    public enum Values { TR, PPO_HIST, UP, DOWN, PPO };

    /**
     * The keys Period5 to Period9 are capitalized and must match the getInteger calls exactly. The
     * middleGuide value, default 50, is read back in calculate to choose bar colors.
     */
    @Override
    public void initialize(Defaults defaults) {
        var sd = new SettingsDescriptor();
        var tab = new SettingTab(get("TAB_GENERAL"));
        sd.addTab(tab);
        setSettingsDescriptor(sd);

        var grp = new SettingGroup(get("INPUTS"));
        grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
        grp.addRow(new IntegerDescriptor("period", get("LONG_TERM_SMA_PERIOD1"), 200, 1, 9999, 1));
        grp.addRow(new IntegerDescriptor("period2", get("LONG_TERM_ROC_PERIOD2"), 125, 1, 9999, 1));
        grp.addRow(new IntegerDescriptor("period3", get("MID_TERM_SMA_PERIOD3"), 50, 1, 9999, 1));
        grp.addRow(new IntegerDescriptor("period4", get("MID_TERM_ROC_PERIOD4"), 20, 1, 9999, 1));
        grp.addRow(new IntegerDescriptor("Period5", get("SHORT_TERM_PPOH_MA5_PERIOD5"), 12, 1, 999, 1));
        grp.addRow(new IntegerDescriptor("Period6", get("SHORT_TERM_PPOH_MA6_PERIOD6"), 26, 1, 999, 1));
        grp.addRow(new IntegerDescriptor("Period7", get("SHORT_TERM_PPOH_SIG_PERIOD7"), 9, 1, 999, 1));
        grp.addRow(new IntegerDescriptor("Period8", get("SHORT_TERM_PPOH_SLOPE_PERIOD8"), 3, 1, 999, 1));
        grp.addRow(new IntegerDescriptor("Period9", get("SHORT_TERM_RSI_PERIOD9"), 14, 1, 999, 1));
        // The chosen method affects only the RSI averages of UP and DOWN; the PPO lines and their
        // signal always use EMA.
        grp.addRow(new MAMethodDescriptor("method", get("RSI_METHOD"), Enums.MAMethod.EMA));
        tab.addGroup(grp);

        var tab2 = new SettingTab(get("TAB_DISPLAY"));
        sd.addTab(tab2);
        grp = new SettingGroup(get("COLORS"));
        grp.addRow(new ColorDescriptor("topColor", get("TOP_COLOR"), defaults.getGreen()));
        grp.addRow(new ColorDescriptor("neutralColor", get("MID_COLOR"), defaults.getBlue()));
        grp.addRow(new ColorDescriptor("bottomColor", get("BOTTOM_COLOR"), defaults.getRed()));
        grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
        tab2.addGroup(grp);

        grp = new SettingGroup(get("GUIDE"));
        var gi = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, -99.1, 99.1, .1, true);
        gi.setDash(new float[] {3, 3});
        grp.addRow(gi);
        tab2.addGroup(grp);

        var desc = new RuntimeDescriptor();
        desc.setLabelSettings("input", "period", "period2", "period3", "period4", "Period5", "Period6", "Period7", "Period8", "Period9", "method");
        desc.exportValue(new ValueDescriptor(Values.TR, get("LBL_TRANK"), "input", "period", "period2", "period3", "period4", "Period5", "Period6", "Period7", "Period8", "Period9"));
        desc.declareBars(Values.TR);
        desc.declareIndicator(Values.TR, "ind");
        desc.setRangeKeys(Values.TR);
        setRuntimeDescriptor(desc);
    }

    @Override
    public void onLoad(Defaults defaults) {
        int period = getSettings().getInteger("period");
        int period2 = getSettings().getInteger("period2");
        int period3 = getSettings().getInteger("period3");
        int period4 = getSettings().getInteger("period4");
        int period5 = getSettings().getInteger("Period5");
        int period6 = getSettings().getInteger("Period6");
        int period7 = getSettings().getInteger("Period7");
        int period8 = getSettings().getInteger("Period8");
        int period9 = getSettings().getInteger("Period9");
        // Covers only the longest period; calculate waits a further period7, period8 and period9 bars
        // before TR appears.
        int bars = Math.max(period, period2);
        bars = Math.max(period3, bars);
        bars = Math.max(period4, bars);
        bars = Math.max(period5, bars);
        bars = Math.max(period6, bars);
        bars = Math.max(period7, bars);
        bars = Math.max(period8, bars);
        bars = Math.max(period9, bars);
        // With the defaults this is 200, the long SMA period.
        setMinBars(bars);
    }

    @Override
    protected void calculate(int index, DataContext ctx) {
        int period = getSettings().getInteger("period");
        int period2 = getSettings().getInteger("period2");
        int period3 = getSettings().getInteger("period3");
        int period4 = getSettings().getInteger("period4");

        int period5 = getSettings().getInteger("Period5");
        int period6 = getSettings().getInteger("Period6");
        int period7 = getSettings().getInteger("Period7");
        int period8 = getSettings().getInteger("Period8");
        int period9 = getSettings().getInteger("Period9");
        // Same maximum as onLoad, and the staged thresholds below are offsets from it, so both
        // computations must change together.
        int bars = Math.max(period, period2);
        bars = Math.max(period3, bars);
        bars = Math.max(period4, bars);
        bars = Math.max(period5, bars);
        bars = Math.max(period6, bars);
        bars = Math.max(period7, bars);
        bars = Math.max(period8, bars);
        bars = Math.max(period9, bars);
        // With the defaults (bars 200, period7 9, period8 3, period9 14), PPO is first stored at
        // index 200, PPO_HIST at 209, UP and DOWN at 212, and TR at 226.
        if (index < bars) return;

        var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
        Enums.MAMethod method = getSettings().getMAMethod("method");
        var series = ctx.getDataSeries();
        double price0 = series.getDouble(index, input, 0);

        //Period1
        double ma = series.sma(index, period, input);
        // Example: a price of 110 against an SMA of 100 gives 30*0.1 = 3.0; the long parts carry
        // weight 30 and the mid parts 15.
        double longSmaScore = 30*(price0-ma)/ma;
        //Period 2
        double longRocScore = 30*series.roc(index, period2, input);
        //Period 3
        ma = series.sma(index, period3, input);
        double midSmaScore = 15*(price0-ma)/ma;
        //Period 4
        double midRocScore = 15*series.roc(index, period4, input);

        // A null average ends the bar with nothing stored. Example: EMAs of 101 and 100 give a PPO
        // of 1.0, in percent of the slow EMA.
        Double maf = series.ma(Enums.MAMethod.EMA, index, period5, input);
        if (maf==null) return;
        Double mas = series.ma(Enums.MAMethod.EMA, index, period6, input);
        if (mas==null) return;
        double ppo = 100 * (maf-mas)/mas;

        series.setDouble(index, Values.PPO, ppo);
        // The signal line is an EMA of PPO, which is first written at index bars.
        if (index < bars+period7) return;
        Double sig = series.ma(Enums.MAMethod.EMA, index, period7, Values.PPO);
        if (sig==null) return;
        // From here ppo holds the histogram value, PPO minus its signal line.
        ppo -= sig;
        series.setDouble(index, Values.PPO_HIST, ppo);
        // The slope needs PPO_HIST from period8 bars back, and PPO_HIST is first written at index
        // bars+period7.
        if (index < bars+period7+period8) return;
        // Example with period8 3: a histogram of 0.6 now and 0.3 three bars back gives a slope of
        // 0.1 and a score of 0.5.
        double ppoTrend = (series.getDouble(index, Values.PPO_HIST, 0)-series.getDouble(index-period8, Values.PPO_HIST, 0))/period8;
        double ppoScore = ppoTrend*5;

        double up, down;
        // UP keeps gains and DOWN keeps losses as positive magnitudes, so both averages are
        // non-negative; a zero change counts as neither.
        double diff = series.getDouble(index, input)-series.getDouble(index-1, input);
        if (diff > 0) {
            up = diff;
            down = 0;
        }
        else {
            up = 0;
            down = diff;
        }
        series.setDouble(index, Values.UP, up);
        series.setDouble(index, Values.DOWN, Math.abs(down));

        // UP and DOWN are first written at bars+period7+period8, so period9 more bars are needed before
        // they can be averaged.
        if (index < bars+period7+period8+period9) return;
        Double ru = series.ma(method, index, period9, Values.UP);
        if (ru==null) return;
        Double rd = series.ma(method, index, period9, Values.DOWN);
        if (rd==null) return;
        // Example: an average gain of 2 and loss of 1 give rs 2 and raw 66.67, which adds 3.33
        // after the 0.05 weight. With an average loss of 0 and a positive gain, rs is infinite in
        // double arithmetic and raw becomes 100.
        double rs = ru/rd;
        double raw = 100 - (100/(1+rs));
        double result = longSmaScore + longRocScore + midSmaScore + midRocScore + ppoScore + raw*.05;
        // Rounding to two decimals comes before the clamp to 0..100, so out-of-range sums are
        // stored as exactly 0 or 100.
        result = Util.round(result, 2);
        if (result < 0) result = 0;
        if (result > 100) result = 100;
        series.setDouble(index, Values.TR, Double.valueOf(result));

        GuideInfo gi = getSettings().getGuide("middleGuide");
        double mid = gi.getValue();
        Color bottomColor = getSettings().getColor("bottomColor");
        Color neutralColor = getSettings().getColor("neutralColor");
        Color topColor = getSettings().getColor("topColor");

        // Each later call overwrites the color. With the default guide of 50, a result up to 25
        // stays bottom, above 25 up to 50 is neutral, and above 50 is top, so 60 shows as top.
        series.setBarColor(index, Values.TR, bottomColor);
        if (result > mid*.5) series.setBarColor(index, Values.TR, neutralColor);
        if (result > mid) series.setBarColor(index, Values.TR, topColor);

        series.setComplete(index);
    }
}
