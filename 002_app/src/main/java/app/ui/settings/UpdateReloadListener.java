/*
 * Every updated call becomes fireChangeEvent on the owning StudySettingsPanel2; enabled states are
 * left unchanged here.
 */
package app.ui.settings;

import com.melsanex.platform.databean.UpdateListener;

final class UpdateReloadListener implements UpdateListener
{
  private StudySettingsPanel2 owner;

  UpdateReloadListener( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void updated()
  {
    owner.fireChangeEvent();
  }
}
