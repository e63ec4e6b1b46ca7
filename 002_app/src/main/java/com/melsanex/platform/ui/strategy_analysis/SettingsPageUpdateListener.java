/*
 * Forwards every account-settings update to the page's refreshState, which enables Next.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.databean.UpdateListener;

final class SettingsPageUpdateListener implements UpdateListener
{
  private ExecutionSettingsPage page;

  SettingsPageUpdateListener(ExecutionSettingsPage page)
  {
    this.page = page;
  }

  @Override
  public final void updated()
  {
    page.refreshState();
  }
}
