package app.feed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.MWInstrument;

import org.junit.jupiter.api.Test;

class ESignalServiceTest {
  /** Without a tick history manager (it failed to connect), intraday requests give no data instead of failing. */
  @Test
  void intradayRequestsWithoutTickHistoryGiveNoData() {
    ESignalService service = new ESignalService();
    MWInstrument instrument = new MWInstrument("ESIG", InstrumentType.STOCK, null, null);
    assertTrue(service.getHistoricalData(instrument, 5, 1_700_000_000_000L, 1_700_003_600_000L, false).isEmpty());
    assertNull(service.getLatestBar(instrument, 1_700_003_600_000L, 5, false));
  }
}
