/*
 * Builds a market buy order on the simulated account, clicks the status canvas of an order-table
 * cell at a chosen x, and checks what the click did to the still-new order. The helper opens the
 * workspace and the FX toolkit, and swaps in a licence of the top edition for the run. The click
 * is fired on the FX thread, and the test thread waits for it and then polls the order's status.
 */
package app.format;

import static org.junit.jupiter.api.Assertions.*;

import app.instrument.TestWorkspace;
import app.license.CurrentLicense;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

/** Clicks on the status cell of the order table. */
class OrderStatusCanvasTest
{
  /** A new MKT order of the simulated account clicked at x in a status cell 90 wide; the order once it has left NEW, or after 10 s. */
  private static MWOrder click(String symbol, int x) throws Exception
  {
    TestWorkspace.open();
    TestWorkspace.startFx();
    Account.init();
    Account.setSimulatedEnabled(true);
    // The earlier licence is kept so that the finally block can put it back, even when the helper
    // throws.
    CurrentLicense was = CurrentLicense.current(), licence = new CurrentLicense("TEST-ORDE-RSTA-TUSC-ANVA-TEST");
    licence.setEdition(Enums.Edition.ULTIMATE);
    CurrentLicense.setCurrent(licence);
    try {
      MWOrder order = new MWOrder("simulated", TestWorkspace.stock(symbol), OrderAction.BUY, OrderType.MKT);
      order.setQuantity(10);
      OrderDirectory.createOrder(order);
      CompletableFuture<Object> done = new CompletableFuture<>();
      Platform.runLater(() -> {
        OrderStatusCanvas canvas = (OrderStatusCanvas) new OrderStatusCell(null).getGraphic();
        // With a width of 90 the thirds end at 30 and 60, so x 15 falls in the first third and x
        // 45 in the middle one.
        canvas.setWidth(90);
        canvas.setHeight(20);
        canvas.setOrder(order);
        // A single primary click at y 10, the middle of the 20-high cell. Screen and scene
        // coordinates are the same, and only the primary button is flagged down.
        canvas.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, x, 10, x, 10, MouseButton.PRIMARY, 1,
            false, false, false, false, true, false, false, false, false, false, null));
        done.complete(null);
      });
      // This waits only until the click has been dispatched on the FX thread; the status change it
      // starts may come later.
      done.get(30, TimeUnit.SECONDS);
      // Polls at most 100 times, 100 ms apart, so the order comes back either once it leaves NEW
      // or after about 10 s with its status still NEW.
      for (int i = 0; i < 100 && order.getStatus() == OrderStatus.NEW; i++) Thread.sleep(100);
      return order;
    } finally {
      CurrentLicense.setCurrent(was);
    }
  }

  @Test
  void aClickInTheMiddleThirdDiscardsANewOrder() throws Exception
  {
    MWOrder order = click("OSCD", 45);
    assertEquals(OrderStatus.CANCELED, order.getStatus());
    // A discarded order is also removed from the directory, not only marked canceled.
    assertNull(OrderDirectory.findOrder(order.getOrderId()));
  }

  @Test
  void aClickInTheFirstThirdTransmitsANewOrder() throws Exception
  {
    // Only the move away from NEW is checked; the status that follows is not asserted.
    assertNotEquals(OrderStatus.NEW, click("OSCT", 15).getStatus());
  }
}
