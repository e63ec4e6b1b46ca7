package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.Enums.InstrumentType;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A price alert on its instrument's ticker triggers once the last price crosses its target. */
class AlertTest
{
  @Test
  void alertAt101TriggersWhenThePriceCrossesIt() throws Exception
  {
    MWInstrument in = new MWInstrument("ALRT", InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD"));
    in.setId(91101);
    in.setMinTick(0.01);
    MWInstrument.register(new ArrayList<>(List.of(in)));
    Ticker t = Ticker.getTicker(in);
    Alert alert = new Alert(true);
    alert.setInput("LAST_PRICE");
    alert.setCondition(AlertOperator.CROSSES_ABOVE);
    alert.setTargetValue(101);
    alert.setShowAlert(false);
    alert.setPlaySound(false);
    alert.setSendEmail(false);
    alert.setInstrument(in);
    int history = AlertDirectory.getHistory().size();

    t.update(100.2f, 1, 1000L, 100.1f, 1, 100.3f, 1);
    t.update(100.8f, 1, 2000L, 100.7f, 1, 100.9f, 1);
    assertTrue(alert.isEnabled());
    t.update(101.3f, 1, 3000L, 101.2f, 1, 101.4f, 1); // crosses 101
    assertFalse(alert.isEnabled());                    // triggered once
    assertEquals(101.3, alert.getLastTriggeredValue(), 0.001);
    for (int i = 0; i < 3000 && AlertDirectory.getHistory().size() == history; i++) Thread.sleep(20);
    assertEquals(history + 1, AlertDirectory.getHistory().size());
  }

  @Test
  void crossesAlertWaitsForTheCrossingNotATouch() throws Exception
  {
    MWInstrument in = new MWInstrument("ALRX", InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD"));
    in.setId(91102);
    in.setMinTick(0.01);
    MWInstrument.register(new ArrayList<>(List.of(in)));
    Ticker t = Ticker.getTicker(in);
    Alert alert = new Alert(true);
    alert.setInput("LAST_PRICE");
    alert.setCondition(AlertOperator.CROSSES);
    alert.setTargetValue(101);
    alert.setShowAlert(false);
    alert.setPlaySound(false);
    alert.setSendEmail(false);
    alert.setInstrument(in);

    t.update(100.5f, 1, 1000L, 100.4f, 1, 100.6f, 1);
    t.update(101f, 1, 2000L, 100.9f, 1, 101.1f, 1);   // touches 101
    assertTrue(alert.isEnabled());
    t.update(101.3f, 1, 3000L, 101.2f, 1, 101.4f, 1); // crosses it
    assertFalse(alert.isEnabled());
  }

  @Test
  void aHistoryEntryReadBackAfterARestartKeepsItsBarSize()
  {
    BarSize daily = BarSize.getBarSize(BarSizeType.LINEAR, 1440);
    AlertHistory h = new AlertHistory(null, true, false, "LAST_PRICE", "Crosses 101", daily, false, "", "101.30", 101.3, 3000L, 3000L, "", null);
    assertEquals(daily, new AlertHistory(1, h.toXML()).getBarSize()); // as LoadAlertHistoryCmd reads the stored CONFIG
  }
}
