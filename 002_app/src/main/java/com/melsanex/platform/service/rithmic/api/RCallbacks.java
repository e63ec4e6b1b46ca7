/*
 * Listener interface the engine wrapper calls into. REngine.createInstance takes an RCallbacks,
 * and every REngine request returns void, so account lists, reference data, order reports, line
 * updates, P&L, bars and quotes arrive only through these methods. An implementer must supply
 * every method, since there are no defaults. Most replay callbacks receive arrays; onTimeBarReplay
 * is the exception and receives single values.
 */
package com.melsanex.platform.service.rithmic.api;

/**
 * Callbacks for events sent from the Rithmic engine.
 */
public interface RCallbacks
{
  /**
   * Callback for a list of accounts.
   */
  void onAccountList(RAccount accounts[]);

  /**
   * Callback for a list of trade routes.
   */
  void onTradeRouteList(RTradeRoute tradeRoutes[]);

  /**
   * These three match REngine.getInstrumentByUnderlying, getBinaryContractList and getOptionList
   * by name. Each reports the exchange first and carries an RRefData array.
   */
  void onInstrumentByUnderlying(String exchange, RRefData refDatas[], String exchanges[], String expirations[], String underlyings[]);
  void onBinaryContractList(String exchange, RRefData refDatas[]);
  void onOptionList(String exchange, RRefData refDatas[], String symbols[], String tradeRoutes[], String expirations[]);
  /**
   * Matches REngine.listExchanges by name and delivers the exchange names as one array.
   */
  void onExchangeList(String exchanges[]);
  /**
   * The RAlertInfo type and connectionId are plain ints, in the same value space as RApi's ALERT_
   * and connection id constants.
   */
  void onAlert(RAlertInfo info);

  void onMarketMode(String exchange, int marketMode, int changeTime, int openTime, String symbol, String details);

  /***********************************************
   ***********************************************
     ** Admin Callbacks
     ***********************************************
   ***********************************************/

  void onPasswordChange(int response_rp_code, String error_text);


  /***********************************************
   ***********************************************
   ** Account Callbacks
   ***********************************************
   ***********************************************/
  void onPnlReplay(RPnlInfo info[]);
  /**
   * onPnlReplay delivers a batch, matching REngine.replayPnl by name, while onPnlUpdate delivers
   * one record at a time.
   */
  void onPnlUpdate(RPnlInfo info);

  /***********************************************
   ***********************************************
     ** Order Management Callbacks
     ***********************************************
   ***********************************************/
  void onPriceIncrUpdate(RPriceIncr rcall[]);
  /**
   * These match REngine.getProductRmsInfo and getRefData by name. onRefData receives a single
   * RRefData rather than an array.
   */
  void onProductRmsList(RProductRmsInfo rcall[]);
  void onRefData(RRefData rcall);
  void onSodUpdate(RSodReport sodReport);
  void onStrategy(RStrategyLeg rcall[]);



  /***********************************************
   ***********************************************
  ** Order Execution Callbacks
  ***********************************************
   ***********************************************/

  void onExecutionReplay(ROrderFillReport report[]);

  /**
   * Each report callback takes its own report type, except onOtherReport and
   * onTriggerPulledReport, which both receive the base ROrderReport.
   */
  void onBustReport(ROrderBustReport report);

  void onCancelReport(ROrderCancelReport report);

  void onFailureReport(ROrderFailureReport report);

  void onFillReport(ROrderFillReport report);

  void onModifyReport(ROrderModifyReport report);

  void onNotModifiedReport(ROrderNotModifiedReport report);

  void onOrderNotCancelled(ROrderNotCancelledReport report);

  void onOtherReport(ROrderReport report);

  void onRejectReport(ROrderRejectReport report);

  /***********************************************
   ***********************************************
  ** Order Line Updates callbacks
  ***********************************************
   ***********************************************/

  void onLineUpdate(RLineInfo info);

  /**
   * These match REngine.replayAllOrders and replayOpenOrders by name. Single line changes arrive
   * separately through onLineUpdate.
   */
  void onOrderReplay(RLineInfo infos[]);

  void onOpenOrderReplay(RLineInfo infos[]);

  void onSettlementPrice(RSettlementPrice rcall);

  void onStatusReport(ROrderStatusReport report);

  void onTriggerPulledReport(ROrderReport report);

  void onTradeCorrectReport(ROrderTradeCorrectReport report);

  void onTriggerReport(ROrderTriggerReport report);

  /***********************************************
   ***********************************************
  ** Quote event callbacks
  ***********************************************
   ***********************************************/
  void onLimitOrderBook(RLimitOrderBook rcall);
  /**
   * Quotes arrive as raw values: quoteType falls in RApi's 0 to 15 range, the value is split into
   * a double innerValue and an int outerValue, and the time comes as hour, minute and second.
   */
  void onQuote(int connectionId, int quoteType, int quoteId, int exchangeId, int sequence, double innerValue,
               int outerValue, int hour, int minute, int second);
  void onTradeRoute(RTradeRoute rcall);
  /**
   * Live bars carry open, close, high and low prices. onTimeBarReplay carries only the time,
   * volume and bar period.
   */
  void onTimeBar(String exchange, int sec, int volume, double open, double close, double high, double low, int barPeriod);
  void onTimeBarReplay(String exchange, int sec, int volume, int barPeriod);
}
