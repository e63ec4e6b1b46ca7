/*
 * Plots Chande's QStick: a moving average, of a selectable method, of each bar's close less open.
 * calculate stores the body of every bar in the helper value BODY before asking the series for the
 * average, so the average reads bodies stored on this call or earlier ones. The two fills shade
 * the line against a fixed zero level.
 */
package com.melsanex.platform.study.chande;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Chande's QStick: the moving average of close - open over the period. Above zero the bars have
 * mostly closed higher than they opened.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="QSTICK",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_QSTICK",
    label="LBL_QSTICK",
    desc="DESC_QSTICK",
    menu="MENU_TUSHAR_CHANDE",
    overlay=false,
    studyOverlay=true)
public class QStick extends Study
{
  /**
   * QSTICK is the plotted output, and BODY is the per-bar input that the average is taken over.
   */
  public enum Values { QSTICK, BODY }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 8, 1, 999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_QSTICK"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_QSTICK"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var shading = tab.addGroup(get("SHADING"));
    // These fills use the fixed level 0.0 rather than the middle guide, so moving the guide does
    // not move the shading.
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.QSTICK, get("LBL_QSTICK"), "method", "period"));
    desc.declarePath(Values.QSTICK, "line");
    desc.declareIndicator(Values.QSTICK, "ind");
    desc.setRangeKeys(Values.QSTICK);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The minimum is twice the period, for example 16 for the default 8.
    setMinBars(getSettings().getInteger("period", 8) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // The body is stored on every bar, including those before a full period, so that the average
    // has earlier bodies to read once enough exist.
    series.setDouble(index, Values.BODY, (double)(series.getClose(index) - series.getOpen(index)));
    Double q = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, getSettings().getInteger("period", 8), Values.BODY);
    // When ma yields null, the bar is left without QSTICK and is not marked complete. Once it
    // yields a value, for example an SMA over bodies 1, -2, 3 and 0 with period 4, giving 0.5,
    // that value is stored.
    if (q == null) return;
    series.setDouble(index, Values.QSTICK, q);
    series.setComplete(index);
  }
}
