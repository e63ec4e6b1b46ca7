package com.melsanex.platform.study.wilder;

import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Wilder's Directional Movement System: the DMI crossings taken as signals only while ADX stands
 * above the trend level, so crossings in a market without a trend are skipped.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="WILDER_DMS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_WILDER_DMS",
    label="LBL_WILDER_DMS",
    desc="DESC_WILDER_DMS",
    menu="MENU_WELLES_WILDER",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class WilderStudy extends DMI
{
  @Override
  protected void addInputs(SettingGroup inputs)
  {
    super.addInputs(inputs);
    inputs.addRow(new DoubleDescriptor("trendLevel", get("TREND_LEVEL"), 25, 0, 100, 1));
  }

  @Override
  protected String[] labelSettings() { return new String[] {"period", "trendLevel"}; }

  @Override
  protected boolean isTrending(Double adx)
  {
    return adx != null && adx > getSettings().getDouble("trendLevel", 25);
  }
}
