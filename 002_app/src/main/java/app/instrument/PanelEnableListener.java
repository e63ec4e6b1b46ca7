/*
 * Recomputes the panel's enabled controls when its secondary-time checkbox toggles; it writes
 * nothing to the bean.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelEnableListener implements ActionListener {
  private DailyHoursPanel panel;

  PanelEnableListener(final DailyHoursPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent ae) {
    panel.updateEnabledState();
  }
}
