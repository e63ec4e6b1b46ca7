/*
 * Rebuilds the preset ratio checkboxes on every selection change of the ratio set combo, for both
 * select and deselect events.
 */
package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RatioSetItemListener implements ItemListener {
  private RatioSettingsPanel panel;

  RatioSetItemListener(RatioSettingsPanel panel) {
    this.panel = panel;
  }

  public final void itemStateChanged(ItemEvent e) {
    panel.rebuildRatioBoxes();
  }
}
