/*
 * Forwards every Swing change event to notifyChanged on the SettingsPage it was built with,
 * marking that page changed.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RefreshOnChangeListener implements ChangeListener
{
  private SettingsPage host;
  RefreshOnChangeListener( final SettingsPage host )
  {
    this.host = host;
  }

  @Override
  public final void stateChanged( final ChangeEvent event )
  {
    host.notifyChanged( );
  }
}
