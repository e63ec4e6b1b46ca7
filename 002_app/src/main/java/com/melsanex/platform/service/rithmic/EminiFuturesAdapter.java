/*
 * Wraps a new EminiFuturesService in RithmicService2 through a no-argument constructor.
 */
package com.melsanex.platform.service.rithmic;

public class EminiFuturesAdapter extends RithmicService2 {
   public EminiFuturesAdapter() {
      super(new EminiFuturesService());
   }
}
