/*
 * Divides the close of one instrument by the close of another on each bar and follows the ratio
 * with a moving average whose method and period are settings. calculate falls back to the
 * context's instrument for the first input, needs the second one set, skips bars where either
 * close is NaN or zero, stores RATIO, and only then averages the stored RATIO values into MA.
 */
package com.melsanex.platform.study.instrument;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The ratio of two instruments: the close of the first (the chart's by default) over the close of the
 * second.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="INSTRUMENT_RATIO",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_INSTRUMENT_RATIO",
    label="LBL_INSTRUMENT_RATIO",
    desc="DESC_INSTRUMENT_RATIO",
    menu="MENU_GENERAL",
    overlay=false,
    studyOverlay=true,
    multipleInstrument=true)
public class InstrumentRatio extends Study
{
  public enum Values { RATIO, MA }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InstrumentDescriptor("instrument1", get("INSTRUMENT1"), true, true));
    inputs.addRow(new InstrumentDescriptor("instrument2", get("INSTRUMENT2"), false, true));
    // Method and period share one row; together they choose the average that series.ma applies to
    // RATIO.
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_INSTRUMENT_RATIO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1.0f, null, false, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_INSTRUMENT_RATIO"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings("instrument1", "instrument2");
    desc.exportValue(new ValueDescriptor(Values.RATIO, get("LBL_INSTRUMENT_RATIO"), "instrument1", "instrument2"));
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "instrument1", "instrument2"));
    desc.declarePath(Values.RATIO, "line");
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.RATIO, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    desc.setRangeKeys(Values.RATIO, Values.MA);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Instrument i1 = getSettings().getInstrument("instrument1"), i2 = getSettings().getInstrument("instrument2");
    // With no first instrument set, the context's own instrument is the numerator.
    if (i1 == null) i1 = ctx.getInstrument();
    // Without a second instrument there is no divisor, so nothing is written for any bar.
    if (i2 == null) return;
    double c1 = series.getClose(index, i1), c2 = series.getClose(index, i2);
    // A zero c2 would divide by zero, and NaN marks a missing close; for example, c1 4500 and c2
    // 150 give 30.
    if (Double.isNaN(c1) || Double.isNaN(c2) || c1 == 0 || c2 == 0) return;
    series.setDouble(index, Values.RATIO, c1 / c2);
    // The average runs over RATIO values already stored, so this bar's ratio must be written
    // first; it is null while too few exist.
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, getSettings().getInteger("period", 20), Values.RATIO);
    if (ma != null) series.setDouble(index, Values.MA, ma);
    // Marked complete only once the bar is complete, as in the other instrument studies.
    if (series.isBarComplete(index)) series.setComplete(index);
  }
}
