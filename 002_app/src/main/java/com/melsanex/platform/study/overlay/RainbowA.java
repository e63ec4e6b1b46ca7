/*
 * Computes ten moving averages in a chain on every bar: the first averages the chosen input, and
 * each later one averages the one before it, all with the same method and period. Only the first
 * four get paths, and only the first is exported as a value. Each of the ten is stored on a bar
 * once it can be formed.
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
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Rainbow moving averages: ten averages, each the average of the one before (AVG1 the average of the
 * input), which fan out like a rainbow in a trend. This study draws the first four; RainbowB and
 * RainbowC draw the others.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_RBA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_RBA",
    label="LBL_RBA",
    desc="DESC_RBA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    studyOverlay=true)
public class RainbowA extends Study
{
  /**
   * Declared in chain order, and calculate relies on this order because each average takes the one
   * before it as input.
   */
  enum Values { AVG1, AVG2, AVG3, AVG4, AVG5, AVG6, AVG7, AVG8, AVG9, AVG10 }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    // Defaults to 2 within 1 to 999; the same value is used for every average in the chain.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 2, 1, 999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("AVG1"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("AVG2"), defaults.getOrange(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line3", get("AVG3"), defaults.getYellow(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line4", get("AVG4"), defaults.getGreen(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("AVG1"), defaults.getRed(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings("method", "input", "period");
    desc.exportValue(new ValueDescriptor(Values.AVG1, get("AVG1"), "method", "input", "period"));
    desc.declarePath(Values.AVG1, "line");
    desc.declarePath(Values.AVG2, "line2");
    desc.declarePath(Values.AVG3, "line3");
    desc.declarePath(Values.AVG4, "line4");
    desc.declareIndicator(Values.AVG1, "ind");
    desc.setRangeKeys(Values.AVG1, Values.AVG2, Values.AVG3, Values.AVG4);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Ten stretches of the period, one for each chained average.
    setMinBars(getSettings().getInteger("period", 2) * 10);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);
    int period = getSettings().getInteger("period", 2);
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    // Each pass averages the current input at this index and stores the result under v. It then
    // makes v the input of the next pass, so AVG2 is an average of AVG1, AVG3 an average of AVG2,
    // and so on.
    for (Values v : Values.values())
    {
      Double ma = series.ma(method, index, period, input);
      // Once an average cannot be formed, the later ones cannot be formed either. The averages
      // already stored at this index stay, but the bar is left incomplete.
      if (ma == null) return;
      series.setDouble(index, v, ma);
      input = v;
    }
    series.setComplete(index);
  }
}
