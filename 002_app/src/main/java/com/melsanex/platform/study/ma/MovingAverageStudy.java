package com.melsanex.platform.study.ma;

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
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * A moving average of the input, drawn over the price bars and shifted by a number of bars (a
 * positive shift moves the line to the right). The method is a setting here; the studies of one
 * method (SMA, EMA...) extend this class and fix it, and the others override calc.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MOVING_AVERAGE",
    label="LBL_MA",
    desc="DESC_MA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    studyOverlay=true)
public class MovingAverageStudy extends Study
{
  /** MA is drawn (shifted); RAW is the unshifted average that recursive averages read back. */
  public enum Values { MA, RAW }

  /**
   * The method of a one-method study (a study with its own calc names the family it belongs to);
   * null lets the user choose it.
   */
  protected Enums.MAMethod fixedMethod() { return null; }

  /** The default period. */
  protected int defaultPeriod() { return 20; }

  /** Adds the settings of a method that takes more than a period. */
  protected void addInputs(SettingGroup inputs) {}

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    if (fixedMethod() == null) inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), defaultPeriod(), 1, 9999, 1), new IntegerDescriptor("shift", get("SHIFT"), 0, -999, 999, 1));
    addInputs(inputs);

    var colors = tab.addGroup(get("PATH_INDICATOR"));
    colors.addRow(new PathDescriptor("line", get("LINE"), defaults.getLineColor(), 1.0f, null, true, true, false));
    colors.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings(labelSettings());
    desc.exportValue(new ValueDescriptor(Values.MA, get(getHeader().label()), labelSettings()));
    desc.declarePath(Values.MA, "line");
    desc.declareIndicator(Values.MA, "ind");
    desc.setRangeKeys(Values.MA);
  }

  private String[] labelSettings()
  {
    return fixedMethod() == null ? new String[] {"input", "method", "period", "shift"} : new String[] {"input", "period", "shift"};
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period", defaultPeriod()) * 2);
  }

  protected Enums.MAMethod getMethod()
  {
    return fixedMethod() != null ? fixedMethod() : getSettings().getMAMethod("method", Enums.MAMethod.SMA);
  }

  /** The average at index, or null while there are too few bars. */
  protected Double calc(DataSeries series, int index, Object input, int period)
  {
    return series.ma(getMethod(), index, period, input);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Double value = calc(series, index, getSettings().getInput("input", Enums.BarInput.CLOSE), getSettings().getInteger("period", defaultPeriod()));
    series.setDouble(index, Values.RAW, value);
    // The average is drawn shift bars later (past the last bar for the latest ones), or earlier
    // for a negative shift: shift -2 puts it at index-2.
    int shift = getSettings().getInteger("shift", 0);
    if (index + shift >= 0) series.setDouble(index + shift, Values.MA, value);
    if (value != null) series.setComplete(index);
  }
}
