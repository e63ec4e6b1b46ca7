/*
 * Rewrites the open tab's title as its label plus the open table's row count, e.g. "label (4)" for
 * four rows, on both start and stop callbacks.
 */
package com.melsanex.platform.ui.console;

import app.columns.Refreshable;

final class OpenSectionTitleUpdater implements Refreshable
{
  private OrderConsolePanel panel;

  OpenSectionTitleUpdater(OrderConsolePanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void stop()
  {
    refreshTitle();
  }

  @Override
  public final void start()
  {
    refreshTitle();
  }

  private void refreshTitle()
  {
    // Returns early after dispose, when the panel's models are null.
    if (panel.disposed) return;
    panel.openSection.setTitle(OrderConsolePanel.openSectionTitle() + " (" + panel.openModel.getRowCount() + ")");
    panel.dockPane.refreshTabs();
  }
}
