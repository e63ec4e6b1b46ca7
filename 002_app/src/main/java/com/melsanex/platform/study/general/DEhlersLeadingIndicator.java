package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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

/**
 * Detrended Ehlers Leading Indicator (DELI).
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_DELI",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_DETRENDED_EHLERS_LEADING_INDICATOR",
		label="LBL_DELI",
		desc="DESC_DELI",
		menu="MENU_JOHN_EHLERS",
		helpLink="http://help.example/studies/detrended_ehlers_leading_indicator.htm",
		overlay=false,
        signals=false,
        studyOverlay=true
)
public class DEhlersLeadingIndicator extends Study
{
  // Values stored on the data series
	enum Values { DSNP, DELI, EMA1, EMA2, TEMP }
	
  @Override
  public void initialize(Defaults defaults) 
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);
    
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    SettingGroup grp = new SettingGroup(get("INPUT"));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("DSNP"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new PathDescriptor("line2", get("DELI"), defaults.getRed(), 1.0f, null, true, true, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("DSNP"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("DELI"), defaults.getRed(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    // Shading is drawn against the DELI path relative to 0, matching the dashed zero line.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line2", 0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line2", 0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    // Setup the run-time descriptor
    // This defines the labels, plots, etc, that we will display
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.DSNP, get("DSNP"), "period"));
    desc.exportValue(new ValueDescriptor(Values.DELI, get("DELI"), "period"));
    desc.declarePath(Values.DSNP, "line");
    desc.declarePath(Values.DELI, "line2");
    desc.declareIndicator(Values.DSNP, "ind");
    desc.declareIndicator(Values.DELI, "ind2");
    desc.setRangeKeys(Values.DSNP, Values.DELI);
    desc.addHorizontalLine(new LineInfo(0, null, 1.0f, new float[] {3,3}));
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Matches the period, although values start from index 1.
    setMinBars(getSettings().getInteger("period"));
  }
  
  /**
   * Calculates the values for the given bar.
   * 
   * @param index the bar to calculate.
   * @param ctx the data context which gives access to other series and metadata.
   */
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Do we have enough data available to start calculations yet?
    if (index <= 0) return;
    
    // Setup some convenient local variables to make the code below cleaner
    int period = getSettings().getInteger("period");
    DataSeries series = ctx.getDataSeries();
    // Range spans two bars: the higher of this and the previous high, and the lower of this and
    // the previous low. With highs 10 then 12 and lows 8 then 9, the median is (12 + 8) / 2 = 10.
    double bar = series.getDouble(index, Enums.BarInput.HIGH, 0);
    double lbar = series.getDouble(index, Enums.BarInput.LOW, 0);
    double pbar = series.getDouble(index-1, Enums.BarInput.HIGH, 0);
    double plbar = series.getDouble(index-1, Enums.BarInput.LOW, 0);
    
    // Calculate the current Median Price
    if (pbar > bar) bar = pbar;
    if (plbar < lbar) lbar = plbar;
    double medianPrice = (bar + lbar)/2;

    // Calculate alpha value based on the input period
    double alpha, alpha1;
    // Periods 1 and 2 fall back to 0.67. That is near 2/(2+1) for period 2, and it keeps period 1
    // from giving alpha 1.0.
    alpha = 0.67;
    if (period > 2) {
    	alpha = 2.0 / (period+1);
    }
    // The secondary EMA uses half the weight, so it lags more. For period 14, alpha = 2/15 ≈ 0.133
    // and alpha1 ≈ 0.067.
    alpha1 = alpha / 2;
    
    // Calculate primary EMA of the Median Price
    double ema1 = series.getDouble(index-1, Values.EMA1, medianPrice);
    ema1 = alpha * medianPrice + (1 - alpha) * ema1;
    // Store the calculated EMA value on the series so it is available for the next bar
    series.setDouble(index, Values.EMA1, ema1);

    // Calculate secondary EMA of the Median Price
    double ema2 = series.getDouble(index-1, Values.EMA2, medianPrice);
    ema2 = alpha1 * medianPrice + (1 - alpha1) * ema2;
    series.setDouble(index, Values.EMA2, ema2);
    
    // Primary EMA minus the secondary EMA creates the high-pass filter which yields the DSNP line
    double dsnp;
    // The faster EMA minus the slower one removes the slow trend. The result is 0 on the first
    // bar, because both EMAs start at the same price.
    dsnp = ema1 - ema2;
    // Store the dsnp line so that it can be plotted
    series.setDouble(index, Values.DSNP, dsnp);
    
    // Use an EMA to smooth the DSNP
    double emaTemp = series.getDouble(index-1, Values.TEMP, 0);
    emaTemp = alpha * dsnp + (1 - alpha)*emaTemp;	
    // EMA1, EMA2 and TEMP are stored only so the next bar can continue each recursion. They are
    // not exported or plotted.
    series.setDouble(index, Values.TEMP, emaTemp);

    // The difference is the DELI
    double deli = dsnp - emaTemp;
    series.setDouble(index, Values.DELI, deli);

    // Mark the bar as complete
    series.setComplete(index);
  }

}
