/*
 * Passes each action event on as a fireChangeEvent call on the StudySettingsPanel2 it was built
 * with, ignoring the event itself.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRefreshListener implements ActionListener
{
  private StudySettingsPanel2 owner;

  ActionRefreshListener( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed( ActionEvent event )
  {
    owner.fireChangeEvent();
  }
}
