package com.melsanex.platform.study.wilder;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Wilder's Average Directional Index. The directional movements (+DM, -DM) and the true range are
 * smoothed over the period; +DI and -DI are the smoothed movements as a percent of the smoothed
 * range, DX = 100 |+DI - -DI| / (+DI + -DI), and ADX is DX smoothed again. ADX measures the
 * strength of the trend, whatever its direction.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ADX",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ADX",
    label="LBL_ADX",
    desc="DESC_ADX",
    menu="MENU_WELLES_WILDER",
    overlay=false,
    studyOverlay=true)
public class ADX extends Study
{
  public enum Values { PDM, NDM, PDI, NDI, DX, ADX }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    addInputs(tab.addGroup(get("INPUTS")));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_ADX"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("PDI"), defaults.getGreen(), 1.0f, null, false, false, true));
    paths.addRow(new PathDescriptor("line3", get("NDI"), defaults.getRed(), 1.0f, null, false, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 40, 1, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 20, 1, 100, 1, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    exportDI(desc);
    desc.exportValue(new ValueDescriptor(Values.ADX, get("LBL_ADX"), "period"));
    desc.declarePath(Values.ADX, "line");
    desc.declarePath(Values.PDI, "line2");
    desc.declarePath(Values.NDI, "line3");
    desc.declareIndicator(Values.ADX, "ind");
    desc.setRangeKeys(Values.ADX, Values.PDI, Values.NDI);
    desc.setMaxBottomValue(0);
  }

  protected void addInputs(SettingGroup inputs)
  {
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
  }

  protected void exportDI(RuntimeDescriptor desc)
  {
    desc.exportValue(new ValueDescriptor(Values.PDI, get("PDI"), "period"));
    desc.exportValue(new ValueDescriptor(Values.NDI, get("NDI"), "period"));
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period", 14) * 3);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    if (calcDI(ctx.getDataSeries(), index) != null) ctx.getDataSeries().setComplete(index);
  }

  /**
   * Stores +DM, -DM, +DI, -DI, DX and ADX of the bar and returns ADX, or null while the period is
   * not covered (the DIs come after period bars, ADX after twice the period).
   */
  protected Double calcDI(DataSeries series, int index)
  {
    if (index < 1) return null;
    int period = getSettings().getInteger("period", 14);
    series.setDouble(index, Values.PDM, (double)series.getPositiveDM(index));
    series.setDouble(index, Values.NDM, (double)series.getNegativeDM(index));
    Double pdm = series.smma(index, period, Values.PDM);
    Double ndm = series.smma(index, period, Values.NDM);
    Double tr = series.smma(index, period, Enums.BarInput.TR);
    if (pdm == null || ndm == null || tr == null || tr == 0) return null;
    double pdi = 100 * pdm / tr, ndi = 100 * ndm / tr;
    series.setDouble(index, Values.PDI, pdi);
    series.setDouble(index, Values.NDI, ndi);
    series.setDouble(index, Values.DX, pdi + ndi == 0 ? 0 : 100 * Math.abs(pdi - ndi) / (pdi + ndi));
    if (index < 2 * period) return null;
    Double adx = series.smma(index, period, Values.DX);
    if (adx != null) series.setDouble(index, Values.ADX, adx);
    return adx;
  }
}
