/*
 * Creates a limit buy on a replay account registered with ServiceHome, writes the order to XML,
 * parses it back and checks that the order id survives. The account is removed again in finally,
 * so the shared account registry is left as it was found.
 */
package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.*;

import app.instrument.TestWorkspace;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.service.ServiceHome;

import org.junit.jupiter.api.Test;

/** An order of a replay account keeps its "RPLY-" id when it is saved and read back. */
class MWOrderReplayIdTest
{
  @Test
  void replayOrderReadsBackWithItsId() throws Exception
  {
    TestWorkspace.open();
    MWInstrument in = TestWorkspace.stock("RPLYID");
    ReplayAccount acct = new ReplayAccount(new ReplaySettings());
    ServiceHome.addAccount(acct);
    try {
      MWOrder o = new MWOrder(acct.getAccountID(), in, OrderAction.BUY, OrderType.LMT);
      assertTrue(o.getOrderId().startsWith("RPLY-"));
      // In this round trip, the text from toXML is parsed, and its root element is handed to read.
      MWOrder back = MWOrder.read(HttpUtil.parseXmlString(o.toXML()).getDocumentElement());
      assertEquals(o.getOrderId(), back.getOrderId());
    } finally {
      ServiceHome.removeAccount(acct);
    }
  }
}
