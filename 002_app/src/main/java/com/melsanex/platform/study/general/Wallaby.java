/*
 * Computes a slow stochastic for three bar sizes and plots them together in one panel. initialize
 * builds the settings and six paths, and ties each K and D value to one bar-size setting.
 * calculateValues then takes each bar size's own series in turn. It stores the raw stochastic
 * under a private key, averages that into K, and averages K into D. Enum order links the two
 * methods: value 2n is K and value 2n+1 is D for bar size n+1.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.BarSizeDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

/**
 * Rob Booker's Wallaby: the slow stochastic (%K the average of the raw %K over the smoothing
 * period, %D the average of %K) of three bar sizes in one plot, so the time frames can be compared
 * for agreement and divergence.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="WALLABY",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_WALLABY",
    label="LBL_WALLABY",
    desc="DESC_WALLABY",
    menu="MENU_GENERAL",
    overlay=false,
    studyOverlay=true)
public class Wallaby extends Study
{
  /**
   * Order matters: both loops find K at index 2n and D at index 2n+1, so reordering these
   * constants would swap lines.
   */
  public enum Values { K1, D1, K2, D2, K3, D3 }
  /**
   * Holds the raw stochastic for each bar size, indexed by n the same way as the bar sizes.
   */
  private enum Keys { RAW1, RAW2, RAW3 }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("kPeriod", get("K_PERIOD"), 14, 1, 999, 1), new IntegerDescriptor("smooth", get("K_SMOOTHING"), 3, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("dPeriod", get("D_PERIOD"), 3, 1, 999, 1));
    inputs.addRow(new BarSizeDescriptor("barSize1", get("TIME_FRAME1"), BarSize.getBarSize(15)));
    inputs.addRow(new BarSizeDescriptor("barSize2", get("TIME_FRAME2"), BarSize.getBarSize(30)));
    inputs.addRow(new BarSizeDescriptor("barSize3", get("TIME_FRAME3"), BarSize.getBarSize(60)));
    var paths = tab.addGroup(get("PATHS"));
    // Color n-1 serves both lines of bar size n: blue for the first, green for the second, red for
    // the third.
    Color[] colors = { defaults.getBlue(), defaults.getGreen(), defaults.getRed() };
    for (int n = 1; n <= 3; n++)
    {
      paths.addRow(new PathDescriptor("k" + n, get("K" + n), colors[n - 1], 1.0f, null, true, false, true));
      // D takes the same color as its K, with a 3 on, 3 off dash to tell them apart.
      paths.addRow(new PathDescriptor("d" + n, get("D" + n), colors[n - 1], 1.0f, new float[] {3, 3}, true, false, true));
    }
    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 80, 0, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 20, 0, 100, 1, true));

    var desc = createRD();
    desc.setLabelSettings("kPeriod", "smooth", "dPeriod", "barSize1", "barSize2", "barSize3");
    Values[] values = Values.values();
    for (int i = 0; i < values.length; i++)
    {
      // Builds the path key from the loop index: i=0 gives k1, i=1 d1, i=2 k2, and so on up to i=5
      // d3.
      String key = (i % 2 == 0 ? "k" : "d") + (i / 2 + 1);
      desc.exportValue(new ValueDescriptor(values[i], get(key.toUpperCase()), "kPeriod", "barSize" + (i / 2 + 1)));
      desc.declarePath(values[i], key);
      // Ties each value to the series of its own bar size, which is the series calculateValues
      // writes it into.
      desc.setValueSeries(values[i], "barSize" + (i / 2 + 1));
    }
    desc.setRangeKeys((Object[])values);
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(0);
  }

  /** Each bar size is calculated on its own series; bars already complete for a bar size keep their values. */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    int kPeriod = getSettings().getInteger("kPeriod", 14), smooth = getSettings().getInteger("smooth", 3), dPeriod = getSettings().getInteger("dPeriod", 3);
    Keys[] raws = Keys.values();
    Values[] values = Values.values();
    for (int n = 0; n < 3; n++)
    {
      // A bar size with no series is skipped, and the other bar sizes still compute.
      DataSeries series = ctx.getDataSeries(getSettings().getBarSize("barSize" + (n + 1)));
      if (series == null) continue;
      Values k = values[2 * n], d = values[2 * n + 1];
      for (int i = 0; i < series.size(); i++)
      {
        // The completion flag is kept on K only. It is set only after D is written for a finished
        // bar, so bars that stopped early are worked again on the next call.
        if (series.isComplete(i, k)) continue;
        Double raw = series.stochasticK(i, kPeriod);
        if (raw == null) continue;
        // Stored so the average below can read the raw values of this bar and earlier ones.
        series.setDouble(i, raws[n], raw);
        Double slowK = series.sma(i, smooth, raws[n]);
        // With the defaults 14 and 3, bars below index 16 keep no K even when the average exists.
        if (slowK == null || i < kPeriod + smooth - 1) continue;
        series.setDouble(i, k, slowK);
        // D averages the K values already stored on this bar and earlier ones, so K must be
        // written first.
        Double slowD = series.sma(i, dPeriod, k);
        if (slowD == null) continue;
        series.setDouble(i, d, slowD);
        if (series.isBarComplete(i)) series.setComplete(i, k, true);
      }
    }
  }
}
