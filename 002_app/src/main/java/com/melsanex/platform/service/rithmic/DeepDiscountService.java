/*
 * Configures one broker service for RithmicService with its ServiceType, two name strings, a null
 * address and a help text from Messages.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;

public final class DeepDiscountService extends RithmicService {
   public DeepDiscountService() {
      super(ServiceType.DEEP_DISCOUNT, "Deep Discount Trading", "DDT", (String)null, Messages.getString("HELP_DEEP_DISCOUNT"));
   }
}
