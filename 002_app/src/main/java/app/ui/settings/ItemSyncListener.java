/*
 * Ignores deselection events (only state change 1, ItemEvent.SELECTED, passes), then has the
 * owning StudySettingsPanel2 refresh enabled states and fire a change event.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemSyncListener implements ItemListener
{
  private StudySettingsPanel2 owner;

  ItemSyncListener( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged( ItemEvent event )
  {
    if( event.getStateChange() != 1 )
      return;
    owner.updateEnabledStates();
    owner.fireChangeEvent();
  }
}
