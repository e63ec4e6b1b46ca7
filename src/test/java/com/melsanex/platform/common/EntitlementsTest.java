/*
 * Checks that with no licensed edition or module, each Entitlements query for trading, backtests,
 * scans, option chains, a feature, advanced components and edition returns false.
 */
package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melsanex.platform.common.Enums.Feature;
import org.junit.jupiter.api.Test;

class EntitlementsTest {
  /** Without a licensed edition or module the gate grants nothing. */
  @Test
  void refusesWithoutLicence() {
    assertFalse(Entitlements.hasTrade());
    assertFalse(Entitlements.hasBacktest());
    assertFalse(Entitlements.hasScan());
    assertFalse(Entitlements.hasOptionChain());
    assertFalse(Entitlements.hasFeature(Feature.ELLIOTT_WAVE));
    assertFalse(Entitlements.hasAnyAdvComponent());
    assertFalse(Entitlements.isAmpEdition());
  }
}
