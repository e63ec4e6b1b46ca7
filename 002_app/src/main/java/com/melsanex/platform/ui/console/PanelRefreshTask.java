/*
 * Runnable that asks an account table panel to refresh its accounts when it runs.
 */
package com.melsanex.platform.ui.console;

final class PanelRefreshTask implements Runnable {
   private AccountTablePanel panel;
   PanelRefreshTask(AccountTablePanel panel) {
      this.panel = panel;
   }

   @Override
   public final void run() {
      this.panel.refreshAccounts();
   }
}
