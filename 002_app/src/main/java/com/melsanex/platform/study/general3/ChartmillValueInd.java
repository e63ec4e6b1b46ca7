/*
 * Turns each bar's open, high, low and close into a value chart. Each price becomes its distance
 * from a moving average of the MIDPOINT input, divided by a moving average of the TR input, both
 * using the same method and period. initialize builds the settings and declares the four exported
 * values and a drawn price bar, with high and low giving the plot range. onLoad sets the warm-up
 * bar count. calculate runs once per index, stores the four scaled prices and builds a coloured
 * PriceData bar from them and from the previous bar's stored high and low.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PriceData;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

/**
 * Calculates the ChartMill Value Indicator (CMVI).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_CHARTMILL_VALUE",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_CMVI",
  name="NAME_CHARTMILL_VALUE_INDICATOR",
  desc="DESC_CMVI",
  helpLink="http://www.studyhelp.example/studies/chartmill_value_indicator.htm",
  signals=false,
  overlay=false,
  studyOverlay=true)
public class ChartmillValueInd extends Study
{
  /**
   * Keys under which calculate stores its per-bar results; the first four are exported, while
   * PRICE_BAR holds the bar that is drawn.
   */
  enum Values { CMVO, CMVH, CMVL, CMVC, PRICE_BAR};

  @Override
  public void initialize(Defaults defaults) {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new MAMethodDescriptor(SettingKeys.methodKey1, get("METHOD"), Enums.MAMethod.SMA));
    grp.addRow(new IntegerDescriptor(SettingKeys.periodKey1, get("PERIOD"), 5, 1, 999, 1));
    grp.addRow(new PriceBarDescriptor("priceBar", get("LBL_PRICE_BAR"), null, Enums.BarInput.CLOSE, true, false));
    tab.addGroup(grp);

    grp = new SettingGroup(get("GUIDES"));
    // Because every output is divided by the TR average, the guides at +2, 0 and -2 are measured
    // in multiples of that average.
    GuideDescriptor gd = new GuideDescriptor(SettingKeys.topGuideKey1, get("TOP_GUIDE"), 2, 0, 99, 1, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);
    gd = new GuideDescriptor(SettingKeys.midGuideKey1, get("MIDDLE_GUIDE"), 0, -99, 99, 1, true);
    gd.setDash(new float[] {3,3});
    grp.addRow(gd);
    gd = new GuideDescriptor(SettingKeys.bottomGuideKey1, get("BOTTOM_GUIDE"), -2, -99, 0, 1, true);
    gd.setLineColor(defaults.getGreen());
    grp.addRow(gd);
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings(SettingKeys.methodKey1, SettingKeys.periodKey1);
    desc.exportValue(new ValueDescriptor(Values.CMVO, get("OPEN"), SettingKeys.methodKey1, SettingKeys.periodKey1));
    desc.exportValue(new ValueDescriptor(Values.CMVH, get("HIGH"), SettingKeys.methodKey1, SettingKeys.periodKey1));
    desc.exportValue(new ValueDescriptor(Values.CMVL, get("LOW"), SettingKeys.methodKey1, SettingKeys.periodKey1));
    desc.exportValue(new ValueDescriptor(Values.CMVC, get("CLOSE"), SettingKeys.methodKey1, SettingKeys.periodKey1));
    desc.declarePriceBar(Values.PRICE_BAR,"priceBar");
    desc.setRangeKeys(Values.CMVH, Values.CMVL);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // With the default period of 5 this gives 6, the same bound that calculate tests before it
    // returns early.
    int period = getSettings().getInteger(SettingKeys.periodKey1)+1;
    setMinBars(period);
  }

  protected void calculate(int index, DataContext ctx) {
    int per = getSettings().getInteger(SettingKeys.periodKey1);
    // Each index below per+1 (indexes 0 through 5 with the default) gets no values.
    if (index < per + 1) return;

    Enums.MAMethod method = getSettings().getMAMethod(SettingKeys.methodKey1);
    DataSeries series = ctx.getDataSeries();
    float c = series.getClose(index);
    float h = series.getHigh(index);
    float l = series.getLow(index);
    float o = series.getOpen(index);
    Double sma = series.ma(method, index, per, Enums.BarInput.MIDPOINT);
    Double sar = series.ma(method, index, per, Enums.BarInput.TR);

    // A null average, or a TR average of exactly zero, leaves the bar without values; the zero
    // check keeps the divisions below finite.
    if (sma == null || sar == null || sar == 0) return;
    float sarf = sar.floatValue();
    float smaf = sma.floatValue();

    // Example: a close of 105, a midpoint average of 100 and a TR average of 2.5 give
    // (105-100)/2.5 = 2, which sits on the top guide.
    c = (c - smaf) / sarf;
    h = (h - smaf) / sarf;
    l = (l - smaf) / sarf;
    o = (o - smaf) / sarf;

    series.setFloat(index, Values.CMVO, o);
    series.setFloat(index, Values.CMVH, h);
    series.setFloat(index, Values.CMVL, l);
    series.setFloat(index, Values.CMVC, c);

    // The third argument is the value used when index-1 has nothing stored. In that case ph equals
    // h and pl equals l, so neither the outside-bar test nor the inside-bar test can pass.
    float ph = series.getFloat(index - 1, Values.CMVH, h);
    float pl = series.getFloat(index - 1, Values.CMVL, l);

    // Later assignments override earlier ones. Red or green comes from the bar's direction, an
    // outside bar (higher high and lower low than the previous bar) turns blue, and an inside bar
    // or a bar with open equal to close takes the default line colour over all the others.
    Color color = null;
    if (o > c) color = X11Colors.RED;
    if (o < c) color = X11Colors.GREEN;
    if (h > ph && l < pl) color = X11Colors.BLUE;
    if ((h < ph && l > pl) || (o == c)) color = ctx.getDefaults().getLineColor();
    series.setValue(index, Values.PRICE_BAR, new PriceData(o, h, l, c, color));

    // Completion follows the underlying bar's own state, so a bar that is not yet complete stays
    // open to recalculation.
    series.setComplete(index, series.isBarComplete(index));
  }
}
