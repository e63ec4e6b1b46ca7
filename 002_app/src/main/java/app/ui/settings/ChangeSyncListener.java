/*
 * Maps each stateChanged callback straight to the owning StudySettingsPanel2's change
 * notification; enabled states are left as they are.
 */
package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeSyncListener implements ChangeListener
{
  private StudySettingsPanel2 owner;

  ChangeSyncListener( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void stateChanged( ChangeEvent event )
  {
    owner.fireChangeEvent();
  }
}
