/*
 * Closes all positions in one instrument, either across all accounts or in one account. The
 * instrument is set explicitly, or else it is worked out from the owner window, and the account id
 * is optional. reset() confirms with the user if required, then submits the close. Afterwards it
 * refreshes this action and the owner's reverse-position action, so both reflect the new position.
 * refresh() enables the action only while there is a position to close.
 */
package app.order.actions;

import actions.ActionGroup2;
import actions.BaseAction;
import actions.UiAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.ui.ChartFrame;
import app.dom.OrderPanel;
import app.layout.UiUtil;
import app.ui.ClientWarningDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

public final class ClosePositionsByInstrumentAction extends BaseAction {
  private MWInstrument instrument;
  /**
   * A blank or null value means no account filter: closePositions gets a null account.
   */
  private String accountId;
  
  public ClosePositionsByInstrumentAction(Object owner) {
    super(owner, ChartActions.CLOSE_INSTRUMENT);
  }
  
  public void setInstrument(MWInstrument instrument) {
    this.instrument = instrument;
  }
  
  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }
  
  @Override
  public void reset() {
    var instr = getInstrument();
    // With no instrument there is nothing to close, so the action does nothing.
    if (instr == null) return;
    // The confirmation and error paths use Swing dialogs, so under JavaFX the action stops here.
    if (UiUtil.isJavaFx()) return;
    if (ChartDefaults.isShowGrid()) {
      var msg = Messages.getString("MSG_CLOSE_INSTRUMENT", instr.getSymbolDisplay());
      var title = Messages.getString("TITLE_CLOSE_INSTRUMENT", instr.getSymbolDisplay());
      var dlg = new ClientWarningDialog(getContainer(), title, msg);
      dlg.setVisible(true);
      if (!dlg.isAccepted()) return;
    }
    // Closing and the follow-up refreshes run inside the submitted task, so the state is rechecked
    // only after closePositions returns or fails.
    Context.submitTask(() -> {
        try {
          if (CommonUtils.isBlank(accountId)) {
            ServiceHome.closePositions(null, instr);
          } else {
            ServiceHome.closePositions(ServiceHome.findAccount(accountId), instr);
          }
        } catch (MWException e) {
          ComponentFactory.showError(getContainer(), e.getMessage(), Messages.getString("TITLE_E_CLOSE_POSITION"));
        }
        // Runs on success and on failure alike, because the catch does not return.
        refresh();
        UiAction act;
        // The reverse-position action is refreshed only when the owner is an ActionGroup2 that
        // knows that action.
        if (getOwner() instanceof ActionGroup2) {
          act = ((ActionGroup2)getOwner()).lookup(ChartActions.REVERSE_POSITION);
          if (act != null) act.refresh();
        }
      });
  }
  
  /**
   * Resolves the instrument in order: an explicit instrument first, then the chart of a console
   * frame or a chart frame, then an order panel's instrument, and null otherwise.
   */
  private MWInstrument getInstrument() {
    if (instrument != null) return instrument;
    ChartPanel2 chart;
    if (getOwner() instanceof DockableConsoleFrame) {
      chart = ((DockableConsoleFrame)getOwner()).getDataView();
      if (chart != null) return chart.getInstrument3();
    }
    if (getOwner() instanceof ChartFrame) {
      chart = ((ChartFrame)getOwner()).getDataView();
      if (chart != null) return chart.getInstrument3();
    }
    if (getOwner() instanceof OrderPanel) return ((OrderPanel)getOwner()).getInstrument();
    return null;
  }
  
  @Override
  public void refresh() {
    super.refresh();
    MWInstrument instr = getInstrument();
    if (instr == null) setEnabled(false);
    else {
      if (CommonUtils.isBlank(accountId)) {
        var ticker = Ticker.getTicker(instr);
        // Without an account, the ticker must show a non-zero position and a positive average
        // price; for example, a position of 5 with an average price of 0 leaves the action
        // disabled.
        setEnabled(ticker.getPosition() != 0 && ticker.getAvgPrice() > 0);
      }
      else {
        // With an account, only the directory position for that instrument and account matters.
        setEnabled(PositionDirectory.getPosition(instr, accountId) != 0);
      }
    }
  }
}
