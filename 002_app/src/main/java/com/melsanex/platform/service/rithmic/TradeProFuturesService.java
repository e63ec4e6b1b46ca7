/*
 * Configures one broker service for RithmicService with its ServiceType, two name strings, a null
 * address and a help text from Messages.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;

public final class TradeProFuturesService extends RithmicService {
   public TradeProFuturesService() {
      super(ServiceType.TRADE_PRO_FUTURES, "Trade Pro Futures", "TP", (String)null, Messages.getString("HELP_TRADE_PRO"));
   }
}
