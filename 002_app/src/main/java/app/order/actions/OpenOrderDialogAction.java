/*
 * Opens the net-position close dialog for a position summary given through setSummary. The action
 * is enabled only while that summary has a non-zero quantity.
 */
package app.order.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.dom.ClosePositionDialog3;
import app.layout.UiUtil;
import app.ui.ChartWindow;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.PositionSummary;

public final class OpenOrderDialogAction extends BaseAction {
  /**
   * The owner is kept as a ChartWindow so it can serve as the parent of the dialog and of the
   * error box.
   */
  private ChartWindow owner;
  /**
   * Null until setSummary is called; refresh keeps the action disabled until then.
   */
  private PositionSummary summary;
  
  public OpenOrderDialogAction(ChartWindow owner) {
    super(owner, ChartActions.CLOSE_NET_POSITION);
    this.owner = owner;
  }

  public void setSummary(PositionSummary summary) {
    this.summary = summary;
  }
  
  @Override
  public void reset() {
    // The dialog is Swing, so under JavaFX the action does nothing.
    if (UiUtil.isJavaFx()) return;
    try {
      // Opens a limit-order close dialog for the summary. Construction failures are printed and shown to the user.
      ClosePositionDialog3 dlg = new ClosePositionDialog3(owner, summary, OrderType.LMT);
      dlg.setVisible(true);
    } catch (MWException e) {
      e.printStackTrace();
      ComponentFactory.showError(owner, Messages.getString("MSG_ERROR_CLOSE_POSITION", e.getMessage()), Messages.getString("TITLE_CLOSE_POSITION_ERROR"));
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    // A non-zero quantity covers both long and short summaries; for example, -3 enables the action
    // and 0 does not.
    setEnabled(summary != null && summary.getQuantity() != 0);
  }
}
