/*
 * Closes every open position after an optional confirmation. The close request goes through
 * Context.submitTask and is not run inline. refresh enables the action only while
 * PositionDirectory holds at least one position, and the constructor calls it so the first state
 * is correct.
 */
package app.order.actions;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.service.ServiceHome;
import app.ui.ClientWarningDialog;

import java.util.Collection;

public final class CloseAllPositionsAction extends BaseAction {

  public CloseAllPositionsAction(Object owner) {
    super(owner, ChartActions.CLOSE_ALL_POSITIONS);
    refresh();
  }

  @Override
  public void reset() {
    // The confirmation dialog appears only when ChartDefaults.isShowGrid() is true; if the dialog
    // is declined, nothing is sent.
    if (ChartDefaults.isShowGrid()) {
      String msg = Messages.getString("MSG_CLOSE_ALL_POSITIONS");
      String title = Messages.getString("TITLE_CLOSE_ALL_POSITIONS");
      ClientWarningDialog dlg = new ClientWarningDialog(getContainer(), title, msg);
      dlg.setVisible(true);
      if (!dlg.isAccepted()) return;
    }
    Context.submitTask(() -> {
        try {
          ServiceHome.closeAllPositions();
        } catch (MWException e) {
          // Failures are both printed and shown to the user, formatted through the
          // E_CLOSE_ALL_POSITIONS error code.
          e.printStackTrace();
          ComponentFactory.showError(getContainer(), ErrorCodes.E_CLOSE_ALL_POSITIONS.format(e.getMessage()), Messages.getString("TITLE_ERROR_CLOSE_ALL_POSITIONS"));
        }
      });
  }

  @Override
  public void refresh() {
    super.refresh();
    // An empty or null directory result disables the action.
    boolean e = !CommonUtils.isEmpty((Collection<?>)PositionDirectory.getAll());
    setEnabled(e);    
  }
}
