/*
 * Checks Account's stop-and-reverse handling of target limit orders through an OrderContext proxy
 * that records every order. Market buys and sells change the position field at once. Limit orders
 * are inert Order proxies, collected into submitted when submitted and into cancelled when
 * cancelled. The test enters long, short, then long, and checks the final position and which
 * targets were cancelled.
 */
package com.melsanex.platform.study.strategies;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AccountTest
{
  /**
   * Net position shared with the proxy: buy adds the quantity and sell subtracts it.
   */
  int position;
  List<Object> submitted = new ArrayList<>(), cancelled = new ArrayList<>();

  /** A market context whose buys and sells fill at once; limit orders stand until cancelled. */
  OrderContext ctx()
  {
    // Every instrument call returns String.valueOf of its first argument.
    Instrument instrument = (Instrument)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Instrument.class }, (p, m, a) -> String.valueOf(a[0]));
    return (OrderContext)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { OrderContext.class }, (p, m, a) -> switch (m.getName())
    {
      case "getPosition" -> position;
      case "getInstrument" -> instrument;
      case "buy" -> { position += (Integer)a[0]; yield null; }
      case "sell" -> { position -= (Integer)a[0]; yield null; }
      // A limit order answers false to every boolean query and null to everything else.
      case "createLimitOrder" -> Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Order.class }, (o, om, oa) -> om.getReturnType() == boolean.class ? false : null);
      case "submitOrders" -> submitted.addAll(List.of((Object[])a[0]));
      case "cancelOrders" -> cancelled.addAll(List.of((Object[])a[0]));
      // Any context call not modelled here throws, so the test fails if Account uses one.
      default -> throw new UnsupportedOperationException(m.getName());
    });
  }

  @Test
  void aReversalCancelsTheTargetOfTheSideClosed()
  {
    Account account = new Account(Account.PosType.SAR, Account.OrdType.MARKET, 0);
    account.longTarget = 110;
    account.shortTarget = 90;
    OrderContext ctx = ctx();
    account.execute(ctx, Account.Signal.ENTER_LONG, 1, 100);
    account.execute(ctx, Account.Signal.ENTER_SHORT, 1, 100);
    account.execute(ctx, Account.Signal.ENTER_LONG, 1, 100);
    // Three entries of one lot end one lot long: each reversal covered the open side and opened
    // the other.
    assertEquals(1, position);
    // long target, short target, long target: the first two are cancelled by the reversals
    assertEquals(3, submitted.size());
    // The first two submitted targets, the long one then the short one, were cancelled in that
    // order; the third target still stands.
    assertEquals(submitted.subList(0, 2), cancelled);
  }
}
