package app.strategy.ui;

import app.ui.ChartWindow;
import app.ui.settings.StudyDialog;

import com.melsanex.platform.sdk.common.Enums.StrategyState;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the strategy settings dialog over the chart's top-level window. Exceptions, including a
 * failed ChartWindow cast, are printed and not rethrown.
 */
@SuppressWarnings("serial")
final class StrategySettingsAction extends AbstractAction {

  // ================================================================
  // INSTANCE FIELDS
  // ================================================================

  private StrategyPanel owner;


  // ================================================================
  // CONSTRUCTION
  // ================================================================

  StrategySettingsAction(StrategyPanel owner) {
    super();
    this.owner = owner;
  }


  // ================================================================
  // EVENT HANDLING
  // ================================================================

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      owner.refreshOwner();

      // Open strategy settings dialog
      StudyDialog dialog = new StudyDialog(
          (ChartWindow) owner.getOwner().getTopLevelAncestor(),
          owner.strategyContext,
          false
      );

      // Disable dialog if strategy is not inactive
      if (owner.study.getState() != StrategyState.INACTIVE) {
        // Any state other than INACTIVE leaves the dialog disabled.
        dialog.setEnabled(false);
      }

      dialog.setVisible(true);
      // Runs after setVisible returns.
      owner.layoutComponents2();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
