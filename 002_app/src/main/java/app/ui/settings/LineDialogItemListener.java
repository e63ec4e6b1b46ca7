/*
 * Shared item listener for the width, dash and three color controls of the line style dialog;
 * after each change it enables OK only if some control differs from the stored guide settings.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class LineDialogItemListener
  implements ItemListener
{
  private LineStyleDialog dialog;

  LineDialogItemListener(LineStyleDialog lineDialog)
  {
    this.dialog = lineDialog;
  }

  @Override
  public final void itemStateChanged(ItemEvent event)
  {
    // Every comparison runs because | does not short-circuit; the dash pattern is tested
    // separately below.
    boolean colorChange = !CommonUtils.isEqual(this.dialog.lineColorChooser.getColor(), this.dialog.lineSettings.getLineColor()) | 
      !CommonUtils.isEqual(this.dialog.textColorChooser.getColor(), this.dialog.lineSettings.getTextColor()) | 
      !CommonUtils.isEqual(this.dialog.labelColorChooser.getColor(), this.dialog.lineSettings.getLabelColor()) | 
      this.dialog.showIndicatorCheckBox.isSelected() != this.dialog.lineSettings.isShowIndicator() | 
      this.dialog.showLineCheckBox.isSelected() != this.dialog.lineSettings.isShowLine() | 
      !CommonUtils.isEqual(Float.valueOf(this.dialog.lineWidthSpinner.getLineWidth()), Float.valueOf(this.dialog.lineSettings.getWidth()));
    boolean styleChange = !CommonUtils.isEqual(this.dialog.lineStyleCombo.getDashPattern(), this.dialog.lineSettings.getDash());
    // Changing a value back to the stored one, with nothing else changed, disables OK again.
    this.dialog.okButton.setEnabled(colorChange | styleChange);
  }
}
