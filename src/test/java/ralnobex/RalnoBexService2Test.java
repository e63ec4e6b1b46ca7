/*
 * Calls the service's private order-request builder on a market order for an option and checks the
 * TradeAction it writes. SELL gives a closing sell and SHORT an opening one.
 */
package ralnobex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;

import java.lang.reflect.Method;

import json.JsonObject;

import org.junit.jupiter.api.Test;

class RalnoBexService2Test {
  /** The TradeAction of the request that places a market order of the action on a stock option. */
  private static String optionTradeAction(OrderAction action) throws Exception {
    MWInstrument option = new MWInstrument("RBXOPT", InstrumentType.OPTION, Exchange.get("NONE"), Currency.get("USD"));
    // buildOrderRequest is private, so reflection calls it; changing its name or parameter type
    // breaks this test.
    Method build = RalnoBexService2.class.getDeclaredMethod("buildOrderRequest", MWOrder.class);
    build.setAccessible(true);
    // The request needs only a fresh service and the order, with no connection.
    JsonObject request = (JsonObject) build.invoke(new RalnoBexService2(), new MWOrder("ACC", option, action, OrderType.MKT));
    return request.getString("TradeAction");
  }

  @Test
  void sellingAnOptionClosesThePositionAndShortingOneOpensIt() throws Exception {
    assertEquals("selltoclose", optionTradeAction(OrderAction.SELL));
    assertEquals("selltoopen", optionTradeAction(OrderAction.SHORT));
  }
}
