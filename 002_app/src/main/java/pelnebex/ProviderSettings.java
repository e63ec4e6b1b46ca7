/*
 * Describes a market-data-only service profile. The constructor registers its service type with an
 * empty connection record, and the overrides report that it takes no orders, keeps no positions
 * and serves data for six instrument types.
 */
package pelnebex;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.BrokerServiceProfile;

/**
 * Profile of the EldeRio data feed, served by a local client process (EldeRioProcess): market
 * data and history only, no trading.
 */
public final class ProviderSettings extends BrokerServiceProfile {
  public ProviderSettings() {
    super(ServiceType.ELDERIO, new ConnectionInfo(ServiceType.ELDERIO, "", "", 0, null), "EldeRio", "EldeRio", Messages.getString("HELP_ELDERIO"), null, null, false);
  }

  @Override
  public final boolean supportsOrders() {
    return false;
  }

  @Override
  public final boolean supportsPositions() {
    return false;
  }

  @Override
  public final Enums.InstrumentType[] getSupportedInstrumentTypes() {
    // A new array is built on each call, so a caller that changes it affects no other caller.
    return new Enums.InstrumentType[] {Enums.InstrumentType.STOCK, Enums.InstrumentType.INDEX, Enums.InstrumentType.FUTURE,
        Enums.InstrumentType.OPTION, Enums.InstrumentType.FUTURE_OPTION, Enums.InstrumentType.CASH};
  }
}
