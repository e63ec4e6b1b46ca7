/*
 * Computes the positive volume index bar by bar, along with a moving-average signal line over it.
 * initialize declares the average method and signal period settings and binds the two exported
 * values to their paths and indicators. calculate reads the PVI stored on the previous bar, so
 * each bar builds on the one before it. Within a bar, PVI is stored before the signal average is
 * taken, because that average reads the stored PVI values.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Positive Volume Index: starting at 1000, it moves with the percent change of the close on bars
 * whose volume rose and stays put otherwise; its long average (255) is the signal line.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="PVI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PVI",
    label="LBL_PVI",
    desc="DESC_PVI",
    menu="MENU_VOLUME_BASED",
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class PositiveVolumeIndex extends Study
{
  public enum Values { PVI, SIGNAL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA), new IntegerDescriptor("period", get("SIGNAL_PERIOD"), 255, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_PVI"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_PVI"), defaults.getBlue(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.PVI, get("LBL_PVI"), "method", "period"));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL"), "method", "period"));
    desc.declarePath(Values.PVI, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.PVI, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.PVI, Values.SIGNAL);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // The first bar has no previous bar, so the index starts at the base of 1000.
    double pvi = 1000;
    if (index > 0)
    {
      // If the previous bar has no stored PVI, the 1000 fallback restarts the chain at the base.
      pvi = series.getDouble(index - 1, Values.PVI, 1000);
      double prevClose = series.getClose(index - 1);
      // When volume rose, PVI is scaled by the close's percent change, e.g. 1000 with closes 50
      // then 51 becomes 1000 * 1.02 = 1020. Equal or lower volume leaves PVI unchanged. A zero
      // previous close is skipped so there is no division by zero.
      if (series.getVolume(index) > series.getVolume(index - 1) && prevClose != 0) pvi *= 1 + (series.getClose(index) - prevClose) / prevClose;
    }
    // Stored before the average below, since that average reads PVI up to this index.
    series.setDouble(index, Values.PVI, pvi);
    Double signal = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.EMA), index, getSettings().getInteger("period", 255), Values.PVI);
    // If the average yields null, SIGNAL stays empty, but the bar is still marked complete.
    if (signal != null) series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }
}
