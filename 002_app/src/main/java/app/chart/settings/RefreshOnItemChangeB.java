/*
 * Passes every AWT item state change, whatever its kind, to notifyChanged on the SettingsPage it
 * holds.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RefreshOnItemChangeB implements ItemListener
{
  private SettingsPage host;
  RefreshOnItemChangeB( final SettingsPage host )
  {
    this.host = host;
  }

  @Override
  public final void itemStateChanged( final ItemEvent event )
  {
    host.notifyChanged( );
  }
}
