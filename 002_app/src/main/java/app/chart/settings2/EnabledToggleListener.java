/*
 * Forwards each checkbox action to the owning format panel so it re-checks whether the fill colour
 * picker is enabled.
 */
package app.chart.settings2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnabledToggleListener implements ActionListener {
  private FormatSettingsPanel owner;

  EnabledToggleListener(FormatSettingsPanel component) {
    owner = component;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.updateEnabledState();
  }
}
