package com.melsanex.platform.service.rithmic.api;

/**
 * This class represents an order reject report notification.
 *
 */
public class ROrderRejectReport extends ROrderReport {
  public int rejectedSize;

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder().append("REJECTED: ");
    // The rejected size comes before the full ROrderReport text for the order.
    sb.append(rejectedSize).append(' ').append(super.toString());
    return sb.toString();
  }
}
