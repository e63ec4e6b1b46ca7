/*
 * Swing drop-down of Fibonacci tools whose popup depends on the advanced Fibonacci entitlement:
 * eight tools with it, otherwise three, all under one button group.
 */
package app.ui;

import actions.ActionGroup2;
import chart.tools.ChartToolConstants;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import javax.swing.ButtonGroup;

/** Drop-down button of the Fibonacci tools. */
@SuppressWarnings("serial")
public final class FibToolGroup extends ActionDropDownButton {
  public FibToolGroup(ActionGroup2 group) {
    super(ChartToolConstants.FIB_RETRACE_TOOL, group);
  }

  @Override
  protected final void initialize() {
    // One ButtonGroup keeps only one tool selected; the order matches DrawingToolMenuBuilder.
    ButtonGroup group = new ButtonGroup();
    // The entitlement is read when initialize runs; FibToolItems makes the same check, so a tool
    // added to or removed from either branch here needs the same change there.
    if (Entitlements.hasAdvFibonacci()) {
      addToPopup(popup, ChartToolConstants.FIB_RETRACE_TOOL, group);
      addToPopup(popup, ChartToolConstants.FIB_EXT_TOOL, group);
      addToPopup(popup, ChartToolConstants.FIB_RATIO_TOOL, group);
      addToPopup(popup, ChartToolConstants.FIB_EXP_TOOL, group);
      addToPopup(popup, ChartToolConstants.FIB_FAN_TOOL, group);
      addToPopup(popup, ChartToolConstants.FIB_ARC_TOOL, group);
      addToPopup(popup, ChartToolConstants.FIB_CIRCLE_TOOL, group);
      addToPopup(popup, ChartToolConstants.FIB_TIME_TOOL, group);
    } else {
      // Without the entitlement only FIB_RETRACE_TOOL, FIB_EXT_TOOL and FIB_EXP_TOOL are offered,
      // in the same relative order as the full list.
      addToPopup(popup, ChartToolConstants.FIB_RETRACE_TOOL, group);
      addToPopup(popup, ChartToolConstants.FIB_EXT_TOOL, group);
      addToPopup(popup, ChartToolConstants.FIB_EXP_TOOL, group);
    }
  }
}
