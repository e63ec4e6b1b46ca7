/*
 * Relays each action event from its component to the panel's notifyChanged; the event's content is
 * never read.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommissionListener implements ActionListener
{
  private SimulatedAccountPanel page;
  
  CommissionListener(SimulatedAccountPanel page)
  {
    this.page = page;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    page.notifyChanged();
  }
}
