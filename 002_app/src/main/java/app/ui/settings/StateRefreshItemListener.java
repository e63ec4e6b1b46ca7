/*
 * On a selection only (state change 1, ItemEvent.SELECTED), tells StudySettingsPanel2 through its
 * static graphChanged that the graph changed, then recomputes enabled states and fires a change
 * event, in that order.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class StateRefreshItemListener implements ItemListener
{
  private StudySettingsPanel2 owner;

  StateRefreshItemListener( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged( ItemEvent event )
  {
    if( event.getStateChange() != 1 )
      return;
    StudySettingsPanel2.graphChanged(owner);
    owner.updateEnabledStates();
    owner.fireChangeEvent();
  }
}
