/*
 * Keeps an optimizer dock panel in step with its analysis: each update recomputes its title, then
 * rebuilds its actions.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.databean.UpdateListener;

final class OptimizerPanelUpdateListener implements UpdateListener {
  private OptimizerPanel panel;

  OptimizerPanelUpdateListener(OptimizerPanel panel) {this.panel = panel;}

  @Override
  public void updated() {
    panel.updateTitle();
    panel.handler.rebuild();
  }
}
