/*
 * Checks that a depth update stops at the first zero price in its arrays, so three entries with a
 * zero in the middle leave only one level in the instrument's book.
 */
package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A depth update applied to an instrument's book. */
class AbstractServiceTest
{
  @Test
  void aZeroPriceEndsTheDepthUpdate()
  {
    AbstractService service = ServiceHome.newServiceInstance2(ServiceType.CQG);
    MWInstrument in = new MWInstrument("DPTH", InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD"));
    in.setId(91101);
    // Registered with its own id and symbol, so it does not clash with instruments of other tests.
    MWInstrument.register(new ArrayList<>(List.of(in)));
    Ticker t = Ticker.getTicker(in);
    t.update(100f, 1, 1000L, 99.9f, 1, 100.1f, 1);
    MarketDepth2 book = new MarketDepth2(in);
    // The book is registered with the service before the update, so updateBook writes into it.
    service.putDepthBook(in, book);
    TickData td = new TickData(in);
    td.priceArray = new float[] { 100.2f, 0f, 100.5f }; // 100.5 is left over past the end marker
    td.sizeArray = new int[] { 5, 0, 7 };
    td.status = 3;
    service.updateBook(td, t);
    // Only 100.2 with size 5 is applied; the zero ends the update before the entry at 100.5.
    assertEquals(1, book.getAsks().size() + book.getBids().size());
  }
}
