/*
 * Change listener that passes its stored owner to the static AdvancedSettingsDialog.updateControls
 * on every state change; the event itself is not read.
 */
package workspace;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RefreshChangeListener
  implements ChangeListener
{
  private AdvancedSettingsDialog owner;

  RefreshChangeListener(AdvancedSettingsDialog advancedSettingsDialog)
  {
    this.owner = advancedSettingsDialog;
  }

  @Override
  public final void stateChanged(ChangeEvent e)
  {
    AdvancedSettingsDialog.updateControls(this.owner);
  }
}
