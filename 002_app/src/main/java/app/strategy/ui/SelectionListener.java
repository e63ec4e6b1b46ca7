/*
 * Passes the account chosen in the panel's account box to the strategy context whenever the
 * selection changes.
 */
package app.strategy.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SelectionListener implements ItemListener {

  // ================================================================
  // INSTANCE FIELDS
  // ================================================================

  private StrategyPanel owner;


  // ================================================================
  // CONSTRUCTION
  // ================================================================

  SelectionListener(StrategyPanel owner) {
    this.owner = owner;
  }


  // ================================================================
  // EVENT HANDLING
  // ================================================================

  @Override
  public final void itemStateChanged(ItemEvent e) {
    // A combo box change fires DESELECTED for the old item and SELECTED for the new one. Only the
    // latter is handled, so setAccount runs once per change.
    if (e.getStateChange() != ItemEvent.SELECTED) return;

    // Account selection changed
    Object selectedAccount = owner.accountBox.getSelectedItem();
    owner.strategyContext.setAccount(selectedAccount);
  }
}
