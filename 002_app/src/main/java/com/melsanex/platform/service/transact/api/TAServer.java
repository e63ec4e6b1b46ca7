/*
 * Wraps native methods implemented in the libraries loaded below, and none of them has a Java
 * body. createInstance is the only method that takes a TACallback. Accounts, contracts and orders
 * pass as TAAccount, TAContract and TAOrder objects.
 */
package com.melsanex.platform.service.transact.api;

public class TAServer {
  
  static {
    // Runs once, when the class is initialized, and loads each library in this order. If one
    // cannot be found, System.loadLibrary throws UnsatisfiedLinkError, initialization fails, and
    // later uses of the class fail with NoClassDefFoundError.
    System.loadLibrary("aesc");
    System.loadLibrary("xerces-c_2_8");
    System.loadLibrary("zlib1");
    System.loadLibrary("RIJNDAEL");
    System.loadLibrary("TAWireTypesCPP");
    System.loadLibrary("CPPTABackFillServerAPI");
    System.loadLibrary("TAOrderServerAPI");
    System.loadLibrary("TAPriceEngineAPI");
    System.loadLibrary("TransAct");
  }
  
  public native void createInstance(String userName, String pswd, String ip, int port, TACallback callbacks);
  public native TAAccount[] validateUser(String userName, String accountName);
  public native TAContract[] logon(long accountId);
  public native void logoff();
  public native void setPricingLevel(int level);
  public native void subscribe(long contractId); 
  public native void unsubscribe(long contractId);
  public native boolean sendRequest(int contractId, long startDate, long endDate, long expectedTicks, int flags);
  public native void requestFinishedOrders();
  public native void requestOrders();
  public native void placeOrder(TAOrder order);
  public native void cancelOrder(long orderId);
  public native void cancelAll();
  public native void cancelAll(long contractId);
  public native void modifyOrder(long orderId, double price);
  public native void modifyOrder(long orderId, double price, 
      double price2, long quantity);
  public native String getOrderSiloAddress(long accountId);
  public native void destroy();
}
