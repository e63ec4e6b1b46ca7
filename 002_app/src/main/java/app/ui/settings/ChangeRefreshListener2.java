/*
 * Relays each Swing ChangeEvent to the owning StudySettingsPanel2 as a change notification; the
 * event's source and contents are not read.
 */
package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeRefreshListener2 implements ChangeListener
{
  private StudySettingsPanel2 owner;

  ChangeRefreshListener2( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void stateChanged( ChangeEvent event )
  {
    owner.fireChangeEvent();
  }
}
