/*
 * Closes one position set through setPosition, after an optional confirmation. The position must
 * be set before reset() runs, because the confirmation text and the close call both read it.
 * refresh enables the action only for a position that exists and is open.
 */
package app.order.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ClientWarningDialog;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.service.ServiceHome;

public final class ClosePositionAction extends BaseAction {
  /**
   * Set by the caller; null until setPosition is called.
   */
  private Position position;
  
  public ClosePositionAction(Object owner) {
    super(owner, ChartActions.CLOSE_POSITION_NOW);
  }

  public void setPosition(Position position) {
    this.position = position;
  }
  
  @Override
  public void reset() {
    if (ChartDefaults.isShowGrid()) {
      // The message names the position's ticket and instrument symbol so the user can see which
      // position will be closed.
      String msg = Messages.getString("MSG_CONFIRM_CLOSE_POSITION", position.getTicket(), position.getInstrument().getSymbol());
      String title = Messages.getString("TITLE_CONFIRM_CLOSE_POSITION");
      ClientWarningDialog dlg = new ClientWarningDialog(getContainer(), title, msg);
      dlg.setVisible(true);
      if (!dlg.isAccepted()) return;
    }
    // The close request goes through Context.submitTask; a failure is printed and then shown in an
    // error dialog.
    Context.submitTask(() -> {
        try {
          ServiceHome.closePosition2(position);
        } catch (MWException e) {
          e.printStackTrace();
          ComponentFactory.showError(getContainer(), Messages.getString("MSG_ERROR_CLOSE_POSITION", e.getMessage()), Messages.getString("TITLE_CLOSE_POSITION_ERROR"));
        }
      });
  }

  @Override
  public void refresh() {
    super.refresh();    
    setEnabled(position != null && position.isOpen());
  }
}
