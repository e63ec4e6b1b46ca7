/*
 * When the disable-sounds check box is toggled, reapplies the page's list and button enablement
 * and reports the page as changed.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableCheckListener implements ActionListener
{
  private SoundSettingsPage page;

  DisableCheckListener(SoundSettingsPage page)
  {
    this.page = page;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    page.updateButtons();
    page.notifyChanged();
  }
}
