/*
 * Each updated callback is forwarded as a change notification on the owning StudySettingsPanel2,
 * with no other work done.
 */
package app.ui.settings;

import com.melsanex.platform.databean.UpdateListener;

final class UpdateRefreshListener implements UpdateListener
{
  private StudySettingsPanel2 owner;

  UpdateRefreshListener( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void updated()
  {
    owner.fireChangeEvent();
  }
}
