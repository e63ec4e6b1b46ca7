/*
 * Checks that TickHistoryModel, given an instrument whose Ticker already holds three recorded
 * ticks, loads all three and lists the newest one in row 0.
 */
package app.columns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import app.bar.Tick;

import org.junit.jupiter.api.Test;

class TickHistoryModelTest {

  @Test
  void loadedHistoryShowsTheNewestTickFirst() throws Exception {
    MWInstrument inst = new MWInstrument("THMT", InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD"));
    inst.setId(89002);
    Ticker ticker = Ticker.getTicker(inst);
    // The ticks are stamped 3, 2 and 1 seconds before now and are recorded in that order, so the
    // last one recorded is the newest.
    long now = System.currentTimeMillis();
    Tick newest = new Tick(12f, 1, now - 1000, true);
    ticker.recordTick(new Tick(10f, 1, now - 3000, true));
    ticker.recordTick(new Tick(11f, 1, now - 2000, true));
    ticker.recordTick(newest);
    TickHistoryModel model = new TickHistoryModel(new TableConfig(), 50);
    model.setInstrument(inst);
    // Polls every 50 ms, up to 100 times (about 5 seconds), until three rows are present, so the
    // assertions do not depend on when the model finishes loading.
    for (int i = 0; i < 100 && model.getRowCount() < 3; i++) Thread.sleep(50);
    assertEquals(3, model.getRowCount());
    // assertSame requires the very Tick object that was recorded, not an equal copy.
    assertSame(newest, model.getRow(0));
  }
}
