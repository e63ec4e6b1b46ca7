/*
 * Wraps a new OptimusService in RithmicService2 through a no-argument constructor.
 */
package com.melsanex.platform.service.rithmic;

public class OptimusAdapter extends RithmicService2 {
   public OptimusAdapter() {
      super(new OptimusService());
   }
}
