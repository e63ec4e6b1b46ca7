package app.strategy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancels the strategy's pending orders (the panel's Cancel button) once the chart frame shows it.
 */
final class ApplyAction implements ActionListener {

  // ================================================================
  // INSTANCE FIELDS
  // ================================================================

  private StrategyPanel owner;


  // ================================================================
  // CONSTRUCTION
  // ================================================================

  ApplyAction(StrategyPanel owner) {
    this.owner = owner;
  }


  // ================================================================
  // EVENT HANDLING
  // ================================================================

  @Override
  public final void actionPerformed(ActionEvent ev) {
    owner.refreshOwner();
    StrategyPanel.cancelAll(owner);
  }
}
