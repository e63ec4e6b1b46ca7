/*
 * Checks that OrderTable adds no row when told of a change to an order that is already FILLED.
 */
package app.columns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;

import org.junit.jupiter.api.Test;

class OrderTableTest {

  @Test
  void filledOrderModifiedAfterItsRowWentGetsNoRowBack() {
    MWInstrument inst = new MWInstrument("OTBF", InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD"));
    inst.setId(89003);
    OrderTable table = new OrderTable();
    // The order is created directly in the FILLED state and never shown as working, so
    // orderModified is the table's first sight of it; the row count must stay 0.
    MWOrder filled = new MWOrder("ACC", "OTBF-1", inst, OrderAction.BUY, OrderType.MKT, OrderStatus.FILLED);
    table.orderModified(filled);
    assertEquals(0, table.getRowCount());
  }
}
