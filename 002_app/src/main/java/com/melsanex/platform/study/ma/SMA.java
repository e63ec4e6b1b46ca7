/*
 * Fixes the moving average study's method to SMA, which hides the method setting and drops it from
 * the label; input, period and shift work as in the base study.
 */
package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.study.StudyHeader;

/** The simple moving average (SMA) of the input. */
@StudyHeader(
    namespace="com.melsanex",
    id="SMA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_SMA",
    label="LBL_SMA",
    desc="DESC_SMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    studyOverlay=true)
public class SMA extends MovingAverageStudy
{
  @Override
  protected Enums.MAMethod fixedMethod() { return Enums.MAMethod.SMA; }
}
