/*
 * Plots one oscillator per daily bar: the average rate of change of the first two configured
 * instruments minus the average of the other three, scaled by 100 and coloured by sign. initialize
 * builds the settings tabs and the runtime descriptor. onLoad sets the minimum bar count from the
 * period. calculate then reads the same setting keys on every bar, so those key strings must match
 * across all three methods.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
  namespace = "com.melsanex",
  id = "ID_SECROTMOD",
  rb = "com.melsanex.platform.study.nls.strings2",
  name = "NAME_SECTOR_ROTATION_MODEL",
  label = "LBL_SECROTMOD",
  desc = "DESC_SECROTMOD",
  overlay = false,
  requiresBarUpdates = true,
  helpLink = "http://help.example/studies/sector_rotation_model.htm",
  multipleInstrument = true)
public class SectorRotationModel extends Study
{
  /**
   * The single exported value key, used for the plotted value, the bar declaration, the indicator
   * and the range keys.
   */
  enum Values {OSC};

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);

    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), BarInput.values(), BarInput.CLOSE));
    // The "period" key is read again in onLoad and calculate, so renaming it here means changing
    // those lookups too.
    grp.addRow(new IntegerDescriptor("period", get("ROC_PERIOD"), 75, 1, 999, 1));
    grp.addRow(new InstrumentDescriptor("instrument1", get("SELECT_FINANCIAL_(XLF)")));
    grp.addRow(new InstrumentDescriptor("instrument2", get("SELECT_CONSUMER_DISCRETIONARY_(XLY)")));
    grp.addRow(new InstrumentDescriptor("instrument3", get("SELECT_ENERGY_(XLE)")));
    grp.addRow(new InstrumentDescriptor("instrument4", get("SELECT_UTILITIES_(XLU)")));
    // "Instr5" breaks the naming pattern, but it is the key used by the runtime descriptor and
    // calculate, so all three must change together.
    grp.addRow(new InstrumentDescriptor("Instr5", get("SELECT_CONSUMER_STAPLES_(XLP)")));
    tab.addGroup(grp);

    tab = new SettingTab(get("COLORS"));
    sd.addTab(tab);

    grp = new SettingGroup(get("DISPLAY"));
    grp.addRow(new ColorDescriptor("upColor", get("UP_COLOR"), defaults.getGreen(), true, true));
    grp.addRow(new ColorDescriptor("downColor", get("DOWN_COLOR"), defaults.getRed(), true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("INDICATOR"), null, null, false, true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    // The value's label takes the five instrument settings, so the chosen instruments appear in
    // it.
    desc.exportValue(new ValueDescriptor(Values.OSC, get("LBL_SECROTMOD"), "instrument1", "instrument2","instrument3","instrument4","Instr5"));  
    desc.setLabelSettings("instrument1", "instrument2","instrument3","instrument4","Instr5");
    // Declares OSC as bars, links its indicator to the "ind" setting, and bases the plot range on
    // OSC alone.
    desc.declareBars(Values.OSC, null);
    desc.declareIndicator(Values.OSC, "ind");
    desc.setRangeKeys(Values.OSC);

    desc.getDefaultPlot().setFormatMK(false);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    // Requires at least "period" bars, which matches the early return in calculate.
    setMinBars(settings.getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // A lookback of period bars is needed first. With period 75, index 75 and below are skipped
    // and the first value is at index 76.
    if (index <= period) return;
    BarInput input = (BarInput)getSettings().getInput("input");
    Instrument instr1 = getSettings().getInstrument("instrument1");
    Instrument instr2 = getSettings().getInstrument("instrument2");
    Instrument instr3 = getSettings().getInstrument("instrument3");
    Instrument instr4 = getSettings().getInstrument("instrument4");
    Instrument instr5 = getSettings().getInstrument("Instr5");
    ColorInfo upColor = getSettings().getColorInfo("upColor");
    ColorInfo downColor = getSettings().getColorInfo("downColor");

    DataSeries series = ctx.getDataSeries();
    var bs = series.getBarSize();

    // Only daily bars are supported
    int bsSize = bs.getIntervalMinutes();
    // 1440 minutes is one day, so any other bar size leaves the series empty.
    if (bsSize != 1440) return;
   
    // Using rate of change to get the change in price over the last x days of each instrument. Default is 75 days.
    Double roc1 = series.roc(index, period, input, instr1);
    // A null for any instrument aborts the whole bar, so a value appears only where all five have
    // data.
    if (roc1 == null) return;
    Double roc2 = series.roc(index, period, input, instr2);
    if (roc2 == null) return;
    Double roc3 = series.roc(index, period, input, instr3);
    if (roc3 == null) return;
    Double roc4 = series.roc(index, period, input, instr4);
    if (roc4 == null) return;
    Double roc5 = series.roc(index, period, input, instr5);
    if (roc5 == null) return;

    // Average of the cyclical sectors minus average of the defensive sectors
    double defSector = (roc3+roc4+roc5)/3.0;
    // For example, if roc1=0.05 and roc2=0.03, their mean is 0.04. If roc3=0.01, roc4=0.02 and
    // roc5=0.00, defSector is 0.01. The oscillator is then 100*0.03=3.0.
    double osc = 100.0 * (((roc1+roc2)/2.0) - defSector);

    series.setDouble(index, Values.OSC, osc);
    // Zero counts as up. The two conditions exclude each other, so at most one colour is set, and
    // a disabled colour leaves the bar uncoloured.
    if (upColor.isEnabled() && osc >= 0)
      series.setBarColor(index, Values.OSC, upColor.getColor());
    if (downColor.isEnabled() && osc < 0)
      series.setBarColor(index, Values.OSC, downColor.getColor());
  }

}
