/*
 * Declares the EMA study, which does nothing but return EMA as the fixed method of the shared
 * MovingAverageStudy base.
 */
package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.study.StudyHeader;

/** The exponential moving average (EMA) of the input. */
@StudyHeader(
    namespace="com.melsanex",
    id="EMA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_EMA",
    label="LBL_EMA",
    desc="DESC_EMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    studyOverlay=true)
public class EMA extends MovingAverageStudy
{
  @Override
  protected Enums.MAMethod fixedMethod() { return Enums.MAMethod.EMA; }
}
