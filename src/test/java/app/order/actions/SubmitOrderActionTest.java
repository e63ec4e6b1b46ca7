/*
 * Creates a 10-share market buy on the simulated account, runs the submit action with a callback
 * that completes a future, and checks that the callback reports true within 30 seconds and that
 * the order ends filled.
 */
package app.order.actions;

import static org.junit.jupiter.api.Assertions.*;

import app.instrument.TestWorkspace;

import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.PositionTracker;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Transmitting an order from a chart on the simulated account. */
class SubmitOrderActionTest
{
  /**
   * Runs once for the class: enables the simulated account and registers a position tracker for
   * order changes.
   */
  @BeforeAll
  static void setUp() throws Exception
  {
    TestWorkspace.open();
    Account.init();
    Account.setSimulatedEnabled(true);
    OrderDirectory.addListener(new PositionTracker()); // as the workspace splash does
  }

  @Test
  void aTransmittedOrderReportsSuccessToItsCallback() throws Exception
  {
    MWInstrument in = TestWorkspace.stock("SUBA");
    Ticker.getTicker(in).update(100f, 1, 1000L, 99.9f, 1, 100.1f, 1);
    MWOrder order = new MWOrder("simulated", in, OrderAction.BUY, OrderType.MKT);
    order.setQuantity(10);
    // The order is registered in the directory before the action submits it.
    OrderDirectory.createOrder(order);
    SubmitOrderAction action = new SubmitOrderAction(null, order);
    CompletableFuture<Boolean> result = new CompletableFuture<>();
    // The future completes with the boolean the action reports, and get throws if 30 seconds pass
    // first.
    action.setCallback(result::complete);
    action.reset();
    assertTrue(result.get(30, TimeUnit.SECONDS));
    assertEquals(OrderStatus.FILLED, order.getStatus());
  }
}
