/*
 * Draws an overlay line that is a moving average of a chosen bar input, with the averaging method
 * and period set by the user. initialize builds one settings tab holding the input, method and
 * period rows plus line and indicator style rows. It then registers a runtime descriptor that
 * exports the TREND value and binds it to the path, the indicator and the range. onLoad sets the
 * minimum bar count from the period, and calculate writes one TREND value per bar from that index
 * on.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_MSSIT",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_MSSIT",
    name="NAME_MASS_INDEX_TREND",
    desc="DESC_MSSIT",
    menu="MENU_OSCILLATORS",
    helpLink="http://www.charting.example/studies/mass_index_trend.htm",
    signals=false,
    overlay=true,
    studyOverlay=true)
  public final class MassIndexTrend extends Study
  {
    /**
     * TREND is the single key under which each bar's result is stored, exported, drawn, labelled
     * on the axis and used for range.
     */
    enum Values { TREND }

    @Override
    public void initialize(Defaults defaults)
    {
      var sd = new SettingsDescriptor();
      var tab = new SettingTab(get("TAB_GENERAL"));
      sd.addTab(tab);
      setSettingsDescriptor(sd);

      var inputs = new SettingGroup(get("INPUTS"));
      inputs.addRow(new InputDescriptor("input", get("TREND_INPUT"), Enums.BarInput.CLOSE));
      inputs.addRow(new MAMethodDescriptor("method2", get("TREND_METHOD"), Enums.MAMethod.EMA));
      // Period defaults to 9, limited to 1..999 in steps of 1; onLoad and calculate read it back
      // by the same "period4" key, so the keys must match.
      inputs.addRow(new IntegerDescriptor("period4", get("TREND_PERIOD"), 9, 1, 999, 1));
      tab.addGroup(inputs);

      var inds = new SettingGroup(get("PATH_INDICATOR"));
      inds.addRow(new PathDescriptor("line", get("LBL_MSSI"), defaults.getLineColor(), 1.0f, null, true, false, true));
      inds.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
      tab.addGroup(inds);

      var desc = new RuntimeDescriptor();
      desc.setLabelSettings("input", "method2", "period4");
      desc.exportValue(new ValueDescriptor(Values.TREND, get("LBL_MASSIT"), "input", "method2", "period4"));
      desc.declarePath(Values.TREND, "line");
      desc.setMinTick(0.1);
      desc.declareIndicator(Values.TREND, "ind");
      desc.setRangeKeys(Values.TREND);
      setRuntimeDescriptor(desc);
    }

    @Override
    public void onLoad(Defaults defaults)
    {
      int period = getSettings().getInteger("period4");
      // Minimum bars equal the period, matching the early return in calculate.
      setMinBars(period);
    }

    @Override
    public void calculate(int index, DataContext ctx)
    {
      int period = getSettings().getInteger("period4");
      // Bars with index below the period get no TREND value; with the default 9, the first value
      // lands at index 9.
      if (index < period)
        return;

      Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
      Enums.MAMethod method = getSettings().getMAMethod("method2", Enums.MAMethod.EMA);

      DataSeries series = ctx.getDataSeries();
      // The input and method are passed with fallbacks (close, EMA) in case the settings hold
      // none, and the result is stored as series.ma returns it.
      Double mass = series.ma(method, index, period, input);
      series.setDouble(index, Values.TREND, mass);

      // Only bars that reached this point are marked complete; skipped early bars are never
      // flagged.
      series.setComplete(index);
    }
  }
