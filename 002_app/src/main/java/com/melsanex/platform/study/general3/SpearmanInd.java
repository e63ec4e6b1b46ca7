/*
 * Computes the Spearman rank correlation between the last period input values and their order in
 * time, scaled to the range -100 to 100, and a simple moving average of it over period2 bars as
 * the signal. calculate copies the window oldest first, ranks each value by counting the values
 * below and equal to it, sums the squared differences from the time ranks, and writes SPEARMAN. It
 * then averages the stored SPEARMAN values into SIGNAL. onLoad asks for enough bars for both
 * stages.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Spearman rank correlation indicator: the rank correlation of the last period closes with time,
 * 100 (1 - 6 sum(d^2) / (n (n^2 - 1))), d being the difference between a bar's rank by price and its
 * rank by time. 100 is a steady rise, -100 a steady fall.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="SPEARMAN",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_SPEARMAN",
    label="LBL_SPEARMAN",
    desc="DESC_SPEARMAN",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true)
public class SpearmanInd extends Study
{
  public enum Values { SPEARMAN, SIGNAL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SIGNAL_PERIOD"), 3, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_SPEARMAN"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_SPEARMAN"), defaults.getBlue(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 80, -100, 100, 1, true));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -100, 100, 1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -80, -100, 100, 1, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.SPEARMAN, get("LBL_SPEARMAN"), "input", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL"), "input", "period", "period2"));
    desc.declarePath(Values.SPEARMAN, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.SPEARMAN, "ind");
    desc.setRangeKeys(Values.SPEARMAN, Values.SIGNAL);
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(-100);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // SIGNAL needs period2 SPEARMAN values, and the first of these comes at index period - 1,
    // hence the sum.
    setMinBars(getSettings().getInteger("period", 10) + getSettings().getInteger("period2", 3));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int n = getSettings().getInteger("period", 10);
    // With n below 2, n(n² - 1) is zero and the formula would divide by zero; index < n - 1 means
    // the window is not yet full.
    if (index < n - 1 || n < 2) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double[] v = new double[n];
    // v[0] is the oldest bar and v[n-1] the newest, so time rank i + 1 runs from 1 to n; a missing
    // value reads as 0.
    for (int i = 0; i < n; i++) v[i] = series.getDouble(index - n + 1 + i, input, 0);
    double d2 = 0;
    for (int i = 0; i < n; i++)
    {
      // Equal values share the mean of their ranks.
      double below = 0, equal = 0;
      for (int j = 0; j < n; j++) { if (v[j] < v[i]) below++; else if (v[j] == v[i]) equal++; }
      // Rank is one-based; for example, in 5, 3, 5 each 5 has below = 1 and equal = 2, giving rank
      // 2.5, while 3 gets 0 + 1.5 = 1.5, not 1, because equal counts the value itself.
      double rank = below + (equal + 1) / 2;
      d2 += Math.pow(rank - (i + 1), 2);
    }
    // The cast keeps n³ from overflowing int at large periods (9999³ is about 10¹²); a steadily
    // rising window has d2 = 0 and scores 100.
    series.setDouble(index, Values.SPEARMAN, 100 * (1 - 6 * d2 / (n * ((double)n * n - 1))));
    // sma returns null until enough SPEARMAN values exist, and SIGNAL stays unset until then.
    Double signal = series.sma(index, getSettings().getInteger("period2", 3), Values.SPEARMAN);
    if (signal != null) series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }
}
