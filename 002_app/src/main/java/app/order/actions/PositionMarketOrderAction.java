/*
 * Opens a market-order close dialog for the position set through setPosition, picking the older or
 * newer dialog from the account's net-orders setting. A construction error is printed and also
 * shown to the user. refresh enables the action only for an open position.
 */
package app.order.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.dom.ClosePositionDialog2;
import app.dom.ClosePositionDialog3;
import app.ui.ChartWindow;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.service.ServiceHome;

public final class PositionMarketOrderAction extends BaseAction {
  private ChartWindow owner;
  /**
   * Null until setPosition is called; reset then does nothing.
   */
  private Position position;
  
  public PositionMarketOrderAction(ChartWindow owner) {
    super(owner, ChartActions.CLOSE_POSITION);
    this.owner = owner;
  }

  public void setPosition(Position position) {
    this.position = position;
  }
  
  @Override
  public void reset() {
    try {
      if (position == null) return;
      // When net orders are disabled for the account, ClosePositionDialog2 is used; otherwise
      // ClosePositionDialog3 is used, both as market orders.
      if (!ServiceHome.isNetOrdersEnabled(position.getAccount())) {
        ClosePositionDialog2 dlg = new ClosePositionDialog2(owner, position, OrderType.MKT);
        dlg.setVisible(true);
      }
      else {
        if (position == null) return;
        ClosePositionDialog3 dlg = new ClosePositionDialog3(owner, position, OrderType.MKT);
        dlg.setVisible(true);
      }
    } catch (MWException e) {
      e.printStackTrace();
      // The owner window is the parent of the error box, and the exception message is placed into
      // the localized text.
      ComponentFactory.showError(owner, Messages.getString("MSG_ERROR_CLOSE_POSITION", e.getMessage()), Messages.getString("TITLE_CLOSE_POSITION_ERROR"));
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    setEnabled(position != null && position.isOpen());
  }
}
