/*
 * Forwards every action event to the owning StudySettingsPanel2, which then notifies its own
 * change listeners; the event is not read.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionApplyListener implements ActionListener
{
  private StudySettingsPanel2 owner;

  ActionApplyListener( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed( ActionEvent event )
  {
    owner.fireChangeEvent();
  }
}
