/*
 * On each toggle of use-line-color, re-evaluates the buttons and disables the label color button
 * while the box is ticked, enabling it again when cleared.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UseLineColorListener implements ActionListener
{
  private GuidePropertiesDialog dialog;

  UseLineColorListener(GuidePropertiesDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent event) {
    this.dialog.updateButtonStates();
    this.dialog.labelColorButton.setEnabled(!this.dialog.useLineColorCheck.isSelected());
  }
}
