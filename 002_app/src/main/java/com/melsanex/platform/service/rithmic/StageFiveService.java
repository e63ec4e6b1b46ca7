/*
 * Sets up the STAGE5 service by passing the type, a long and a short display name, null and a
 * localized help text to RithmicService. It then fills modes with three label/code pairs.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;

import java.util.ArrayList;

public final class StageFiveService extends RithmicService {
  public StageFiveService() {
    super(ServiceType.STAGE5, "Stage Five Trading Corp", "Stage 5", null, Messages.getString("HELP_STAGE5"));
    // Assigning a fresh list drops any modes the superclass set, and the order of the adds is the
    // order of the list.
    modes = new ArrayList<NameValue>();
    modes.add(new NameValue("Simulated", "SIM_AGG"));
    modes.add(new NameValue("Paper Trading", "PAPER_TRADING"));
    modes.add(new NameValue("Live (Rithmic)", "RITHMIC01_AGG"));
  }
}
