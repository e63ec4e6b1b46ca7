/*
 * Copies the auto-entry button's state into the strategy instance's settings, but only while the
 * strategy is not running. While it runs, the long, short and auto-entry buttons are reset from
 * the stored state instead.
 */
package app.strategy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoEntryAction implements ActionListener {

  // ================================================================
  // INSTANCE FIELDS
  // ================================================================

  private StrategyPanel owner;


  // ================================================================
  // CONSTRUCTION
  // ================================================================

  AutoEntryAction(StrategyPanel owner) {
    this.owner = owner;
  }


  // ================================================================
  // EVENT HANDLING
  // ================================================================

  @Override
  public final void actionPerformed(ActionEvent ev) {
    owner.refreshOwner();

    // Auto-entry mode change in running strategy not allowed
    if (owner.strategyContext.isActive()) {
      // Undoes the click by copying the stored direction and auto-entry flag back onto the three
      // buttons. The UI therefore never shows a change that was not applied.
      owner.longButton.setSelected(owner.study.isLong());
      owner.shortButton.setSelected(owner.study.isShort());
      owner.autoEntryButton
          .setSelected(owner.strategyContext.getStrategyInstance().getSettings().isAutoEntry());
      owner.updateButtons();
      return;
    }

    // Enable/disable auto-entry
    owner.strategyContext.getStrategyInstance().getSettings().setAutoEntry(owner.autoEntryButton.isSelected());
    // Runs after the setting is stored, so the refreshed buttons reflect the new auto-entry value.
    owner.updateButtons();
  }
}
