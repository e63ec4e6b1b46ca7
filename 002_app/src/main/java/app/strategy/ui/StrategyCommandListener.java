package app.strategy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Deactivates the strategy, asking first when its open position would be closed. */
final class StrategyCommandListener implements ActionListener {
  private StrategyPanel owner;

  StrategyCommandListener(StrategyPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
    StrategyPanel.deactivate(owner);
  }
}
