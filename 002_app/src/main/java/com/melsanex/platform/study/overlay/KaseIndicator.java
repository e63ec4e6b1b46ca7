/*
 * Computes two volume-scaled price ratios for each bar, KUP and KDOWN, and marks the bar at its
 * low, its high or its midpoint depending on which ratio is larger. initialize declares a period
 * input, three paths and three indicators, and binds PLOT1 to PLOT3 to them. onLoad sets the
 * minimum bar count from the period. calculate then runs per index, reading the previous bar's
 * stored ratios and writing all five values for the current bar.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace = "com.melsanex",
		id = "ID_KI",
		rb = "com.melsanex.platform.study.nls.strings2",
		name = "NAME_KASE_INDICATOR",
		label = "LBL_KI",
		desc = "DESC_KI",
		helpLink = "http://www.studies.example/studies/kase_indicator.htm",
		requiresVolume = true,
		signals = false,
		overlay = true,
		studyOverlay = true)
public class KaseIndicator extends Study
{
	/**
	 * One field supplies the key for both the third indicator row and declareIndicator, so the
	 * setting and the PLOT3 binding always use the same key.
	 */
	private static String indicator3Id = "Ind3";
  
    /**
     * KUP and KDOWN are stored per bar but never exported. Only PLOT1 to PLOT3 get value
     * descriptors, paths and indicators.
     */
    enum Values { KUP, KDOWN, PLOT1, PLOT2, PLOT3 }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));
    tab.addGroup(grp);
    
    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("PATH1"), defaults.getGreen(), 1.0f, null, true, true, true));
    grp.addRow(new PathDescriptor("line2", get("PATH2"), defaults.getRed(), 1.0f, null, true, true, true));
    grp.addRow(new PathDescriptor("line3", get("PATH3"), defaults.getLineColor(), 1.0f, null, true, true, true));
    tab.addGroup(grp);
    
    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("IND1"), defaults.getGreen(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("IND2"), defaults.getRed(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(indicator3Id, get("IND3"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);
    
    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.PLOT1, get("PLOT1"), "period"));
    desc.exportValue(new ValueDescriptor(Values.PLOT2, get("PLOT2"), "period"));
    desc.exportValue(new ValueDescriptor(Values.PLOT3, get("PLOT3"), "period"));
    desc.declarePath(Values.PLOT1, "line");
    desc.declarePath(Values.PLOT2, "line2");
    desc.declarePath(Values.PLOT3, "line3");
    desc.declareIndicator(Values.PLOT1, "ind");
    desc.declareIndicator(Values.PLOT2, "ind2");
    desc.declareIndicator(Values.PLOT3, indicator3Id);
    // All three plots are range keys, so each one is taken into account when the value range is
    // set.
    desc.setRangeKeys(Values.PLOT1, Values.PLOT2, Values.PLOT3);
    
    
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The minimum bar count equals the period, which matches the early return in calculate.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");

    // This guard keeps index - period at zero or above. Bars before it store nothing, so at index
    // == period the previous-bar reads fall back to 0.0.
    if (index < period)
    	return;

    // Get all necessary data
    var series = ctx.getDataSeries();
    double high = series.getHigh(index);
    double low = series.getLow(index);
    double highhp = series.getHigh(index - period);
    double lowhp = series.getLow(index - period);
    double vol = series.sma(index, period, Enums.BarInput.VOLUME);
    double atr = series.atr(index, period);

    // Keeps the previous value unless the ATR is positive
    double proup = series.getDouble(index-1, Values.KUP, 0.0);
    // For example, with period 4, sqrt(period) is 2. If highhp is 110, low is 100 and vol is 1000,
    // proup = 1.1 / 2000 = 0.00055.
    if (atr > 0)
      proup = (highhp / low) / (vol * Math.sqrt(period));

    double prodown = series.getDouble(index-1, Values.KDOWN, 0.0);
    // Continuing the example, with high 105 and lowhp 95, prodown ≈ 1.1053 / 2000 ≈ 0.000553. That
    // exceeds proup, so PLOT2 gets the high.
    if (atr > 0)
      prodown = (high / lowhp) / (vol * Math.sqrt(period));

    // A null leaves that plot empty for this bar. The three comparisons exclude each other, so at
    // most one plot gets a value.
    Double plotStudy1 = null;
    if (proup > prodown)
      plotStudy1 = low;

    Double plotStudy2 = null;
    if (proup < prodown)
      plotStudy2 = high;

    Double plotStudy3 = null;
    // This is an exact floating-point equality, so the midpoint is plotted only when both ratios
    // are identical, as when both keep a previous value of 0.0.
    if (proup == prodown)
      plotStudy3 = (high + low) / 2.0;

    // Save everything
    series.setDouble(index, Values.KUP, proup);
    series.setDouble(index, Values.KDOWN, prodown);
    series.setDouble(index, Values.PLOT1, plotStudy1);
    series.setDouble(index, Values.PLOT2, plotStudy2);
    series.setDouble(index, Values.PLOT3, plotStudy3);

    // The bar is marked complete only after all five values are stored.
    series.setComplete(index);
  }
}
