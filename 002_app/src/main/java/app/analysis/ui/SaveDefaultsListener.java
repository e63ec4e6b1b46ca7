/*
 * Stores the form's width, dash pattern, use-line-color flag and effective colors as the global
 * guide defaults in ChartDefaults, then re-evaluates the dialog's buttons.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.platform.common.ChartDefaults;

final class SaveDefaultsListener implements ActionListener
{
  private GuidePropertiesDialog dialog;

  SaveDefaultsListener(GuidePropertiesDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent event) {
    ChartDefaults.setGuideLineWidth(this.dialog.lineWidthCombo.getLineWidth());
    ChartDefaults.setGuideDashPattern(this.dialog.lineStyleCombo.getDashPattern());
    ChartDefaults.setGuideLineColor(this.dialog.effectiveLineColor());
    ChartDefaults.setGuideLabelColor(this.dialog.effectiveTextColor());
    ChartDefaults.setGuideUseLineColor(this.dialog.useLineColorCheck.isSelected());
    ChartDefaults.setGuideTextColor(this.dialog.effectiveLabelColor());
    // Needed because the Save Defaults state and the effective colors both depend on
    // ChartDefaults, which has just changed.
    this.dialog.updateButtonStates();
  }
}
