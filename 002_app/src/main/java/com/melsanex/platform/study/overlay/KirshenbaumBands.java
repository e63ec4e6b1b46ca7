/*
 * Plots a moving average of a chosen bar input with a top and a bottom band set at that average
 * plus and minus a linear-regression standard error times a user factor. initialize builds the
 * settings tabs and a runtime descriptor that binds the three Values keys to their paths and
 * indicators. onLoad sets the warm-up bar count. calculate runs per bar index: it reads the
 * settings, stores the average, and once enough bars exist stores both bands and marks the bar
 * complete. The setting keys are plain strings that must match across all three methods.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
import com.melsanex.platform.study.general.IndicatorMath;

@StudyHeader(
    namespace="com.melsanex", 
    id="ID_KHBB", 
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_KHBB", 
    name="NAME_KIRSHENBAUM_BANDS",
    desc="DESC_KHBB", 
    menu="MENU_BANDS", 
    helpLink="http://www.help.example/studies/kirshenbaum_bands.htm", 
    signals=false, 
    overlay=true,
    studyOverlay=true)
public class KirshenbaumBands extends Study
{
  /**
   * Keys under which calculate stores its three outputs; declarePath and declareIndicator bind
   * each key to one path row and one indicator row.
   */
  static enum Values { TB, MA, BB };

  @Override
  public void initialize(Defaults defaults) 
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    grp.addRow(new IntegerDescriptor("period", get("MA_PERIOD"), 30, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("SE_PERIOD"), 20, 1, 999, 1));
    // The factor defaults to 1 and ranges from 0 to 10.01; at 0 both bands coincide with the
    // average.
    grp.addRow(new DoubleDescriptor("StdErr", get("STD_ERROR_FAC"), 1, 0.0, 10.01, 0.01));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("TOP"), defaults.getRed(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("MA"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line3", get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, false, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("TOP"), defaults.getRed(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("Ind3", get("BOTTOM"), defaults.getGreen(), null, false, true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    // The same five settings appear in the label and in the exported TB value.
    desc.setLabelSettings("input", "method", "period", "period2", "StdErr");	
    desc.exportValue(new ValueDescriptor(Values.TB, get("LBL_KHBB"), "input", "method", "period", "period2", "StdErr"));
    desc.declarePath(Values.TB, "line");
    desc.declarePath(Values.MA, "line2");
    desc.declarePath(Values.BB, "line3");
    desc.declareIndicator(Values.TB, "ind"); 
    desc.declareIndicator(Values.MA, "ind2"); 
    desc.declareIndicator(Values.BB, "Ind3"); 
    desc.setRangeKeys(Values.TB, Values.MA, Values.BB);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults) 
  {
    // With the defaults, 30 plus 20 gives 50 minimum bars, the same threshold the band guard in
    // calculate uses.
    setMinBars(getSettings().getInteger("period")+getSettings().getInteger("period2"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int ma = getSettings().getInteger("period");
    int len = getSettings().getInteger("period2");
    // No average is attempted before the period is reached; with period 30 the earliest possible
    // value is at index 30.
    if (index < ma) return;
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);

    double factor = getSettings().getDouble("StdErr");

    DataSeries series = ctx.getDataSeries();
    Double avg = series.ma(method, index, ma, input);
    // A null average leaves the bar with no middle line and no bands.
    if (avg == null) return;

    // Stored before the band guard, so the middle line starts at index period while the bands
    // start later.
    series.setDouble(index, Values.MA, avg);

    // The bands wait a further period2 bars; with 30 and 20 they first appear at index 50.
    if (index < (ma + len)) return;

    double stdError = IndicatorMath.linearRegressionStdError(series, index, len, input);

    // Bands sit at the moving average plus/minus the scaled standard error
    double value = avg + (stdError * factor);
    series.setDouble(index, Values.TB, value);

    // Mirror of the top band, for example avg 100, stdError 2 and factor 1.5 give a top of 103 and
    // a bottom of 97.
    value = avg - (stdError * factor);
    series.setDouble(index, Values.BB, value);

    // Only bars that got both bands reach this call; earlier bars return early and stay
    // incomplete.
    series.setComplete(index);
  }
}
