/*
 * Passes a fixed service type, two name strings and localized help text to the
 * InteractiveBrokersService constructor.
 */
package app.norranor;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;

public final class MeinTradeServiceDescriptor extends InteractiveBrokersService {

  public MeinTradeServiceDescriptor() {
    super(Enums.ServiceType.MEINTRADE, "meinTrade.com", "meinTrade", Messages.getString("HELP_MEINTRADE"));
  }
}
