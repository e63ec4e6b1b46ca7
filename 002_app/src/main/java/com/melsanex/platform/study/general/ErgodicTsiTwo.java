/*
 * Computes two ergodic oscillators and a signal line from the bar-to-bar change of a chosen price
 * input. `initialize` declares the settings, plots, guide and shading. `onLoad` sets the warm-up
 * length. `calculate` runs once per bar, storing intermediate smoothed series in the bar's
 * `DataSeries` so that later stages can average them over earlier bars. Each of two period chains
 * (1-2-3 and 4-5-6) triple-smooths the signed change and the absolute change, and 100 times their
 * ratio gives ETSI and ETSI2. The signal is a further average of ETSI.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_ETSI2",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ERGODIC_TSI2",
    desc="DESC_ETSI2",
    menu="MENU_WILLIAM_BLAU",
    label="LBL_ETSI2",
    helpLink="http://help.example/studies/ergodic_tsi2.htm",
    signals=false,
    overlay=false,
    studyOverlay=true)
public class ErgodicTsiTwo extends Study
{
  /**
   * Only ETSI2, ETSI and SIG are plotted; the other keys hold per-bar intermediate results that
   * the next smoothing stage averages over past bars.
   */
  enum Values { ETSI2, PRICE_D, ABS_PRICE_D, MA1, MA2, MA4, MA5, AMA1, AMA2, AMA4, AMA5, ETSI, SIG }

  @Override
  public void initialize(Defaults defaults) 
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    
    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // The first, second and third periods (defaults 21, 9, 9) form the chain that produces ETSI.
    grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 21, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 9, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 9, 1, 999, 1));
    // The fourth, fifth and sixth periods (defaults 17, 6, 2) form the chain that produces ETSI2;
    // their keys use different capitalisation, and onLoad and calculate must use the exact same
    // strings.
    grp.addRow(new IntegerDescriptor("period4", get("PERIOD4"), 17, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("Period5", get("PERIOD5"), 6, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("Period6", get("PERIOD6"), 2, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("Period7", get("SMOOTH_PERIOD"), 2, 1, 999, 1));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
 
    grp = tab.addGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("LBL_ETSI2"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("LBL_ETSI"), defaults.getGreen(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line3", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    
    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_ETSI2"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("LBL_ETSI"), defaults.getGreen(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("Ind3", get("SIGNAL"), defaults.getRed(), null, false, true, true));
    
    grp = tab.addGroup(get("GUIDES"));
    // Zero guide, adjustable from -999.1 to 999.1 in steps of 0.1 and drawn dashed; the fills
    // below shade the ETSI2 line above and below it.
    var gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.1, 999.1, 0.1, true);
    gd.setDash(new float[] {3,3});
    grp.addRow(gd);
    
    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    
    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3", "period4", "Period5", "Period6", "Period7", "method");
    // Only ETSI2 is exported as a value, although all nine settings feed its label.
    desc.exportValue(new ValueDescriptor(Values.ETSI2, get("LBL_ETSI2"), "input", "period", "period2", "period3", "period4", "Period5", "Period6", "Period7", "method"));
    desc.declarePath(Values.ETSI2, "line");
    desc.declarePath(Values.ETSI, "line2");
    desc.declarePath(Values.SIG, "line3");
    desc.declareIndicator(Values.ETSI2, "ind");
    desc.declareIndicator(Values.ETSI, "ind2");
    desc.declareIndicator(Values.SIG, "Ind3");
    // All three plotted values take part in scaling the axis.
    desc.setRangeKeys(Values.ETSI2, Values.ETSI, Values.SIG);
  
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int per1 = getSettings().getInteger("period");
    int per2 = getSettings().getInteger("period2");
    int per3 = getSettings().getInteger("period3");
    int per4 = getSettings().getInteger("period4");
    int per5 = getSettings().getInteger("Period5");
    int per6 = getSettings().getInteger("Period6");
    int smoothPer = getSettings().getInteger("Period7");
    // With the defaults this is max(21,17) + max(9,6) + max(9,2) + 2 + 1 = 21 + 9 + 9 + 2 + 1 = 42
    // bars, which matches the last early-return threshold in calculate.
    setMinBars(Math.max(per1, per4) + Math.max(per2, per5) + Math.max(per3, per6) + smoothPer + 1);
  }
  
  @Override
  protected void calculate(int index, DataContext ctx) 
  {
    // Bar 0 has no previous bar to difference against.
    if (index <= 0) return;
    int per1 = getSettings().getInteger("period");
    int per2 = getSettings().getInteger("period2");
    int per3 = getSettings().getInteger("period3");
    int per4 = getSettings().getInteger("period4");
    int per5 = getSettings().getInteger("Period5");
    int per6 = getSettings().getInteger("Period6");
    int smoothPer = getSettings().getInteger("Period7");
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var maMethod = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    
    DataSeries series = ctx.getDataSeries();
    // Each stage waits for the longer of its two periods, so both chains become available at the
    // same index.
    int lb1 = Math.max(per1, per4);
    int lb2 = Math.max(per2, per5);
    int lb3 = Math.max(per3, per6);
    Double ma, ama, priceD = 0.0, absPriceD = 0.0;
    
    // priceD is assigned inside the expression as the current value minus the previous one; a
    // missing input reads as 0.0.
    double absDelta = Math.abs(priceD = series.getDouble(index, input, 0.0) - series.getDouble(index - 1, input, 0.0));
    series.setDouble(index, Values.PRICE_D, priceD);
    series.setDouble(index, Values.ABS_PRICE_D, absDelta);
    
    // With the defaults the stages start at index 22 (first averages), 31 (second), 40
    // (ETSI/ETSI2) and 42 (signal), because each threshold adds the previous stage's lookback.
    if (index < lb1 + 1) return; // Not enough data yet
    ma = series.ma(maMethod, index, per1, Values.PRICE_D);
    ama = series.ma(maMethod, index, per1, Values.ABS_PRICE_D);
    Double ma4 = series.ma(maMethod, index, per4, Values.PRICE_D);
    Double ama4 = series.ma(maMethod, index, per4, Values.ABS_PRICE_D);
    
    series.setDouble(index, Values.MA1, ma);
    series.setDouble(index, Values.AMA1, ama);
    series.setDouble(index, Values.MA4, ma4);
    series.setDouble(index, Values.AMA4, ama4);

    if (index < lb1 + lb2 + 1) return; // Not enough data yet
    // The second stage averages the stored first-stage series rather than raw price, which is why
    // those values had to be written before returning.
    Double ma2 = series.ma(maMethod, index, per2, Values.MA1);
    Double ama2 = series.ma(maMethod, index, per2, Values.AMA1);
    Double ma5 = series.ma(maMethod, index, per5, Values.MA4);
    Double ama5 = series.ma(maMethod, index, per5, Values.AMA4);
    
    series.setDouble(index, Values.MA2, ma2);
    series.setDouble(index, Values.AMA2, ama2);
    series.setDouble(index, Values.MA5, ma5);
    series.setDouble(index, Values.AMA5, ama5);
    
    if (index < lb1 + lb2 + lb3 + 1) return; // Not enough data yet
    Double ma3 = series.ma(maMethod, index, per3, Values.MA2);
    Double ama3 = series.ma(maMethod, index, per3, Values.AMA2);
    Double ma6 = series.ma(maMethod, index, per6, Values.MA5);
    Double ama6 = series.ma(maMethod, index, per6, Values.AMA5);
    
    // A missing average skips the bar entirely, leaving both oscillators unset and the bar not
    // marked complete.
    if (ma3 == null || ama3 == null || ma6 == null || ama6 == null) return;
    
    // A zero absolute average means the input did not move, so the ratio is skipped and ETSI stays
    // unset for this bar; for example ma3 = 0.5 and ama3 = 2 gives 25.
    if (ama3 != 0) {
      Double val = (100 * ma3) / ama3;
      series.setDouble(index, Values.ETSI, val); 
    }
    
    if (ama6 != 0) {
      Double val2 = (100 * ma6) / ama6;
      series.setDouble(index, Values.ETSI2, val2);
    }
    
    if (index < lb1 + lb2 + lb3 + smoothPer + 1) return; // Not enough data yet
    // The signal smooths ETSI from the first chain, not ETSI2.
    Double sig = series.ma(maMethod, index, smoothPer, Values.ETSI);
    series.setDouble(index, Values.SIG, sig);
    
    // A bar is marked complete only after the signal has been written; every earlier return leaves
    // it incomplete.
    series.setComplete(index);
  }
}
