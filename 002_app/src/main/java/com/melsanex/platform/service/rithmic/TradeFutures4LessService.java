/*
 * Sets up the TF4L service by passing the type, two display names, null and a localized help text
 * to RithmicService. It then replaces modes with the same three codes that StageFiveService uses.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;

import java.util.ArrayList;

public final class TradeFutures4LessService extends RithmicService {
  public TradeFutures4LessService() {
    super(ServiceType.TF4L, "Trade Futures 4 Less", "TF4L", null, Messages.getString("HELP_TF4L"));
    modes = new ArrayList<NameValue>();
    modes.add(new NameValue("Simulated", "SIM_AGG"));
    modes.add(new NameValue("Paper Trading", "PAPER_TRADING"));
    // This live entry uses the same RITHMIC01_AGG code as in StageFiveService, but with the plain
    // label "Live".
    modes.add(new NameValue("Live", "RITHMIC01_AGG"));
  }
}
