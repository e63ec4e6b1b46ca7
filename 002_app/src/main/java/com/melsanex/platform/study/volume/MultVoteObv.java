/*
 * Computes the Multiple Vote OBV, a running total in MVO. calculate compares the high, low and
 * close with the bar before. It adds a third of the volume per net vote to the previous total.
 * Because of this, bars must be calculated in index order.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Multiple Vote On Balance Volume: like OBV, but the high, the low and the close each vote on the
 * direction of the bar (+1 up, -1 down), and the volume is added in proportion to the votes: a third
 * of it per vote.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MV_OBV",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MV_OBV",
    label="LBL_MV_OBV",
    desc="DESC_MV_OBV",
    menu="MENU_VOLUME_BASED",
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class MultVoteObv extends Study
{
  public enum Values { MVO }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_MV_OBV"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_MV_OBV"), defaults.getLineColor(), null, false, true, true));

    var desc = createRD();
    // There are no inputs, so no settings go into the label.
    desc.setLabelSettings();
    desc.exportValue(new ValueDescriptor(Values.MVO, get("LBL_MV_OBV")));
    desc.declarePath(Values.MVO, "line");
    desc.declareIndicator(Values.MVO, "ind");
    desc.setRangeKeys(Values.MVO);
    desc.setFormatMK(true);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // The first bar has no previous bar to vote against, so the total starts at 0.
    double mvo = 0;
    if (index > 0)
    {
      // signum gives 0 for an unchanged price, so votes range from -3 to 3. Example: high up, low
      // up and close down give 1 vote; with volume 900 that adds 300.
      double votes = Math.signum(series.getHigh(index) - series.getHigh(index - 1)) + Math.signum(series.getLow(index) - series.getLow(index - 1)) + Math.signum(series.getClose(index) - series.getClose(index - 1));
      // A missing previous value reads as 0, so the total restarts from zero rather than failing.
      mvo = series.getDouble(index - 1, Values.MVO, 0) + series.getVolume(index) * votes / 3;
    }
    series.setDouble(index, Values.MVO, mvo);
    series.setComplete(index);
  }
}
