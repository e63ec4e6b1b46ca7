package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Wilder's Accumulative Swing Index: the running sum of the Swing Index, 50 (C - C1 + 0.5 (C - O) +
 * 0.25 (C1 - O1)) / R x K / T, K being the larger of |H - C1| and |L - C1|, R the range term of
 * the largest of |H - C1|, |L - C1| and H - L, and T the limit move. Markets without a limit move
 * use the limit setting (0 takes three times the average true range of the period).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ASI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ASI",
    label="LBL_ASI",
    desc="DESC_ASI",
    menu="MENU_WELLES_WILDER",
    overlay=false,
    studyOverlay=true)
public class AccumulativeSwingIndex extends Study
{
  public enum Values { ASI, SI }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new DoubleDescriptor("limit", get("LIMIT_MOVE"), 0, 0, 99999, 0.01));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_ASI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_ASI"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("limit");
    desc.exportValue(new ValueDescriptor(Values.ASI, get("LBL_ASI"), "limit"));
    desc.declarePath(Values.ASI, "line");
    desc.declareIndicator(Values.ASI, "ind");
    desc.setRangeKeys(Values.ASI);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period", 14) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    double limit = getSettings().getDouble("limit", 0);
    if (limit <= 0)
    {
      Double atr = series.atr(index, getSettings().getInteger("period", 14));
      if (atr == null || atr == 0) return;
      limit = 3 * atr;
    }
    double o = series.getOpen(index), h = series.getHigh(index), l = series.getLow(index), c = series.getClose(index);
    double o1 = series.getOpen(index - 1), c1 = series.getClose(index - 1);
    double hc = Math.abs(h - c1), lc = Math.abs(l - c1), hl = h - l, co = Math.abs(c1 - o1);
    double r = hc >= lc && hc >= hl ? hc - 0.5 * lc + 0.25 * co : lc >= hc && lc >= hl ? lc - 0.5 * hc + 0.25 * co : hl + 0.25 * co;
    double si = r == 0 ? 0 : 50 * (c - c1 + 0.5 * (c - o) + 0.25 * (c1 - o1)) / r * Math.max(hc, lc) / limit;
    series.setDouble(index, Values.SI, si);
    series.setDouble(index, Values.ASI, series.getDouble(index - 1, Values.ASI, 0) + si);
    series.setComplete(index);
  }
}
