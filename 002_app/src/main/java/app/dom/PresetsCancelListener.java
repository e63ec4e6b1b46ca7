/*
 * Closes the presets dialog without committing the panel, so no preset is added or saved.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PresetsCancelListener implements ActionListener
{
  private OrderPresetsDialog2 dialog;
  PresetsCancelListener(OrderPresetsDialog2 dialog)
  {
    this.dialog = dialog;
  }
  @Override
  public final void actionPerformed(final ActionEvent ae)
  {
    // Sets movable to true before hiding.
    this.dialog.movable = true;
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
