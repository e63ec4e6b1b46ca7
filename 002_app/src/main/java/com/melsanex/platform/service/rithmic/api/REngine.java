package com.melsanex.platform.service.rithmic.api;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;

/**
 * Wrapper around the native Rithmic engine library. Results of requests are delivered
 * through the RCallbacks passed to createInstance().
 */
public class REngine
{
  /**
   * Static, so the library loads once per class loader. The check is not locked, but the JVM
   * ignores a repeat System.loadLibrary of the same library in one class loader, so a concurrent
   * first construction only repeats the call.
   */
  private static boolean cLoaded = false;

  /**
   * These mode numbers are non-final, so callers read them at run time instead of inlining the
   * constants.
   */
  public static int SIMULATED = 0;
  public static int SIMULATED_AGG = 1;
  public static int PAPER_TRADING = 2;
  public static int ZEN_FIRE_AGG = 3;
  public static int ZEN_FIRE_NON_AGG = 4;
  public static int RITHMIC01_AGG = 5;
  public static int RITHMIC01_NON_AGG = 6;


  /**
   * Every native method needs the library, so it loads here before any call can be made. A load
   * failure throws UnsatisfiedLinkError out of this constructor and leaves cLoaded false, so the
   * next construction tries again.
   */
  public REngine()
  {
    loadDLL();
  }

  private static void loadDLL()
  {
    if (cLoaded) return;

    // Debug runs always load the plain "Rithmic" library, even on a 64-bit JVM, and print
    // java.library.path first so a failed lookup can be traced.
    if (CommonUtils.isDebug())
    {
      System.err.println("loading native library: " + System.getProperty("java.library.path"));
      System.loadLibrary("Rithmic");
      // Printed only if loadLibrary returned without throwing.
      System.err.println("native library loaded!");
    }
    else if (CommonUtils.is64Bit())
    {
      // A native library has to match the JVM's bitness, and a 32-bit build cannot load into a
      // 64-bit process.
      System.loadLibrary("Rithmic64");
    }
    else
    {
      System.loadLibrary("Rithmic");
    }

    // Reached only after a successful load, so a failed attempt is retried next time.
    cLoaded = true;
  }

  /**
   * Creates a new Engine connection
   * @param rcall receives the engine callbacks
   */
  public native void createInstance(int path, String url, String account, String username, String password, String value, AdmCallbacks admCallbacks, RCallbacks rcall, boolean strict);

  /** Cancels all orders for an account */
  public native void cancelAllOrders(String accountId);

  /**
   * Cancels an order.
   */
  public native void cancelOrder(String accountId, int orderId);

  /**
   * Cancels the given orders.
   */
  public native void cancelOrders(ROrderId orderIds[]);

  /**
   * <div align="left">
   * <p>Change account's password</p>
   * </div>
   * @param oldPassword old password
   * @param newPassword new password
   */
  public native void changePassword(String newPassword, String oldPassword);

  /**
   * Requests a list of accounts.
   */
  public native void getAccounts();

  public native void getOptionList(String exchange, String underlying, String expirationDate, String strategyCode);

  public native void getInstrumentByUnderlying(String exchange, String underlying, String expirationDate, String strategyCode);

  public native void getBinaryContractList(String exchange, String productCode, String tradeRoutePattern, String expirationDate,
                                           String orderBy, String accountId);

   public native void getEquityOptionStrategyList(String exchange, String owningExchange,
                                                  String strategyCode, String accountId,
                                                  String systemName);

  public native void getPriceIncrInfo(String exchange, String account);

  public native void getProductRmsInfo(String account);

  /**
   * Requests reference data for a symbol.
   */
  public native void getRefData(String exchange, String account);

  public native void getStrategyInfo(String exchange, String account);

  /**
   * Requests a list of strategies.
   */
  public native void getStrategyList(String exchange, String strategyCode, String strategyName, String status, String systemName);


  /**
   * Requests a list of exchanges.
   */
  public native void listExchanges();

  /**
   * Requests a list of the available trade routes.
   */
  public native void listTradeRoutes();

  /**
   * Performs a login.
   */
  public native void login(int type, String agent, String userId) throws MWException;

  /**
   * Logs out of all services.
   */
  public native void logout();

  /**
   * Terminates and restarts an engine connection
   */
  public native void reconnect(int accountId);


  /**
   * Request a replay of a account's executions
   */
  public native void replayExecutions(String accountId, int sequence, int subsequence) throws MWException;

  /**
  * Request a replay of an account's p&l details
  */
  public native void replayPnl(String accountId) throws MWException;

  /**
  * Request a replay of any open orders that exist for an account
  */
  public native void replayOpenOrders(String accountId) throws MWException;

