package app.ui;

import com.melsanex.platform.service.ServiceHome;

import task.AbstractTask;

/** Loads the trade history of the simulated account and of every connected service at start. */
final class ConsoleTradeHistoryTask extends AbstractTask {
  @Override
  public final void execute() {
    ServiceHome.loadSimulatedHistory();
  }
}
