/*
 * Applies one of nine selectable second-order recursive filters to a chosen bar input and writes
 * the result to FILT, which is drawn as a line and shaded above and below a middle guide.
 * initialize declares the settings and the exported value, and onLoad sets the warm-up length.
 * calculate runs per bar: it picks coefficients for the selected type string, then feeds them into
 * one shared formula that combines the last three prices with the two previous FILT outputs.
 * Because each output reads the previous two outputs, bars must be computed in ascending index
 * order.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
        namespace = "com.melsanex",
        id = "ID_SWAKI",
        rb = "com.melsanex.platform.study.nls.strings2",
        label = "LBL_SWAKI",
        name = "NAME_SWISS_ARMY_KNIFE",
        desc = "DESC_SWAKI",
        menu = "MENU_JOHN_EHLERS",
        helpLink = "http://www.help-site.example/studies/swiss_army_knife_indicator.htm",
        signals = false,
        overlay = false,
        studyOverlay = true)
public class SwissArmyKnife extends Study
{
    /**
     * These strings are both the choice list for the "input2" setting and the literals calculate
     * compares against, so renaming an entry means changing its equals check too. A type matching
     * none of them keeps the default weights, which pass price0 straight through.
     */
    private static String[] filterTypes = new String[] { "E-EMA", "E-SMA", "GAUSS", "BUTTER", "SMOOTH", "HP", "2PHP", "BP", "BS" };
    private static String deltaKey = "Delta1";


    /**
     * The shade rows refer to the guide and the path by their keys "middleGuide" and "line", so
     * those keys must stay in step with the rows that declare them.
     */
    @Override
    public void initialize(Defaults defaults) {
        var sd = new SettingsDescriptor();
        var tab = new SettingTab(get("TAB_GENERAL"));
        sd.addTab(tab);
        setSettingsDescriptor(sd);

        var grp = new SettingGroup(get("INPUTS"));
        grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
        grp.addRow(new InputDescriptor("input2", get("TYPE"), filterTypes, filterTypes[0]));
        grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
        grp.addRow(new DoubleDescriptor(deltaKey, get("DELTA1"), 0.1, 0, 99.01, 0.01));
        tab.addGroup(grp);

        grp = new SettingGroup(get("PATH_INDICATOR"));
        grp.addRow(new PathDescriptor("line", get("LBL_SWAKI"), defaults.getLineColor(), 1.0f, null, true, false, true));
        grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
        tab.addGroup(grp);

        var tab2 = new SettingTab(get("TAB_DISPLAY"));
        sd.addTab(tab2);

        grp = new SettingGroup(get("GUIDE"));
        var gi = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, .1, true);
        gi.setDash(new float[]{3, 3});
        grp.addRow(gi);
        tab2.addGroup(grp);

        grp = new SettingGroup(get("SHADING"));
        grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
        grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
        tab2.addGroup(grp);

        var desc = new RuntimeDescriptor();
        desc.setLabelSettings("input", "input2", "period", deltaKey);
        desc.exportValue(new ValueDescriptor(Values.FILT, get("LBL_SWAKI"), "input", "input2", "period", deltaKey));
        desc.declarePath(Values.FILT, "line");
        desc.declareIndicator(Values.FILT, "ind");
        desc.setRangeKeys(Values.FILT);
        setRuntimeDescriptor(desc);
    }

    /**
     * Matches the period+2 threshold in calculate, below which FILT is only seeded with the raw
     * price.
     */
    @Override
    public void onLoad(Defaults defaults) {
        setMinBars(getSettings().getInteger("period")+2);
    }


    @Override
    protected void calculate(int index, DataContext ctx) {
        int period = getSettings().getInteger("period");
        // Bars below period get no FILT value, and no later read reaches them: full filtering
        // starts at period+2 and looks back at most two bars, or period bars to a price for E-SMA.
        if (index < period) return;

        String type = (String) getSettings().getInput("input2", filterTypes[1]);
        var input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
        double delta = getSettings().getDouble(deltaKey);
        var series = ctx.getDataSeries();

        double weight0 = 1;
        double weight1 = 0;
        double weight2 = 0;
        double weight3 = 0;
        double weight4 = 0;
        double weight5 = 0;
        double lastBarCoeff = 1;

        //E-SMA settings are different and special because of the historical lookback
        int lastBarIndex = 0;
        // lastBarIndex stays 0 for every type but E-SMA, so lastBarPrice then equals price0 and is
        // cancelled by a zero weight5.
        double price0 = series.getDouble(index, input, 0);
        if ("E-SMA".equals(type)) lastBarIndex = period;

        // Writing the raw price here seeds FILT, so y1 and y2 read real values on the first
        // filtered bar; at index period+2 the E-SMA look-back of period bars lands on index 2.
        if (index < period+2) {  //Make sure we move past lastBarIndex for E-SMA
            series.setDouble(index, Values.FILT, price0);
            series.setComplete(index);
            return;
        }

        double price1 = series.getDouble(index-1, input, 0);
        double price2 = series.getDouble(index-2, input, 0);
        double lastBarPrice = series.getDouble(index-lastBarIndex, input, 0);
        double y1 = series.getDouble(index-1, Values.FILT, price0);
        double y2 = series.getDouble(index-2, Values.FILT, price0);

        double a = Math.PI*2 / period;

        // With period 20, a is 0.3142, weight0 is (0.9511+0.3090-1)/0.9511 ≈ 0.2735 and weight3 ≈
        // 0.7265, so each output moves about 27% of the way toward the new price.
        if ("E-EMA".equals(type)) {
            weight0 = (Math.cos(a) + Math.sin(a) - 1) / Math.cos(a);
            weight3 = 1-weight0;
        }

        // E-SMA turns the shared formula into a running mean, y0 = y1 + (price0 -
        // price[index-period])/period: with period 20 it adds a twentieth of the newest price and
        // drops a twentieth of the price 20 bars back.
        if ("E-SMA".equals(type)) {
            weight5 = 1.0 / lastBarIndex;
            weight0 = 1.0 / lastBarIndex;
            weight3 = 1;
        }

        // With period 20: beta ≈ 0.1200, alpha ≈ 0.3843, lastBarCoeff ≈ 0.1477, weight3 ≈ 1.2313
        // and weight4 ≈ -0.3791. These sum to 1, so a flat price passes through unchanged.
        if ("GAUSS".equals(type)) {
            double beta = 2.451 * (1-Math.cos(a));
            double alpha = -beta + Math.sqrt(beta*beta+2*beta);
            lastBarCoeff = alpha*alpha;
            weight3 = 2.0*(1-alpha);
            weight4 = -(1-alpha)*(1-alpha);
        }

        // Uses the same alpha as GAUSS, but the price terms become price0, price1 and price2
        // weighted 1, 2 and 1, scaled by alpha squared over 4.
        if ("BUTTER".equals(type)) {
            double beta = 2.451 * (1-Math.cos(a));
            double alpha = -beta + Math.sqrt(beta*beta+2*beta);
            lastBarCoeff = alpha*alpha/4;
            weight1 = 2.0;
            weight2 = 1.0;
            weight3 = 2.0*(1-alpha);
            weight4 = -(1-alpha)*(1-alpha);
        }

        if ("SMOOTH".equals(type)) {
            lastBarCoeff = 0.25;
            weight1 = 2.0;
            weight2 = 1;
        }

        if ("HP".equals(type)) {
            double alpha = (Math.cos(a) + Math.sin(a) - 1) / Math.cos(a);
            lastBarCoeff = 1-alpha/2;
            weight1 = -1;
            weight3 = 1-alpha;
        }

        if ("2PHP".equals(type)) {
            double beta = 2.451 * (1-Math.cos(a));
            double alpha = -beta + Math.sqrt(beta*beta+2*beta);
            lastBarCoeff = (1-alpha/2)*(1-alpha/2);
            weight1 = -2.0;
            weight2 = 1;
            weight3 = 2.0*(1-alpha);
            weight4 = -(1-alpha)*(1-alpha);
        }

        double beta = Math.cos(a);
        // Since gamma is a reciprocal cosine, its magnitude is at least 1, so gamma*gamma-1 is not
        // negative and the square root is real; a cosine of exactly zero would make gamma
        // infinite.
        double gamma = (1/Math.cos(delta*720.0/period));
        double alpha = gamma+Math.sqrt(gamma*gamma-1);

        if ("BP".equals(type)) {
            // The two roots of alpha multiply to 1, and subtracting signum(gamma) times the root
            // picks the smaller one. Example with delta 0.1 and period 20: the cosine argument is
            // 3.6, gamma ≈ -1.1151 and alpha ≈ -0.6217.
            alpha = gamma-Math.signum(gamma)*Math.sqrt(gamma*gamma-1);
            lastBarCoeff = (1-alpha)/2;
            weight2 = -1;
            weight3 = beta*(1+alpha);
            weight4 = -alpha;
        }

        if ("BS".equals(type)) {
            // BS takes the same root as BP, the one with |alpha| <= 1.
            alpha = gamma-Math.signum(gamma)*Math.sqrt(gamma*gamma-1);
            lastBarCoeff = (1+alpha)/2;
            weight1 = -2.0*beta;
            weight2 = 1;
            weight3 = beta*(1+alpha);
            weight4 = -alpha;
        }

        // Common second-order filter form; the coefficients above select the filter type
        double y0 = weight0*price0 + weight1*price1 + weight2*price2;
        // The scale applies to the price terms only; the y1 and y2 feedback terms are added after.
        y0 *= lastBarCoeff;
        // weight5 is applied unscaled, which only matters for E-SMA, where lastBarCoeff is 1.
        y0 += weight3*y1 + weight4*y2 - weight5*lastBarPrice;
        series.setDouble(index, Values.FILT, y0);

        series.setComplete(index);
    }

    /**
     * FILT holds the plotted output and also the feedback values read back as y1 and y2.
     */
    private static enum Values { FILT };
}
