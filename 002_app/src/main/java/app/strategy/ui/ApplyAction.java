package app.strategy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the strategy settings after prepareAction has run.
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
    owner.prepareAction();
    owner.applyStrategySettings();
  }
}
