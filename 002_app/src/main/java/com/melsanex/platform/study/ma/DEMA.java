/*
 * Declares the DEMA study, which does nothing but return DEMA as the fixed method of the shared
 * MovingAverageStudy base.
 */
package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.study.StudyHeader;

/** The double exponential moving average (DEMA) of the input. */
@StudyHeader(
    namespace="com.melsanex",
    id="DEMA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_DEMA",
    label="LBL_DEMA",
    desc="DESC_DEMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    studyOverlay=true)
public class DEMA extends MovingAverageStudy
{
  @Override
  protected Enums.MAMethod fixedMethod() { return Enums.MAMethod.DEMA; }
}
