/*
 * Wraps a new TradeFutures4LessService in RithmicService2 through its one-argument constructor.
 */
package com.melsanex.platform.service.rithmic;

public class TradeFutures4LessProvider extends RithmicService2
{
  public TradeFutures4LessProvider() {
    super(new TradeFutures4LessService());
  }
}
