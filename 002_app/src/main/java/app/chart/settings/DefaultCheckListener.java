/*
 * Passes default-checkbox clicks to the panel's notifyChanged, but ignores them while the panel's
 * updating flag is set during programmatic loading.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultCheckListener implements ActionListener {

  private RatioStylesPanel owner;

  DefaultCheckListener(RatioStylesPanel ratioStylesPanel) {
    owner = ratioStylesPanel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (owner.updating) return;
    owner.notifyChanged();
  }

}
