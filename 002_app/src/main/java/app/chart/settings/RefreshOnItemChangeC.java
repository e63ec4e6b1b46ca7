/*
 * Marks its SettingsPage changed by calling notifyChanged for each AWT item event, ignoring the
 * event's contents.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RefreshOnItemChangeC
    implements ItemListener
{
  private SettingsPage host;

  RefreshOnItemChangeC( SettingsPage host )
  {
    this.host = host;
  }

  @Override
  public final void itemStateChanged( ItemEvent event )
  {
    host.notifyChanged( );
  }
}
