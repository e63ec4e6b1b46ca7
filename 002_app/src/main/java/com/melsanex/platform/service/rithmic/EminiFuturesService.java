/*
 * Configures one broker service for RithmicService like its sibling services, then fills the modes
 * field with its own list of choices.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;

import java.util.ArrayList;

public final class EminiFuturesService extends RithmicService {
   public EminiFuturesService() {
      super(ServiceType.EMINI_FUTURES, "Emini Futures Broker", "EFB", (String)null, Messages.getString("HELP_EMINI_FUTURES"));
      // A fresh list replaces whatever modes held before; each NameValue pairs a label with a
      // value string, kept in the order Simulated, Paper Trading, Live.
      this.modes = new ArrayList<>();
      this.modes.add(new NameValue("Simulated", "SIM_AGG"));
      this.modes.add(new NameValue("Paper Trading", "PAPER_TRADING"));
      this.modes.add(new NameValue("Live", "RITHMIC01_AGG"));
   }
}
