/*
 * Reacts only when an item becomes selected (ItemEvent.SELECTED is 1), so a switch that also
 * deselects another item triggers one update: enabled states first, then a change event.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRefreshListener3 implements ItemListener
{
  private StudySettingsPanel2 owner;

  ItemRefreshListener3(StudySettingsPanel2 owner)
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
