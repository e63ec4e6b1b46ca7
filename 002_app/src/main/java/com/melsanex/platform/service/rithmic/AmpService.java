/*
 * Configures one broker service for RithmicService with its ServiceType, two name strings, a web
 * address and a help text looked up in Messages.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;

public final class AmpService extends RithmicService {
   public AmpService() {
      super(ServiceType.AMP, "AMP Global Clearing - Rithmic", "AMP", "http://www.broker-one.example/platforms/charting/", Messages.getString("HELP_AMP"));
   }
}
