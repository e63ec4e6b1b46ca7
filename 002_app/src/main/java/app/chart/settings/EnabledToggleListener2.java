/*
 * Relays each action event from its component to the panel's notifyChanged, without reading the
 * event itself.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnabledToggleListener2 implements ActionListener
{
  private SimulatedAccountPanel page;
  
  EnabledToggleListener2(SimulatedAccountPanel page)
  {
    this.page = page;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    page.notifyChanged();
  }
}
