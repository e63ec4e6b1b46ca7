package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OptionCalculatorTest {
  /** Prices keep put-call parity, and the implied volatility of a price gives the volatility back. */
  @Test
  void pricesAndImpliedVolatility() {
    double s = 100, k = 95, t = 0.5, r = 0.03, vol = 0.25;
    double call = OptionCalculator.bs(true, s, k, t, r, vol), put = OptionCalculator.bs(false, s, k, t, r, vol);
    assertEquals(s - k * Math.exp(-r * t), call - put, 1e-6);
    assertEquals(vol, OptionCalculator.impliedVolatility(false, s, k, t, r, put), 1e-6);
    assertEquals(0.975, OptionCalculator.cdf(1.959964), 1e-6);
  }
}
