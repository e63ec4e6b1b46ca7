package app.strategy.ui;

import task.AbstractTask;

/** Background task entering the strategy now. */
final class EntryActionTask extends AbstractTask {
  private StrategyPanel panel;

  EntryActionTask(StrategyPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void execute() {
    panel.runEnterNow();
  }
}
