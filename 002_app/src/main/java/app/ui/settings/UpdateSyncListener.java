/*
 * On each updated call, the owning StudySettingsPanel2 recomputes enabled states before firing its
 * change event to listeners.
 */
package app.ui.settings;

import com.melsanex.platform.databean.UpdateListener;

final class UpdateSyncListener implements UpdateListener
{
  private StudySettingsPanel2 owner;

  UpdateSyncListener( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void updated()
  {
    owner.updateEnabledStates();
    owner.fireChangeEvent();
  }
}
