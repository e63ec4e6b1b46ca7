/*
 * Opens a chart with a simulated account and a quote set on the ticker, and turns on the trade
 * panel through the action map. It then presses the order panel's buy button, submits the order
 * and cancels it, polling after each step until the order's state and the panel catch up. The
 * panel's private parts are reached by reflection on each object's runtime class.
 */
package app.chart.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.dom.OrderPanel2;
import app.ui.ActionController;
import app.ui.ChartWindow2;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;

import java.lang.reflect.Field;

import javafx.scene.control.Button;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The chart's trade panel, Order tab: a priced order is submitted to the simulated account, works, and is cancelled from the panel, which then lets it go. */
class TradePanelOrdersTest {
  /**
   * Uses owner.getClass(), so it finds only fields declared on the runtime class itself, not
   * inherited ones.
   */
  private static Object field(Object owner, String name) throws Exception {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  @Test
  @Timeout(90)
  void aLimitBuyBelowTheMarketIsSubmittedWorksAndIsCancelledFromThePanel() throws Exception {
    ChartFixture.open();
    Account.init();
    Account.setSimulatedEnabled(true);
    MWInstrument in = ChartFixture.stored("TPOA", 20, 100);
    // The quote set here includes 100.1, the price the buy limit is later checked to stay under.
    Ticker.getTicker(in).update(100f, 1, 1000L, 99.9f, 1, 100.1f, 1);
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = fx(() -> {
      ChartWindow cw = new ChartWindow(c);
      cw.openAnalysis(in, null);
      ChartWindow2 stage = new ChartWindow2();
      stage.getRootPane().getChildren().setAll(cw);
      stage.show();
      return cw;
    });
    fx(() -> { c.workspaceProperty().set(w); c.activeChartProperty().set(w.getGraph()); return null; });
    Toggle trade = fx(() -> (Toggle) c.getActionMap().find(Enums.Action.SHOW_TRADE_PANEL).buildMenuItem());
    fx(() -> { trade.setSelected(true); return null; });
    // Looks through every node under the window and takes the first TradePanel2; get() throws
    // NoSuchElementException if none is there.
    TradePanel2 tp = fx(() -> w.lookupAll("*").stream().filter(TradePanel2.class::isInstance).map(TradePanel2.class::cast).findFirst().get());
    OrderPanel2 op = (OrderPanel2) field(tp, "orderPanel");
    Button submit = (Button) field(tp, "submitButton"), cancel = (Button) field(tp, "cancelButton");

    fx(() -> { ((ToggleButton) field(op, "buyButton")).fire(); return null; });
    MWOrder order = fx(op::getOrder);
    assertTrue(order.isLimit() && order.getAdjustedLimitPrice() < 100.1f, "a buy limit below the ask: " + order.getAdjustedLimitPrice());
    assertFalse(fx(submit::isDisable), "Submit is offered for the new order");

    fx(() -> { submit.fire(); return null; });
    // Polls for up to 200 × 25 ms = 5 s until the order is no longer new and Cancel is enabled. On
    // timeout it falls through to the assertions, which then fail.
    for (int i = 0; i < 200 && (order.isNew() || fx(cancel::isDisable)); i++) Thread.sleep(25);
    assertEquals(OrderStatus.SUBMITTED, order.getStatus());
    assertTrue(OrderDirectory.getOpenOrders(in.getId()).contains(order));

    fx(() -> { cancel.fire(); return null; });
    // The same 5 s polling, this time until the order is cancelled and the order panel holds no
    // order.
    for (int i = 0; i < 200 && (!order.isCancelled() || fx(op::getOrder) != null); i++) Thread.sleep(25);
    assertTrue(order.isCancelled());
    assertNull(fx(op::getOrder), "the panel lets go of the cancelled order");
    assertFalse(OrderDirectory.getOpenOrders(in.getId()).contains(order));
  }
}
