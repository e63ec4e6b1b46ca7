package app.ui;

import actions.ActionGroup2;
import chart.tools.ChartToolConstants;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;

import javax.swing.ButtonGroup;

/** Drop-down button of the Elliott wave tools. */
@SuppressWarnings("serial")
public final class WaveToolGroup extends ActionDropDownButton {
  public WaveToolGroup(ActionGroup2 group) {
    super(ChartToolConstants.IMPULSE_TOOL, group);
  }

  @Override
  protected final void initialize() {
    // One ButtonGroup keeps only one tool selected; the order matches DrawingToolMenuBuilder.
    ButtonGroup group = new ButtonGroup();
    addToPopup(popup, ChartToolConstants.IMPULSE_TOOL, group);
    addToPopup(popup, ChartToolConstants.LEADING_DIAGONAL_TOOL, group);
    addToPopup(popup, ChartToolConstants.ENDING_DIAGONAL_TOOL, group);
    addToPopup(popup, ChartToolConstants.CORRECTION_TOOL, group);
    addToPopup(popup, ChartToolConstants.TRIANGLE_TOOL, group);
    addToPopup(popup, ChartToolConstants.COMBINATION_TOOL, group);
    // Auto wave needs AUTO_LABEL as well.
    if (Entitlements.hasFeature(Feature.AUTO_LABEL)) addToPopup(popup, ChartToolConstants.AUTO_WAVE_TOOL, group);
  }
}
