/*
 * Any item change on one of the drop-downs re-runs the dialog's updateButtonStates, keeping OK and
 * Save Defaults in step with the form.
 */
package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemChangeListener implements ItemListener
{
  private GuidePropertiesDialog dialog;

  ItemChangeListener(GuidePropertiesDialog dialog) {
    this.dialog = dialog;
  }

  public final void itemStateChanged(ItemEvent event) {
    this.dialog.updateButtonStates();
  }
}
