/*
 * Relays each action event from its component to the panel's notifyChanged; nothing in the event
 * is read.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FillImmediateListener implements ActionListener
{
  private SimulatedAccountPanel page;

  FillImmediateListener(SimulatedAccountPanel page)
  {
    this.page = page;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    page.notifyChanged();
  }
}
