/*
 * Each action event becomes a change notification on the owning StudySettingsPanel2; the event
 * object itself is never inspected.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener
{
  private StudySettingsPanel2 owner;

  RefreshActionListener( StudySettingsPanel2 owner)
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed( ActionEvent event )
  {
    owner.fireChangeEvent();
  }
}
