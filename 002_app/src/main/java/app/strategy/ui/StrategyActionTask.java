package app.strategy.ui;

import javax.swing.SwingUtilities;

import task.AbstractTask;

/** Background task closing the strategy's position at market, then refreshing the panel. */
final class StrategyActionTask extends AbstractTask {
  private StrategyPanel panel;

  StrategyActionTask(StrategyPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void execute() {
    if (panel.strategyContext == null) return;
    panel.strategyContext.flatten();
    SwingUtilities.invokeLater(() -> {
      panel.updateButtons();
      panel.updateLabels();
    });
  }
}
