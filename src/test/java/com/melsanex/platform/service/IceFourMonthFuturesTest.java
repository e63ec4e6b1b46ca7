/*
 * Checks that the first sugar contract generated for 2027 carries month code H and the year's last
 * digit in its name and expires in March.
 */
package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.common.Enums.FuturesCategory;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

/** The year's ICE sugar contracts as the slash symbols list them. */
class IceFourMonthFuturesTest
{
  @Test
  void theMarchContractExpiresInMarch()
  {
    // Index 0 of the year's list is taken to be the March contract.
    FuturesContract march = (FuturesContract) new IceFourMonthFutures("/SB", .01, 11.2, "Sugar No. 11", 4, 6, FuturesCategory.SOFT).getContracts(2027).get(0);
    Calendar c = Calendar.getInstance();
    c.setTime(march.getExpiration());
    assertEquals("/SBH7", march.getDescription());
    assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
  }
}
