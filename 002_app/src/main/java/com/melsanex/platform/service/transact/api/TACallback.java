/*
 * Declares the event handlers an implementer supplies for connection, subscription, price,
 * backfill and order events, and TAServer.createInstance takes an instance of it.
 * onRequestStarted, onTicks and onBars share an int requestId parameter. The account and order
 * handlers receive the TAAccount and TAOrder types from this package.
 */
package com.melsanex.platform.service.transact.api;

public interface TACallback {

  public void onSubscribe(long contractId, int status);
  public void onUnsubscribe(long contractId, int status);

  public void onDisconnected(String reason);
  public void onConnected();
  public void onReconnected(String reason);

  /**
   * The parameters from b through ss carry no descriptive names, so an implementation has to keep
   * this exact order and these exact types for the signature to match.
   */
  public void onSubscribeWithPrice(long contractId, int status, long statusCode, 
      double ask, int b, double c, double d, long e, double f, int g, double h, int i, double j, int k, double l,
      int m, double n, int o, double p, int q, double r, int s, double t, int u, double v, int w, double x, int y,
      double z, int aa, double bb, int cc, double dd, int ee, double ff, int gg, double hh, int ii, double jj, int kk,
      double ll, int mm, double nn, int oo, double pp, int qq, double rr, int ss);
  
  /**
   * Takes the same trailing parameter list as onSubscribeWithPrice, but here status is long and
   * statusCode is int, the reverse of that method.
   */
  public void onPriceUpdate(long contractId, long status, int statusCode, 
      double ask, int b, double c, double d, long e, double f, int g, double h, int i, double j, int k, double l,
      int m, double n, int o, double p, int q, double r, int s, double t, int u, double v, int w, double x, int y,
      double z, int aa, double bb, int cc, double dd, int ee, double ff, int gg, double hh, int ii, double jj, int kk,
      double ll, int mm, double nn, int oo, double pp, int qq, double rr, int ss);
  
  public void onAdminMessage(String message);
  /**
   * The count arrives as a separate argument from the accounts array, so nothing in this signature
   * ties it to accounts.length.
   */
  public void onValidateUser(TAAccount[] accounts, int count);

  public void onBackFillConnected();
  public void onBackFillDisconnected(String reason);
  public void onRequestStarted(int requestId, int contractId, int startDate, int endDate);
  public void onTicks(int requestId, TATick[] ticks);
  public void onBars(int requestId, TABar[] bars);
  
  public void onOrderLogon(TAAccount account, int status);
  public void onOrderConnectionLost(String reason);
  public void onOrders(long accountId, TAOrder[] orders);
  public void onFinishedOrders(long accountId, TAOrder[] orders);
  public void onOrderNotification(long orderId, TAOrder order, int type, int a, int b);

}
