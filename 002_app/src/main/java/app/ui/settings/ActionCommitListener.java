/*
 * On any action event, the owning StudySettingsPanel2 first recomputes which controls are enabled
 * and then notifies its change listeners.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionCommitListener implements ActionListener
{
  private StudySettingsPanel2 owner;

  ActionCommitListener( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed( ActionEvent event )
  {
    owner.updateEnabledStates();
    owner.fireChangeEvent();
  }
}
