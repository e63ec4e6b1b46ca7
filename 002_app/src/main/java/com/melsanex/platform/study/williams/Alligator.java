/*
 * Sets up and computes the three Alligator lines. initialize declares the inputs, paths and
 * indicators and ties each Values key to its path through shared setting keys. onLoad sets the bar
 * count from the jaw settings. calculate reads the same settings on each bar, writes each average
 * ahead of that bar, and marks a bar complete once all three lines hold a value on it.
 */
package com.melsanex.platform.study.williams;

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
 * Bill Williams' Alligator: three smoothed averages of the midpoint drawn ahead of the bars: the jaw
 * (13 bars, 8 ahead), the teeth (8 bars, 5 ahead) and the lips (5 bars, 3 ahead). Lines apart and in
 * order mean a trend; lines woven together, a market asleep.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ALLIGATOR",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ALLIGATOR",
    label="LBL_ALLIGATOR",
    desc="DESC_ALLIGATOR",
    menu="MENU_BILL_WILLIAMS",
    overlay=true,
    studyOverlay=true)
public class Alligator extends Study
{
  /**
   * Keys under which the three line values are stored in the data series and exported; calculate
   * pairs them by position with its names array.
   */
  public enum Values { JAW, TEETH, LIPS }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // Periods must be at least 1, and a shift of 0 draws a line on the bar it comes from. These
    // defaults are repeated in onLoad and in calculate's arrays, so a change belongs in all three
    // places.
    inputs.addRow(new IntegerDescriptor("jawPeriod", get("JAW_PERIOD"), 13, 1, 9999, 1), new IntegerDescriptor("jawShift", get("JAW_SHIFT"), 8, 0, 999, 1));
    inputs.addRow(new IntegerDescriptor("teethPeriod", get("TEETH_PERIOD"), 8, 1, 9999, 1), new IntegerDescriptor("teethShift", get("TEETH_SHIFT"), 5, 0, 999, 1));
    inputs.addRow(new IntegerDescriptor("lipsPeriod", get("LIPS_PERIOD"), 5, 1, 9999, 1), new IntegerDescriptor("lipsShift", get("LIPS_SHIFT"), 3, 0, 999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMMA));
    var paths = tab.addGroup(get("PATHS"));
    // The keys line, line2 and line3 are the names that declarePath links to the values below, so
    // renaming one here needs the same change there.
    paths.addRow(new PathDescriptor("line", get("JAW"), defaults.getBlue(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("TEETH"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line3", get("LIPS"), defaults.getGreen(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("JAW"), defaults.getBlue(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("TEETH"), defaults.getRed(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind3", get("LIPS"), defaults.getGreen(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings("jawPeriod", "teethPeriod", "lipsPeriod");
    desc.exportValue(new ValueDescriptor(Values.JAW, get("JAW"), "jawPeriod", "teethPeriod", "lipsPeriod"));
    desc.exportValue(new ValueDescriptor(Values.TEETH, get("TEETH"), "jawPeriod", "teethPeriod", "lipsPeriod"));
    desc.exportValue(new ValueDescriptor(Values.LIPS, get("LIPS"), "jawPeriod", "teethPeriod", "lipsPeriod"));
    desc.declarePath(Values.JAW, "line");
    desc.declarePath(Values.TEETH, "line2");
    desc.declarePath(Values.LIPS, "line3");
    desc.declareIndicator(Values.JAW, "ind");
    desc.declareIndicator(Values.TEETH, "ind2");
    desc.declareIndicator(Values.LIPS, "ind3");
    desc.setRangeKeys(Values.JAW, Values.TEETH, Values.LIPS);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults this asks for 13 * 2 + 8 = 34 bars; only the jaw settings enter the count.
    setMinBars(getSettings().getInteger("jawPeriod", 13) * 2 + getSettings().getInteger("jawShift", 8));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMMA);
    String[] names = {"jaw", "teeth", "lips"};
    Values[] lines = {Values.JAW, Values.TEETH, Values.LIPS};
    // Fallbacks for missing settings, in jaw, teeth, lips order to match names and lines; they
    // mirror the defaults in initialize.
    int[] defaults = {13, 8, 5}, shifts = {8, 5, 3};
    boolean done = true;
    for (int n = 0; n < 3; n++)
    {
      // Moving average of the bar midpoint with this line's period; a null result writes nothing
      // for this line.
      Double ma = series.ma(method, index, getSettings().getInteger(names[n] + "Period", defaults[n]), Enums.BarInput.MIDPOINT);
      // Each line is drawn shift bars ahead of the bar it is taken from, past the last bar too.
      if (ma != null) series.setDouble(index + getSettings().getInteger(names[n] + "Shift", shifts[n]), lines[n], ma);
      // The check reads this bar, not index + shift: the value here was written when bar index -
      // shift was calculated. For example, the jaw at bar 40 comes from bar 32 with the default
      // shift of 8. With a shift of 0 the value just written counts, because the write comes
      // before the check.
      if (series.getDouble(index, lines[n]) == null) done = false;
    }
    // A bar is marked complete only when every one of the three lines has reached it.
    if (done) series.setComplete(index);
  }
}
