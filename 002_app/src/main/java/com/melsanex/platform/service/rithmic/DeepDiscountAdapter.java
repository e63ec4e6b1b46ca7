/*
 * Wraps a new DeepDiscountService in RithmicService2 through a no-argument constructor.
 */
package com.melsanex.platform.service.rithmic;

public class DeepDiscountAdapter extends RithmicService2 {
   public DeepDiscountAdapter() {
      super(new DeepDiscountService());
   }
}
