/*
 * Fixes the moving average study's method to WMA, which hides the method setting and drops it from
 * the label; input, period and shift work as in the base study.
 */
package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.study.StudyHeader;

/** The weighted moving average (WMA) of the input. */
@StudyHeader(
    namespace="com.melsanex",
    id="WMA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_WMA",
    label="LBL_WMA",
    desc="DESC_WMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    studyOverlay=true)
public class WMA extends MovingAverageStudy
{
  @Override
  protected Enums.MAMethod fixedMethod() { return Enums.MAMethod.WMA; }
}
