/*
 * Sends every action event on to the owning StudySettingsPanel2 as fireChangeEvent, without
 * recomputing which controls are enabled.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadActionListener implements ActionListener
{
  private StudySettingsPanel2 owner;

  ReloadActionListener( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed( ActionEvent event )
  {
    owner.fireChangeEvent();
  }
}
