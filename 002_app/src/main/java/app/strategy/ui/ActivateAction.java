/*
 * Starts the panel's strategy when the activate control fires, but only after a chain of checks,
 * each of which can end the handler early. The checks run in this order: a strategy context with
 * an instance must exist, a range or renko bar size is required when the study demands one, a long
 * or short choice is needed unless auto-entry applies, and the strategy must not already be
 * running. Only when every check passes does it store the direction, start the context and lock
 * the main graph.
 */
package app.strategy.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActivateAction implements ActionListener {

  // ================================================================
  // INSTANCE FIELDS
  // ================================================================

  private StrategyPanel owner;


  // ================================================================
  // CONSTRUCTION
  // ================================================================

  ActivateAction(StrategyPanel owner) {
    this.owner = owner;
  }


  // ================================================================
  // EVENT HANDLING
  // ================================================================

  @Override
  public final void actionPerformed(ActionEvent ev) {
    owner.refreshOwner();

    // A missing context or instance ends the handler silently. Every later getStrategyInstance()
    // call relies on this check having passed.
    if (owner.strategyContext == null || owner.strategyContext.getStrategyInstance() == null)
      return;

    // Determine whether to activate with auto-entry or manual mode
    boolean activateAutoEntry = owner.autoEntryButton.isSelected() &&
        owner.strategyContext.getStrategyInstance().getDescriptor().isSupportsAutoEntry();

    // Check if strategy supports long/short selection
    boolean strategySupportsLongShort = owner.strategyContext.getStrategyInstance().getDescriptor().isSupportsLongShort();

    // Validate range/renko bar type requirements
    if (owner.study.getRuntimeDescriptor().isRangeOrRenkoOnly()) {
      // Any one of the range, renko or hybrid renko bar kinds is enough. The dialog appears only
      // when the bar size is none of them.
      if (!(owner.getOwner().getBarSize().isRange() || owner.getOwner().getBarSize().isRenko() ||
            owner.getOwner().getBarSize().isHybridRenko())) {
        MOptionPane.showMessageDialog(
            owner,
            Messages.getString("MSG_RANGE_RENKO_REQD"),
            Messages.getString("TITLE_RANGE_RENKO_REQD"),
            2
        );
        return;
      }
    }

    // Require long/short selection if not auto-entry and strategy supports it
    if (!activateAutoEntry && strategySupportsLongShort) {
      // This check is reached when auto-entry is off, or when it is selected but the descriptor
      // does not support it. For example, a descriptor that supports long/short but not auto-entry
      // always needs one of the two buttons selected.
      if (!(owner.longButton.isSelected() || owner.shortButton.isSelected())) {
        MOptionPane.showMessageDialog(
            owner,
            Messages.getString("MSG_CHOOSE_LONG_SHORT"),
            Messages.getString("TITLE_CHOOSE_LONG_SHORT"),
            2
        );
        return;
      }
    }

    // Strategy is already active
    if (owner.strategyContext.isActive()) {
      // A running strategy is not started a second time. The panel only re-lays out its components
      // and refreshes its buttons.
      CommonUtils.AppLogger.warning("StrategyPanel::Activate() Strategy is active!");
      owner.layoutComponents2();
      owner.updateButtons();
      return;
    }

    // Set default long/short if not using auto-entry
    if (!owner.strategyContext.getStrategyState().getSettings().isAutoEntry()) {
      // The direction comes from the long button alone. A strategy without long/short support,
      // where neither button is selected, is therefore stored as not long.
      owner.strategyContext.getStrategyState().setLong(owner.longButton.isSelected());
    }

    // Activate strategy
    owner.strategyContext.start();
    owner.updateButtons();
    owner.setInteractive(true);
    // The main graph is locked only after start() has run, so any failed check above leaves the
    // graph unlocked.
    owner.getOwner().getMainGraph().setLocked(true);
  }
}
