/*
 * Computes, on each bar, the close of the first instrument minus the close of the second
 * multiplied by a ratio setting, and follows the spread with a moving average. calculate takes the
 * context's instrument when the first input is empty, writes nothing without a second instrument,
 * skips bars where either close is NaN or zero, stores SPREAD, and then averages the stored SPREAD
 * values into MA. A dashed zero guide marks where the two legs balance.
 */
package com.melsanex.platform.study.instrument;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The spread of two instruments: the close of the first (the chart's by default) less the close of the
 * second times the ratio.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="SPREAD",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_SPREAD",
    label="LBL_SPREAD",
    desc="DESC_SPREAD",
    menu="MENU_GENERAL",
    overlay=false,
    studyOverlay=true,
    multipleInstrument=true)
public class Spread extends Study
{
  public enum Values { SPREAD, MA }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InstrumentDescriptor("instrument1", get("INSTRUMENT1"), true, true));
    inputs.addRow(new InstrumentDescriptor("instrument2", get("INSTRUMENT2"), false, true));
    // The ratio defaults to 1 and runs from 0.0001 to 99999 in steps of 0.0001, so it is never
    // zero or negative through this input.
    inputs.addRow(new DoubleDescriptor("ratio", get("RATIO"), 1, 0.0001, 99999, 0.0001));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_SPREAD"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1.0f, null, false, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_SPREAD"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    // The zero line lies between -999 and 999 with steps of 0.1, and its dash is set before the
    // row is added.
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("instrument1", "instrument2", "ratio");
    desc.exportValue(new ValueDescriptor(Values.SPREAD, get("LBL_SPREAD"), "instrument1", "instrument2", "ratio"));
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "instrument1", "instrument2", "ratio"));
    desc.declarePath(Values.SPREAD, "line");
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.SPREAD, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    desc.setRangeKeys(Values.SPREAD, Values.MA);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Instrument i1 = getSettings().getInstrument("instrument1"), i2 = getSettings().getInstrument("instrument2");
    // With no first instrument set, the context's own instrument is the first leg.
    if (i1 == null) i1 = ctx.getInstrument();
    // Without a second instrument there is no spread, so no bar gets a value.
    if (i2 == null) return;
    double c1 = series.getClose(index, i1), c2 = series.getClose(index, i2);
    // Either close being NaN or zero leaves the bar empty, even though only c2 enters a product
    // here.
    if (Double.isNaN(c1) || Double.isNaN(c2) || c1 == 0 || c2 == 0) return;
    // For example, c1 100, c2 45 and ratio 2 give 100 - 90 = 10.
    series.setDouble(index, Values.SPREAD, c1 - c2 * getSettings().getDouble("ratio", 1));
    // The average reads SPREAD values already stored, including this bar's, and returns null until
    // it has enough of them.
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, getSettings().getInteger("period", 20), Values.SPREAD);
    if (ma != null) series.setDouble(index, Values.MA, ma);
    // A bar still forming is written but not marked complete.
    if (series.isBarComplete(index)) series.setComplete(index);
  }
}
