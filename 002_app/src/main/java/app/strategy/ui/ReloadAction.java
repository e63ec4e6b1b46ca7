/*
 * Refreshes the owning panel's reference and then reloads its account list when the reload action
 * fires.
 */
package app.strategy.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
final class ReloadAction extends AbstractAction {

  // ================================================================
  // INSTANCE FIELDS
  // ================================================================

  private StrategyPanel owner;


  // ================================================================
  // CONSTRUCTION
  // ================================================================

  ReloadAction(StrategyPanel owner) {
    super();
    this.owner = owner;
  }


  // ================================================================
  // EVENT HANDLING
  // ================================================================

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Any exception from the refresh or from loading accounts is printed and not rethrown, so the
    // event handler always returns normally.
    try {
      owner.refreshOwner();
      owner.loadAccounts();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
