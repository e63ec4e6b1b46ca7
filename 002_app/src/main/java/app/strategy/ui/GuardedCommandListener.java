package app.strategy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Enters now; the enter and cancel buttons stay disabled until the entry has run. */
final class GuardedCommandListener implements ActionListener {
  private StrategyPanel owner;

  GuardedCommandListener(StrategyPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
    StrategyPanel.runEntryAction(owner);
  }
}
