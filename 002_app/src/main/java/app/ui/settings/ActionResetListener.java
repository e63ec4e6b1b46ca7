/*
 * Each action event makes the owning StudySettingsPanel2 refresh enabled states before firing its
 * change event, so listeners see the updated controls.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionResetListener implements ActionListener
{
  private StudySettingsPanel2 owner;

  ActionResetListener( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed( ActionEvent event )
  {
    owner.updateEnabledStates();
    owner.fireChangeEvent();
  }
}
