/*
 * Forwards every action event to the BarSettingsPanel given at construction by calling its save
 * method; the event itself is ignored.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HostActionListener
  implements ActionListener
{
  private BarSettingsPanel host;

  HostActionListener(BarSettingsPanel host)
  {
    this.host = host;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.host.save();
  }
}
