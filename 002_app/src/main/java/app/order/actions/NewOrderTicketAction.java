/*
 * Builds a BUY order for the resolved instrument, registers it with OrderDirectory and, outside
 * JavaFX, opens an OrderDialog on it. The order type comes from the instrument's order preset and
 * falls back to LMT. refresh runs the base refresh first. Outside JavaFX it then disables the
 * action for a ready data source whose replay account is disabled, or when trading is unavailable
 * for the instrument.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.InstrumentAction;
import app.dom.OrderDialog;
import app.layout.UiUtil;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

/**
 * Action to create and show a new New Order Ticket.
 */
public final class NewOrderTicketAction extends InstrumentAction {

  public NewOrderTicketAction(Object owner) {
    super(owner, ChartActions.BUY_TICKET);
  }

  public NewOrderTicketAction(Object owner, Ticker t) {
    this(owner);
    setTicker(t);
    // Refreshes at once so the enabled state matches the newly set ticker.
    refresh();
  }

  @Override
  public final void reset() {
    var i = resolveInstrument();
    if (i == null) return;

    var isReplay = isLive() ? true : false;
    var preset = i.getOrderPreset();
    var type = OrderType.LMT;
    if (preset != null) type = preset.getOrderType();
    var acct = getAccount();

    var order = new MWOrder(acct.getAccountID(), i, OrderAction.BUY, type);
    // When isLive() is true, the order also gets getInstrument() as its replay instrument.
    if (isReplay) order.setReplayInstrument(getInstrument());
    order.setFromDefaults();
    // Set after setFromDefaults, so the instrument's TIF and quantity take precedence over
    // whatever the defaults supply.
    order.setTif(i.getDefaultTIF());
    order.setQuantity(i.getDefaultQuantity());

    OrderDirectory.createOrder(order);
    // Under JavaFX the order is created but no dialog is opened here.
    if (UiUtil.isJavaFx()) return;

    var ticketDialog = new OrderDialog(getContainer(), order);
    ticketDialog.setVisible(true);
  }

  @Override
  public final void refresh() {
    super.refresh();
    // Under JavaFX the state set by super.refresh stands.
    if (UiUtil.isJavaFx()) return;
    var dsource = getDataSource();
    if (dsource != null && dsource.isDataReady() && !dsource.getReplaySettings().isAccountEnabled()) {
      setEnabled(false);
    } else if (resolveInstrument() == null)
      setEnabled(false);
    else
      setEnabled(ServiceHome.isTradingAvailableFor(resolveInstrument()));
  }
}
