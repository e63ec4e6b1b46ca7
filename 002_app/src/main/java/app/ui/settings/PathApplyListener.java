/*
 * Copies every control of the Swing settings dialog into its settings object when the action
 * fires, then resets the settings, updates the path, and hides and disposes of the dialog.
 * Colour-policy, shade-type and show-as-bars values are written only when the settings' descriptor
 * supports them, so options it does not support keep the values they already had.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PathApplyListener implements ActionListener {
  private PathSettingsDialog dialog;

  PathApplyListener(final PathSettingsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Every control value is written back into settings here; reset and updatePath below
    // run only after all setters.
    dialog.settings.setShowPoints(dialog.showPointsCheck.isSelected());
    dialog.settings.setShowPath(dialog.showPathCheck.isSelected());
    dialog.settings.setDash(dialog.lineStyleChooser.getDashPattern());
    dialog.settings.setLineWidth(dialog.lineWidthChooser.getLineWidth());
    dialog.settings.setColor1(dialog.mainColor.getColor());

    // The colour-policy block runs only with descriptor support and an existing combo; otherwise
    // the gradient centre and colours 2 to 4 keep their old values.
    if(dialog.settings.getDescriptor().isSupportsColorPolicy() && dialog.colorPolicyCombo != null) {
      dialog.settings.setColorPolicy((Enums.ColorPolicy)dialog.colorPolicyCombo.getSelectedItem());
      Double g = null;
      // A centre is parsed only for GRADIENT with automatic unchecked; every other case leaves g
      // null and stores null.
      if(dialog.settings.getColorPolicy() == Enums.ColorPolicy.GRADIENT && !dialog.automaticCheck.isSelected()) {
        String s = CommonUtils.trim(dialog.gradientCenterField.getText());
        g = CommonUtils.toDouble(s);
        if (CommonUtils.isEmpty(s)) g = null;
      }
      dialog.settings.setGradientCenter(g);
      dialog.settings.setColor2(dialog.downColor.getColor());
      dialog.settings.setColor3(dialog.positiveColor.getColor());
      dialog.settings.setColor4(dialog.negativeColor.getColor());
    }
    // The shade type is written under the same two conditions as the policy: descriptor support
    // and an existing combo.
    if(dialog.settings.getDescriptor().isSupportsShadeType() && dialog.shadeTypeCombo != null)
      dialog.settings.setShadeType((Enums.ShadeType)dialog.shadeTypeCombo.getSelectedItem());

    dialog.settings.setPointType(dialog.pointChooser.getPointType());
    dialog.settings.setPointSize((Enums.Size)dialog.sizeCombo.getSelectedItem());
    dialog.settings.setShowAllPoints(dialog.showAllCheck.isSelected());
    dialog.settings.setMaxPoints(CommonUtils.toInt(dialog.maxPointsSpinner.getValue()));
    dialog.settings.setEnabled(dialog.displayCheck.isSelected());
    if (dialog.settings.getDescriptor().isSupportsShowAsBars()) {
      dialog.settings.setShowAsBars(dialog.showAsBarsCheck.isSelected());
      // Auto width stores null; otherwise the spinner value is converted with toInt, so a spinner
      // at 7 stores fixed width 7.
      dialog.settings.setFixedWidth(dialog.autoWidthCheck.isSelected() ? null : CommonUtils.toInt(dialog.barWidthSpinner.getValue()));
    }
    dialog.settings.reset();
    dialog.settings.updatePath();
    // The dialog is hidden and then disposed of only once the settings hold the new values.
    dialog.setVisible(false);
    dialog.dispose();
  }
}
