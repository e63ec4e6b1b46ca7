package app.strategy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the strategy's position now (cancelling its orders first). */
final class StrategyResetListener implements ActionListener {
  private StrategyPanel owner;

  StrategyResetListener(StrategyPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
    StrategyPanel.runStrategyAction(owner);
  }
}
