/*
 * Reacts to a change on the custom-ratios checkbox by toggling the ratio set combo, swapping the
 * preset and custom grids, then repacking the window.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CustomRatiosChangeListener implements ChangeListener {
  private RatioSettingsPanel panel;

  CustomRatiosChangeListener(RatioSettingsPanel panel) {
    this.panel = panel;
  }

  public final void stateChanged(ChangeEvent e) {
    panel.updateRatioSetEnabled();
    panel.updateRatioPanel();
    panel.window.pack();
  }
}
