package app.strategy.ui;

/** Reloads the panel's account list on the Swing thread after the services' accounts changed. */
final class StrategyUpdateTask implements Runnable {
  private StrategyPanel panel;

  StrategyUpdateTask(StrategyPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.loadAccounts();
  }
}
