/*
 * Feeds one intraday HistoricalBar through HistoricalResponseListener.onIntradayResponse into a
 * TreeSet, then checks that the stored BaseBar keeps each price in its own field. The prices 10,
 * 14, 8 and 12 all differ, so any swap or reuse of a field fails one of the four assertions.
 */
package app.feed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.bar.BaseBar;
import com.esignal.jstandard.beans.history.HistoricalBar;
import com.esignal.jstandard.event.HistoricalTickEvent;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.MWInstrument;

import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class HistoricalResponseListenerTest {
  @Test
  void intradayBarsKeepTheirOwnOpenHighLowAndClose() {
    // An anonymous HistoricalBar that returns fixed values: a bar length of 5, volume 100 and a
    // fixed timestamp.
    HistoricalBar received = new HistoricalBar() {
      @Override public Date getDate() { return new Date(1_700_000_000_000L); }
      @Override public Double getOpen() { return 10.0; }
      @Override public Double getHigh() { return 14.0; }
      @Override public Double getLow() { return 8.0; }
      @Override public Double getClose() { return 12.0; }
      @Override public Long getVolume() { return 100L; }
      @Override public int getBarLength() { return 5; }
    };
    // A raw TreeSet that the listener fills; first() then takes the one bar it holds.
    TreeSet bars = new TreeSet();
    MWInstrument instrument = new MWInstrument("HIST", InstrumentType.STOCK, null, null);
    // The trailing 5 matches the received bar's length of 5.
    new HistoricalResponseListener(new Object(), "HIST", instrument, bars, null, 5)
        .onIntradayResponse(new HistoricalTickEvent(List.of(received)));

    BaseBar bar = (BaseBar) bars.first();
    assertEquals(10f, bar.getOpenPrice(BarData.PRICE, null));
    assertEquals(14f, bar.getHighPrice(BarData.PRICE, null));
    assertEquals(8f, bar.getLowPrice(BarData.PRICE, null));
    assertEquals(12f, bar.getClosePrice(BarData.PRICE, null));
  }
}
