/*
 * Re-checks, on each action of the show-line checkbox, whether any control in the line style
 * dialog now differs from the stored guide settings, and enables OK only in that case.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LineDialogActionListener
  implements ActionListener
{
  private LineStyleDialog dialog;

  LineDialogActionListener(LineStyleDialog lineDialog)
  {
    this.dialog = lineDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Single | evaluates every comparison, so a difference in any one of the three colors, the two
    // checkboxes or the width makes this true; the width floats are boxed so isEqual can compare
    // them.
    boolean colorChange = !CommonUtils.isEqual(this.dialog.lineColorChooser.getColor(), this.dialog.lineSettings.getLineColor()) | 
      !CommonUtils.isEqual(this.dialog.textColorChooser.getColor(), this.dialog.lineSettings.getTextColor()) | 
      !CommonUtils.isEqual(this.dialog.labelColorChooser.getColor(), this.dialog.lineSettings.getLabelColor()) | 
      this.dialog.showIndicatorCheckBox.isSelected() != this.dialog.lineSettings.isShowIndicator() | 
      this.dialog.showLineCheckBox.isSelected() != this.dialog.lineSettings.isShowLine() | 
      !CommonUtils.isEqual(Float.valueOf(this.dialog.lineWidthSpinner.getLineWidth()), Float.valueOf(this.dialog.lineSettings.getWidth()));
    boolean styleChange = !CommonUtils.isEqual(this.dialog.lineStyleCombo.getDashPattern(), this.dialog.lineSettings.getDash());
    // E.g. ticking show-line and then unticking it, with nothing else changed, disables OK again.
    this.dialog.okButton.setEnabled(colorChange | styleChange);
  }
}
