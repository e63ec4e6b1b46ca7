/*
 * Handles actions of the show-indicator checkbox: refreshes the OK button with the same change
 * test the other dialog listeners use, then enables the label and text color choosers only while
 * indicators are shown.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LineDialogDisplayListener
  implements ActionListener
{
  private LineStyleDialog dialog;

  LineDialogDisplayListener(LineStyleDialog lineDialog)
  {
    this.dialog = lineDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    // Single | evaluates every comparison; a difference in any one color, either checkbox or the
    // width is enough.
    boolean colorChange = !CommonUtils.isEqual(this.dialog.lineColorChooser.getColor(), this.dialog.lineSettings.getLineColor()) | 
      !CommonUtils.isEqual(this.dialog.textColorChooser.getColor(), this.dialog.lineSettings.getTextColor()) | 
      !CommonUtils.isEqual(this.dialog.labelColorChooser.getColor(), this.dialog.lineSettings.getLabelColor()) | 
      this.dialog.showIndicatorCheckBox.isSelected() != this.dialog.lineSettings.isShowIndicator() | 
      this.dialog.showLineCheckBox.isSelected() != this.dialog.lineSettings.isShowLine() | 
      !CommonUtils.isEqual(Float.valueOf(this.dialog.lineWidthSpinner.getLineWidth()), Float.valueOf(this.dialog.lineSettings.getWidth()));
    boolean styleChange = !CommonUtils.isEqual(this.dialog.lineStyleCombo.getDashPattern(), this.dialog.lineSettings.getDash());
    this.dialog.okButton.setEnabled(colorChange | styleChange);
    // Unticking show-indicator greys out both indicator color choosers, yet their values are still
    // compared here and saved on OK.
    this.dialog.labelColorChooser.setEnabled(this.dialog.showIndicatorCheckBox.isSelected());
    this.dialog.textColorChooser.setEnabled(this.dialog.showIndicatorCheckBox.isSelected());
  }
}
