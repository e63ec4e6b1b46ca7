/*
 * Turns each action event into a change notification from the owning StudySettingsPanel2; enabled
 * states are not recomputed here.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionNotifyListener implements ActionListener
{
  private StudySettingsPanel2 owner;

  ActionNotifyListener( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed( ActionEvent event )
  {
    owner.fireChangeEvent();
  }
}
