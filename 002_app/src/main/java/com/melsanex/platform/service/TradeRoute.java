package com.melsanex.platform.service;

/**
 * An order route a broker offers for one exchange, under an fcm/ib pair. The status follows the
 * broker's route updates.
 */
public class TradeRoute
{
  private final String tradeRoute;
  private final String exchange;
  private final String fcmId;
  private final String ibId;
  private String status;

  public TradeRoute(String tradeRoute, String exchange, String fcmId, String ibId, int type, String status)
  {
    this.tradeRoute = tradeRoute;
    this.exchange = exchange;
    this.fcmId = fcmId;
    this.ibId = ibId;
    this.status = status;
  }

  /** The route's name, as presets store it. */
  public String getName() { return tradeRoute; }
  public String getTradeRoute() { return tradeRoute; }
  public String getExchange() { return exchange; }
  public String getFcmId() { return fcmId; }
  public String getIbId() { return ibId; }
  public void setStatus(String status) { this.status = status; }

  /** Combo boxes list routes by name. */
  @Override
  public String toString() { return tradeRoute; }
}
