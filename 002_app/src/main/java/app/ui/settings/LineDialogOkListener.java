/*
 * Applies the dialog: copies width, dash, three colors and both checkbox states into the guide
 * settings panel, refreshes the guide, then closes the dialog.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LineDialogOkListener
  implements ActionListener
{
  private LineStyleDialog dialog;

  LineDialogOkListener(LineStyleDialog lineDialog)
  {
    this.dialog = lineDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.dialog.lineSettings.setLineWidth(this.dialog.lineWidthSpinner.getLineWidth());
    this.dialog.lineSettings.setDash(this.dialog.lineStyleCombo.getDashPattern());

    // Colors come from the choosers even when they were disabled because indicators are hidden.
    this.dialog.lineSettings.setLineColor(this.dialog.lineColorChooser.getColor());
    this.dialog.lineSettings.setLabelColor(this.dialog.labelColorChooser.getColor());
    this.dialog.lineSettings.setTextColor(this.dialog.textColorChooser.getColor());
    this.dialog.lineSettings.setShowIndicator(this.dialog.showIndicatorCheckBox.isSelected());
    this.dialog.lineSettings.setShowLine(this.dialog.showLineCheckBox.isSelected());

    // Runs after all setters so the guide refresh sees the complete set of new values.
    this.dialog.lineSettings.updateGuide();
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
