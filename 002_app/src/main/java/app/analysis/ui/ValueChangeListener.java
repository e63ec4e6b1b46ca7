/*
 * Every change of the value spinner re-runs updateButtonStates, so OK reflects the edited
 * horizontal-line value.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ValueChangeListener implements ChangeListener
{
  private GuidePropertiesDialog dialog;

  ValueChangeListener(GuidePropertiesDialog dialog) {
    this.dialog = dialog;
  }

  public final void stateChanged(ChangeEvent event) {
    this.dialog.updateButtonStates();
  }
}
