package app.feed;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.BrokerServiceProfile;

/**
 * Profile of the eSignal data feed (ESignalService): quotes, depth and history only, no trading.
 */
public final class ESignalServiceSettings extends BrokerServiceProfile {
	public ESignalServiceSettings() {
		super(ServiceType.ESIGNAL, new ConnectionInfo(ServiceType.ESIGNAL, "", "", 0, null), "eSignal", "eSignal", Messages.getString("HELP_ESIGNAL"), null, null, false);
	}

	@Override
	public final boolean supportsOrders() {
		return false;
	}

	@Override
	public final boolean supportsPositions() {
		return false;
	}

	/** The types its symbol lookup filters on (see ESignalService.doFindInstruments). */
	@Override
	public final Enums.InstrumentType[] getSupportedInstrumentTypes() {
		return new Enums.InstrumentType[] {Enums.InstrumentType.STOCK, Enums.InstrumentType.INDEX, Enums.InstrumentType.FUTURE,
				Enums.InstrumentType.MUTUAL_FUND, Enums.InstrumentType.CASH};
	}
}
