package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.PolynomialRegCh;

/**
 * The linear regression channel: the least squares line through the input of the last period bars
 * with lines the chosen number of standard deviations of the residuals above and below it (a
 * polynomial regression channel of degree 1).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="REGRESSION_CHANNEL",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_REGRESSION_CHANNEL",
    label="LBL_REGRESSION_CHANNEL",
    desc="DESC_REGRESSION_CHANNEL",
    menu="MENU_BANDS",
    overlay=true,
    studyOverlay=true)
public class RegressionChannel extends PolynomialRegCh
{
  @Override
  protected Integer fixedDegree() { return 1; }
}
