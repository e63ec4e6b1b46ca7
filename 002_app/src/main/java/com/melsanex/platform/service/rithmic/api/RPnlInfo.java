/*
 * Holds profit and loss, position and balance values for one account and instrument, each paired
 * with an int flag, and prints them for logging.
 */
package com.melsanex.platform.service.rithmic.api;

/**
 * This class represents PNL info notification for an instrument and account.
 *  
 */
public class RPnlInfo {


  public String accountId;
  public String symbol;
  public String exchange;
  public long position;
  public double avgOpenFillPrice;
  public double openPnl;
  public double closedPnl;
  public double accountBalance;
  public double marginBalance;
  /**
   * Has no matching use flag and is not included in the summary.
   */
  public int possOutOfOrder;

  // Indicates which fields are valid
  public int usePosition;
  public int useOpenPnl;
  public int useAvgOpenFillPrice;
  public int useClosedPnl;
  public int useMarginBalance;
  public int useAccountBalance;


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder().append("PNL: ");
    // Each value is followed by a colon and its flag; for example, a position of 3 with
    // usePosition 1 prints as position: 3:1, so the log shows the flag beside every number.
    sb.append("acctID: ").append(accountId)
      .append(" symbol: ").append(symbol).append(':').append(exchange)
      .append(" position: ").append(position).append(':').append(usePosition)
      .append(" accountBalance: ").append(accountBalance).append(':').append(useAccountBalance)
      .append(" openPnl: ").append(openPnl).append(':').append(useOpenPnl)
      .append(" closedPnl: ").append(closedPnl).append(':').append(useClosedPnl)
      .append(" fillPrice: ").append(avgOpenFillPrice).append(':').append(useAvgOpenFillPrice)
      .append(" margin: ").append(marginBalance).append(':').append(useMarginBalance);

    return sb.toString();
  }


}
