/*
 * Wraps a new AmpService in RithmicService2 through a no-argument constructor.
 */
package com.melsanex.platform.service.rithmic;

public class AmpAdapter extends RithmicService2 {
   public AmpAdapter() {
      super(new AmpService());
   }
}
