/*
 * Draws one straight regression line over the most recent bars of a chosen input, optionally
 * extended to the right by a number of future bars. Instead of producing a value per bar,
 * calculateValues recomputes the whole line from the current series each time. It clears the
 * earlier drawing first and adds the line as a figure only when the line path is enabled.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_LIN_REG",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_LINEAR_REGRESSION",
    label="LBL_LGL",
    desc="DESC_LINEAR_REG",
    helpLink="http://www.vendor.example/studies/linear_regression.htm",
    overlay=true,
    studyOverlay=true)
public class LinearRegression extends Study
{
  /**
   * LINREG is declared as the line path's key and as the range key; the line itself is drawn as a
   * figure rather than stored per bar.
   */
  enum Values { LINREG }
  /** Set the defaults for new study creations. */
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));
    // "bar" is the number of regression bars (default 40), while "bars" is the number of future
    // bars to extend (0 to 10, default 1).
    grp.addRow(new IntegerDescriptor("bar", get("REGRESSION_BARS"), 40, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("bars", get("FUTURE_BARS"), 1, 0, 10, 1));
    tab.addGroup(grp);
    grp = new SettingGroup(get("PATH"));
    grp.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    tab.addGroup(grp);

    RuntimeDescriptor rd = new RuntimeDescriptor();
    rd.declarePath(Values.LINREG, "line");
    rd.setLabelSettings("input", "bar", "bars");
    rd.setRangeKeys(Values.LINREG);
    setRuntimeDescriptor(rd);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The minimum bar count equals the regression window setting.
    setMinBars(getSettings().getInteger("bar"));
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // Remove any existing drawings before the regression line is drawn again
    clearFigures();
    int endBar = series.size() - 1;
    int bars = getSettings().getInteger("bar");
    // The window is clamped to the bars available so startBar stays at or above 0; 30 bars with a
    // setting of 40 give endBar 29, bars 29 and startBar 0.
    if (bars > endBar) bars = endBar;
    int startBar = endBar - bars;
    int futureBars = getSettings().getInteger("bars");

    // Element 0 of the result is used as the line's value at startBar and element 1 as its change
    // per bar.
    double[] regVal = IndicatorMath.linearRegressionForecast(series, endBar, bars, getSettings().getInput("input"), 0);
    // The zero multiple leaves the start value equal to element 0.
    double startValue = regVal[0] + (regVal[1] * 0);
    // Adds one step per bar across the window; a base of 100 and a step of 0.5 over 40 bars give
    // 120.
    double endValue = regVal[0] + (regVal[1] * bars);

    if (getSettings().getPath("line").isEnabled())
    {
      PathInfo pi = getSettings().getPath("line");
      // Endpoints are placed by bar start time rather than index, anchoring the line to the
      // chart's time axis.
      Coordinate start = new Coordinate(series.getStartTime(startBar), startValue);
      Coordinate end = new Coordinate(series.getStartTime(endBar), endValue);
      Line line = new Line(start, end, pi);
      // Extends the drawn line past endBar by the future bar setting.
      line.setExtendRight(futureBars);
      addFigure(line);
    }
  }
}
