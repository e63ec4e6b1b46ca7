package com.melsanex.platform.service.rithmic.api;

/** An order status notification, with the size the exchange confirmed. */
public class ROrderStatusReport extends ROrderReport {
  public int confirmedSize;
}
