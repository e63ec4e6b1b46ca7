/*
 * Reuses the cycle-period calculation of ICyclePeriod unchanged and only changes what is shown.
 * The inherited calculate and hilbert still write every stage of each bar into the series, and
 * this study exports and plots two of them: I1, the detrender delayed three bars, and Q1, its
 * Hilbert-filtered quadrature. They are drawn as two lines with their own indicators around a
 * dashed zero guide. The minimum of 50 bars also comes from the parent's onLoad.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Ehlers' Hilbert Transform: the in-phase (I) and quadrature (Q) components of the detrended price
 * (see ICyclePeriod); Q leads I by a quarter cycle, so their crossings mark the turns of the cycle.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="HILBERT",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_HILBERT",
    label="LBL_HILBERT",
    desc="DESC_HILBERT",
    menu="MENU_JOHN_EHLERS",
    overlay=false,
    studyOverlay=true)
public class HilbertTransform extends ICyclePeriod
{

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    var paths = tab.addGroup(get("PATHS"));
    // Both lines share one label setting through "input", because the two values come from the
    // same smoothed and detrended price.
    paths.addRow(new PathDescriptor("line", get("IN_PHASE"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("QUADRATURE"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IN_PHASE"), defaults.getBlue(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("QUADRATURE"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("input");
    // Values here resolves to the parent's enum, so these keys are the very ones that hilbert
    // writes on each bar.
    desc.exportValue(new ValueDescriptor(Values.I1, get("IN_PHASE"), "input"));
    desc.exportValue(new ValueDescriptor(Values.Q1, get("QUADRATURE"), "input"));
    desc.declarePath(Values.I1, "line");
    desc.declarePath(Values.Q1, "line2");
    desc.declareIndicator(Values.I1, "ind");
    desc.declareIndicator(Values.Q1, "ind2");
    // Both keys are range keys, so the vertical scale covers the in-phase and the quadrature line
    // together.
    desc.setRangeKeys(Values.I1, Values.Q1);
  }
}