  /**
   * Argument order varies across these natives, and most parameters are Strings, so a swap still
   * compiles. changePassword takes the new password first. rebuildBook and unsubscribe take
   * (symbol, exchange), while replayTrades takes (exchange, symbol). marketOrder, stopLimitOrder
   * and litOrder pass tradeRoute before orderTag, while limitOrder, stopOrder and mitOrder pass
   * orderTag first. The modify calls start with accountId, while the place calls start with
   * symbol.
   */
  public native void replayAllOrders(String id, int openTime, int changeTime);


  /**
  * Request a replay of a Symbol's time bar
  */
  public native void replayTimeBars(String exchange, String symbol, int begIndex, int endIndex, String barType);


  /**
  * Request a replay a symbol's trades
  */
  public native void replayTrades(String exchange, String symbol, int openTime, int changeTime);

  /**
   * Subscribes to market data for a symbol.
   */
  public native void subscribe(String symbolId, String level, boolean format);

  /**
   * Requests a rebuild of the order book for a symbol.
   */
  public native void rebuildBook(String symbol, String exchange);

  /**
   * Unsubscribes from market data for a symbol.
   */
  public native void unsubscribe(String symbol, String exchange);

  /**
   * <div align="left">
   * <p>Subscribes to account data.
   * </div>
   */
  public native void subscribeAccount(String account);

  /**
   * <div align="left">
   * <p>Unsubscribes from account data.
   * </div>
   */
  public native void unsubscribeAccount(String account);

  /**
  *<div align="left">
  * <p>Subscribes to a symbol's time bar
  * </p>
  *</div>
  */
  public native void subscribeTimeBar(String exchange, String account);


  /**
  *<div align="left">
  * <p>Unsubscribes from a symbol's time bar.
  * </p>
  *</div>
  */
  public native void unsubscribeTimeBar(String exchange, String account);


  /**
  *<div align="left">
  * <p>Subscribes to trade route data.
  * </p>
  *</div>
  */
  public native void subscribeTradeRoute(String exchange, String tradeRoute);

  /**
  *<div align="left">
  *  <p> Unsubscribes from trade route data.
  * </p>
  * </div>
  */
  public native void unsubscribeTradeRoute(String exchange, String tradeRoute);

  /**
   * Set an existing symbol to have id
   */
  public native void mapSymbol(String symbol, int subscriptionId);

  /**
   * Set an existing exchange to have id
   */
  public native void mapExchange(String affiliate, int seqno);

  /**
   * Places a market order.
   */
  public native void marketOrder(String symbol, String exchange, String accountId,
                                 String side, String duration, int qty,
                                 String tradeRoute, String orderTag);

  /**
   * Places a limit order.
   */
  public native void limitOrder(String symbol, String exchange, String accountId,
                                String side, String duration, double price, int qty,
                                String orderTag, String tradeRoute);

  /**
   * Places a stop order.
   */
  public native void stopOrder(String symbol, String exchange, String accountId,
                                 String side, String duration, double price, int qty,
                                 String orderTag, String tradeRoute);

  /**
   * Places a stop limit order.
   */
  public native void stopLimitOrder(String symbol, String exchange, String accountId,
                                 String side, String duration, double stopPrice,
                                 double limitPrice, int qty, String tradeRoute, String orderTag);

  /**
   * Places a Market if Touched order.
   */
  public native void mitOrder(String symbol, String exchange, String accountId,
                                 String side, String duration, double price, int qty,
                                 String orderTag, String tradeRoute);

  /**
   * Places a Limit if Touched order.
   */
  public native void litOrder(String symbol, String exchange, String accountId,
                                 String side, String duration, double stopPrice,
                                 double limitPrice, int qty, String tradeRoute, String orderTag);

  /**
   * Changes a limit order on the market
   */
  public native void modifyLimitOrder(String accountId, String symbol, String exchange,
                                      int orderId, double price, int quantity);

  /**
   * Changes a stop order on the market
   */
  public native void modifyStopOrder(String accountId, String symbol, String exchange,
                                     int orderId, double price, int quantity);

  /**
   * Changes a stopLimit order on the market
   */
  public native void modifyStopLimitOrder(String accountId, String symbol, String exchange,
                                          int orderId, double stopPrice, double limitPrice,
                                          int quantity);

  /**
   * Changes a MIT order on the market
   */
  public native void modifyMitOrder(String accountId, String symbol, String exchange,
                                     int orderId, double price, int quantity);

  /**
   * Changes a LIT order on the market
   */
  public native void modifyLitOrder(String accountId, String symbol, String exchange,
                                          int orderId, double stopPrice, double limitPrice,
                                          int quantity);

  /**
   * Destroys an engine connection
   */
  public native void destroy();
}
