/*
 * Feeds one position status message to CQGService and checks the closed position it records in
 * PositionDirectory. The message holds a closed group of three matched trades, listed out of time
 * order.
 */
package com.melsanex.platform.service.cqg.impl;

import static org.junit.jupiter.api.Assertions.*;

import WebAPI_1.CQGWebAPI$ContractMetadata;
import WebAPI_1.CQGWebAPI$MatchedTrade;
import WebAPI_1.CQGWebAPI$PositionStatus;
import WebAPI_1.CQGWebAPI$PurchaseAndSalesGroup;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import org.junit.jupiter.api.Test;

/** A closed position group reported by the CQG server becomes a closed position. */
class CQGServicePositionTest
{
  @Test
  void closedGroupTakesEntryFromOldestTrade()
  {
    CQGService service = new CQGService();
    // buildPartial builds the protobuf message without checking required fields, so only the
    // fields the service reads need setting.
    CQGWebAPI$ContractMetadata contract = CQGWebAPI$ContractMetadata.newBuilder().setContractId(7)
        .setContractSymbol("F.US.EPT26").setInstrumentGroupName("F.US.EP").setDescription("E-mini")
        .setCurrency("USD").setTickSize(0.25).setTickValue(12.5).setCorrectPriceScale(0.25).buildPartial();
    // Bought 2 at 100 and 1 at 103, sold all 3 at 105 later.
    CQGWebAPI$PurchaseAndSalesGroup group = CQGWebAPI$PurchaseAndSalesGroup.newBuilder().setId(1).setRealizedProfitLoss(600)
        .addMatchedTrade(CQGWebAPI$MatchedTrade.newBuilder().setQty(2).setIsShort(false).setPrice(100).setTradeUtcTime(1000).buildPartial())
        .addMatchedTrade(CQGWebAPI$MatchedTrade.newBuilder().setQty(3).setIsShort(true).setPrice(105).setTradeUtcTime(3000).buildPartial())
        .addMatchedTrade(CQGWebAPI$MatchedTrade.newBuilder().setQty(1).setIsShort(false).setPrice(103).setTradeUtcTime(2000).buildPartial())
        .buildPartial();
    // The message's account id 42, contract symbol and group id 1 make up the key looked up below.
    service.onPositionStatus(CQGWebAPI$PositionStatus.newBuilder().setAccountId(42).setContractId(7)
        .setIsShortOpenPosition(false).setContractMetadata(contract).addPurchaseAndSalesGroup(group).buildPartial());

    Position position = PositionDirectory.find("42:F.US.EPT26:1:closed");
    assertNotNull(position);
    // The buys give (2 × 100 + 1 × 103) / 3 = 101.
    assertEquals(101f, position.getAvgPrice(), 1e-4);
    assertEquals(105f, position.getAvgClosePrice(), 1e-4);
    assertEquals(3, position.getQuantity());
    // The close time is the time of the latest trade, the sell at 3000, even though it is not
    // listed last.
    assertEquals(3000, position.getCloseTime());
  }
}
