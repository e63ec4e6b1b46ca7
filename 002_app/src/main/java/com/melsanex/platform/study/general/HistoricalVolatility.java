/*
 * Computes an annualized historical volatility line from one configurable bar size. initialize
 * declares the method, period and annual settings, the hidden bar size and the plotted path.
 * getMinBars asks for one bar more than the period. calculateValues waits until every requested
 * bar size has data, then walks the series, storing each bar's move in PERCENT_MOVE. Once enough
 * moves exist, it writes the scaled standard deviation of the recent moves as HV.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BarSizeDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Historical volatility, computed as the standard deviation of the per-bar moves
 * (close to close, log close to close, high/low range or true range ratio),
 * expressed in percent and scaled by the square root of the annual period.
 */ 
@StudyHeader(namespace="com.melsanex", id="ID_HV", rb="com.melsanex.platform.study.nls.strings", label="LBL_HV",
  name="NAME_HISTORICAL_VOLATILITY", desc="DESC_HV", helpLink="http://www.studyhelp.example/studies/historical_volatility.htm", signals=false, overlay=false)
public class HistoricalVolatility extends Study
{
  /**
   * HV is the only exported and plotted value; PERCENT_MOVE holds each bar's move so that
   * series.std can read it back over the period window.
   */
  enum Values { HV, PERCENT_MOVE };

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    // The bar size is hidden from the user, but it is the series calculateValues reads and the one
    // HV is attached to through setValueSeries.
    sd.addInvisibleSetting(new BarSizeDescriptor("barSize", get("LBL_TIMEFRAME"), BarSize.getBarSize(Enums.BarSizeType.LINEAR, 1440)));
    setSettingsDescriptor(sd);

    // Inputs Group
    SettingGroup inputs = new SettingGroup(get("LBL_INPUTS"));
    List<NVP> types = new ArrayList<>();
    types.add(new NVP(get("LBL_CLOSE_TO_CLOSE"), "CLOSE"));
    types.add(new NVP(get("LBL_CLOSE_TO_CLOSE_LN"), "CLOSE_LN"));
    types.add(new NVP(get("LBL_HIGH_LOW_RANGE"), "HIGH_LOW"));
    types.add(new NVP(get("LBL_TRUE_RANGE"), "TRUE_RANGE"));
    inputs.addRow(new DiscreteDescriptor("method", get("LBL_METHOD"), "CLOSE", types));
    inputs.addRow(new IntegerDescriptor("period", get("LBL_PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("LBL_ANNUAL"), 254, 1, 999, 1));
    tab.addGroup(inputs);

    // Display Group
    SettingGroup display = new SettingGroup(get("LBL_DISPLAY"));
    PathDescriptor path = new PathDescriptor("line", get("LBL_HV"), defaults.getLineColor(), 1.0f, null, true, false, true);
    path.setShadeType(Enums.ShadeType.BELOW);
    display.addRow(path);
    display.addRow(new IndicatorDescriptor("ind", get("LBL_INDICATOR"), null, null, false, true, true));
    tab.addGroup(display);

    // Runtime Descriptor
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings(new String[]{"method", "period", "period2"});
    desc.exportValue(new ValueDescriptor(Values.HV, get("LBL_HV"), new String[]{"method", "period", "period2"}));
    desc.declarePath(Values.HV, "line");
    desc.declareIndicator(Values.HV, "ind");
    desc.setValueSeries(Values.HV, "barSize");
    desc.setRangeKeys(new Values[]{Values.HV});
    desc.setMinTick(.0001);
    setRuntimeDescriptor(desc);
  }

  @Override
  public int getMinBars() {
    // One extra bar because each move compares a bar with the bar before it.
    return getSettings().getInteger("period", 20) + 1;
  }

  @Override
  protected void calculateValues(DataContext ctx) {
    if (ctx == null) return;

    // Make sure we have all of the data
    List<BarSize> barSizes = getBarSizes();
    // If any requested bar size has no data yet, the whole pass returns without computing, rather
    // than producing partial values.
    if (!Util.isEmpty(barSizes)) {
      for (BarSize block : barSizes) {
        DataSeries series = ctx.getDataSeries(block);
        if (series == null || !series.hasData()) return;
      }
    }

    DataSeries series = ctx.getDataSeries(getSettings().getBarSize("barSize"));
    if (series == null) return;

    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    String method = getSettings().getString("method", "CLOSE");

    StudyHeader header = getHeader();
    boolean calculateOnBarUpdates = getSettings().isBarUpdates() || (header != null && header.requiresBarUpdates());

    // Starts at 1 because every method except HIGH_LOW reads bar i-1.
    for (int i = 1; i < series.size(); i++) {
      // Bars finished on an earlier pass keep their values. An unfinished bar is only recalculated
      // when bar updates are on in the settings or required by the header.
      if (series.isComplete(i)) continue;
      boolean complete = series.isBarComplete(i);
      if (!calculateOnBarUpdates && !complete) continue;

      double pct = 0;
      if (Util.compare(method, "CLOSE")) {
        float close = series.getClose(i);
        float prevClose = series.getClose(i-1);
        // Fractional change: a close of 102 after 100 gives 0.02.
        pct = (close-prevClose)/prevClose;
      }
      else if (Util.compare(method, "CLOSE_LN")) {
        pct = Math.log(series.getClose(i)/series.getClose(i-1));
      }
      else if (Util.compare(method, "HIGH_LOW")) {
        // A ratio, not a difference: high 105 and low 100 give 1.05; the constant offset from 1
        // does not change the standard deviation taken below.
        pct = series.getHigh(i)/series.getLow(i);
      }
      else if (Util.compare(method, "TRUE_RANGE")) {
        float prevClose = series.getClose(i-1);
        // True range as a ratio: high 104, low 101 and previous close 100 give 104/100 = 1.04.
        pct = Util.maxFloat(new float[] {series.getHigh(i), prevClose})/Util.minFloat(new float[] {series.getLow(i), prevClose});
      }
      // Stored even before the first HV so later std windows have their inputs; an unrecognised
      // method stores 0.
      series.setDouble(i, Values.PERCENT_MOVE, pct);

      if (i < period+1) continue;

      // Times 100 turns the deviation into percent, so a deviation of 0.012 becomes 1.2.
      double stdDev = series.std(i, period, Values.PERCENT_MOVE)*100;
      // With the default 254 this multiplies by about 15.94, so 1.2 becomes about 19.1.
      double hv = stdDev*Math.sqrt(period2); // Annualized HV

      series.setDouble(i, Values.HV, hv);
      // A still-forming bar is left incomplete so the next pass recomputes it; bars before the
      // first HV are never marked complete and are revisited each pass.
      series.setComplete(i, series.isBarComplete(i));
    }
  }
}
