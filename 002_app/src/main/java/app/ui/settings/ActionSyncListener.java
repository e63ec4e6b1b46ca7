/*
 * On an action event, enabled states of the owning StudySettingsPanel2 are brought up to date
 * first, then its change event is fired.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionSyncListener implements ActionListener
{
  private StudySettingsPanel2 owner;

  ActionSyncListener( StudySettingsPanel2 owner )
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
