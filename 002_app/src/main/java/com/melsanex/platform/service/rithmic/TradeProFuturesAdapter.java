/*
 * Wraps a new TradeProFuturesService in RithmicService2 through a no-argument constructor.
 */
package com.melsanex.platform.service.rithmic;

public class TradeProFuturesAdapter extends RithmicService2 {
   public TradeProFuturesAdapter() {
      super(new TradeProFuturesService());
   }
}
