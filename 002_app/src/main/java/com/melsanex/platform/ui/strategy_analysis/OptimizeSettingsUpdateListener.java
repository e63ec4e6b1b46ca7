/*
 * Relays each update from the optimize settings panel to OptimizeSettingsPanel2.refresh, which
 * re-enables the wizard's Next button.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.databean.UpdateListener;

final class OptimizeSettingsUpdateListener implements UpdateListener {
  private OptimizeSettingsPanel2 panel;

  OptimizeSettingsUpdateListener(OptimizeSettingsPanel2 panel) {
    this.panel = panel;
  }

  @Override
  public final void updated() {
    panel.refresh();
  }
}
