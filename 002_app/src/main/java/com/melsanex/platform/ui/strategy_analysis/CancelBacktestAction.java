/*
 * Handles Cancel on the backtest progress dialog. It passes the cancelling message and 1 to the
 * progress dialog, then marks the runner as cancelled.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.component.CancelCallback;
import com.melsanex.platform.ui.component.ProgressDialog;

final class CancelBacktestAction implements CancelCallback {

  private ProgressDialog progress;
  private BackTestRunner owner;

  CancelBacktestAction(BackTestRunner owner, ProgressDialog progress) {
    this.owner = owner;
    this.progress = progress;
  }

  @Override
  public final void onCancel()
  {
    progress.priceChangedFor(Messages.getString("PROGRESS_BACKTEST_CANCELLING"), 1);
    owner.setCancelled(true);
    // A runner with no active loader only keeps the flag; otherwise the loader is also stopped.
    if (owner.activeLoader != null) owner.activeLoader.stop();
  }
}
