package com.melsanex.platform.study.overlay;

/**
 * Keys for the buy and sell signals of NarrowSidewaysCh.
 */
public enum NarrowSidewaysCh$Signals
{
  //The two ways to trade
  BUY, SELL;
}
