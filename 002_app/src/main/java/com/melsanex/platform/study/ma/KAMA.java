/*
 * Fixes the moving average study's method to KAMA, which hides the method setting and drops it
 * from the label. It also lowers the default period from 20 to 10, which the period setting and
 * the bars to load pick up.
 */
package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.study.StudyHeader;

/** Kaufman's adaptive moving average (KAMA) of the input. */
@StudyHeader(
    namespace="com.melsanex",
    id="KAMA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_KAMA",
    label="LBL_KAMA",
    desc="DESC_KAMA",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    studyOverlay=true)
public class KAMA extends MovingAverageStudy
{
  @Override
  protected Enums.MAMethod fixedMethod() { return Enums.MAMethod.KAMA; }

  @Override
  protected int defaultPeriod() { return 10; }
}
