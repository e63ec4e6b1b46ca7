/*
 * Sets the study to long when the long control fires, unless the strategy is running. While it
 * runs, the long and short buttons are reset from the study's stored direction instead.
 */
package app.strategy.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LongAction implements ActionListener {

  // ================================================================
  // INSTANCE FIELDS
  // ================================================================

  private StrategyPanel owner;


  // ================================================================
  // CONSTRUCTION
  // ================================================================

  LongAction(StrategyPanel owner) {
    this.owner = owner;
  }


  // ================================================================
  // EVENT HANDLING
  // ================================================================

  @Override
  public final void actionPerformed(ActionEvent ev) {
    owner.refreshOwner();

    // Long/short mode change in running strategy not allowed
    if (owner.strategyContext.isActive()) {
      // Restores both buttons from the study so a rejected click leaves no visible change.
      owner.longButton.setSelected(owner.study.isLong());
      owner.shortButton.setSelected(owner.study.isShort());
      owner.updateButtons();
      return;
    }

    // Set to Long mode
    owner.study.setLong(true);
    // Refreshes the buttons after the study holds the new direction, so they show the long choice.
    owner.updateButtons();
  }
}
