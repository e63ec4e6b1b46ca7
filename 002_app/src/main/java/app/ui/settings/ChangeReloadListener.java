/*
 * Every Swing ChangeEvent received becomes a fireChangeEvent call on the owning
 * StudySettingsPanel2, with no other work done.
 */
package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeReloadListener implements ChangeListener
{
  private StudySettingsPanel2 owner;

  ChangeReloadListener( StudySettingsPanel2 owner )
  {
    this.owner = owner;
  }

  @Override
  public final void stateChanged( ChangeEvent event )
  {
    owner.fireChangeEvent();
  }
}
