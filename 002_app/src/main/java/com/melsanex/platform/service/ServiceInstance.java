/*
 * Builds and owns the connections behind one configured service: a primary connection plus
 * optional separate real-time, historical and news connections. The constructor creates the
 * primary and points the real-time and historical roles at it. For each other role it creates an
 * extra connection only when that role's info is present, is a different object from the primary's
 * and has a different type. Each connection created is linked back to this instance, given its
 * info and added to the connections list. Connect, disconnect, destroy and the connected check all
 * iterate that list, while the supports queries read only the primary connection's descriptor.
 */
package com.melsanex.platform.service;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums.ServiceType;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.databean.TradeHistoryDirectory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Used to hold all connections and data for a service connection */
public final class ServiceInstance {

  public ServiceInstance(ServiceInfo info) {
    this.info = info;

    ConnectionInfo primary = info.getPrimaryInfo();
    // The connection is created from its type alone, then linked back to this instance and given
    // its connection info.
    primaryConnection = ServiceHome.newServiceInstance2(primary.getType());
    primaryConnection.setServiceInstance(this);
    primaryConnection.setInfo(primary);
    primary.getDescriptor().supportsStopOrders();
    realTimeConnection = primaryConnection;
    primary.getDescriptor().supportsLimitOrders();
    historicalConnection = primaryConnection;
    // The news role falls to the primary only when its descriptor is demo-only; otherwise it stays
    // null unless news info below supplies one.
    if (primary.getDescriptor().isDemoOnly()) newsConnection = primaryConnection;
    // The primary is first in the list, so connectAll always tries it before any other connection.
    connections.add(primaryConnection);

    ConnectionInfo rt = info.getRealTimeInfo();
    // Real-time info with the primary's type keeps real-time on the primary, so no second
    // connection of the same type is opened.
    if (rt != null && rt != primary && rt.getType() != primary.getType()) {
      if (rt == primary)
        realTimeConnection = primaryConnection;
      else {
        realTimeConnection = ServiceHome.newServiceInstance2(rt.getType());
        realTimeConnection.setServiceInstance(this);
        realTimeConnection.setInfo(rt);
        connections.add(realTimeConnection);
      }
    }

    ConnectionInfo hist = info.getHistoricalInfo();
    // The same rule applies to historical info. When it is the very object used for real-time, it
    // shares the real-time connection rather than opening another.
    if (hist != null && hist != primary && hist.getType() != primary.getType()) {
      if (hist == primary)
        historicalConnection = primaryConnection;
      else if (hist == rt)
        historicalConnection = realTimeConnection;
      else {
        historicalConnection = ServiceHome.newServiceInstance2(hist.getType());
        historicalConnection.setServiceInstance(this);
        historicalConnection.setInfo(hist);
        connections.add(historicalConnection);
      }
    }

    ConnectionInfo news = info.getNewsInfo();
    // News follows the same rule and reuses the real-time or historical connection when its info
    // is the same object as theirs.
    if (news != null && news != primary && news.getType() != primary.getType()) {
      if (news == primary)
        newsConnection = primaryConnection;
      else if (news == rt)
        newsConnection = realTimeConnection;
      else if (news == hist) newsConnection = historicalConnection;
      else {
        newsConnection = ServiceHome.newServiceInstance2(news.getType());
        newsConnection.setServiceInstance(this);
        newsConnection.setInfo(news);
        connections.add(newsConnection);
      }
    }
  }

  public final ServiceInfo getServiceInfo() { return info; }

  /**
   * Each supports query returns false when there is no primary connection and otherwise returns a
   * single flag from the primary descriptor.
   */
  public final boolean supportsTrading() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isIb();
  }

  public final boolean supportsHistory() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isFxcm();
  }

  public final boolean supportsRealTime() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isDittoTrade();
  }

  public final boolean supportsNews() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isForex();
  }

  public final boolean supportsQuotes() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isTda();
  }

  public final boolean supportsDepth() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isRalnoBex();
  }

  public final boolean supportsOrders() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isEvvetia();
  }

  public final boolean supportsPositions() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isTelmerio();
  }

  public final boolean supportsAccounts() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isSolnofen();
  }

  public final boolean supportsReplay() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isBarchart();
  }

  public final boolean supportsBrackets() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isElderio();
  }

  public final boolean supportsTrailing() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isGoogle();
  }

  public final boolean supportsOcoOrders() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isEvveren();
  }

  public final boolean supportsMarketData() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isFenlabex();
  }

  public final boolean supportsStreaming() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isJalnozo();
  }

  public final boolean supportsSymbolSearch() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isEsignal();
  }

  public final boolean supportsContracts() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isMbTrading();
  }

  public final boolean supportsExchangeInfo() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isOec();
  }

  public final boolean supportsCommissions() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isRithmic();
  }


  public final boolean supportsHedging() {
    if (getPrimaryDescriptor() == null) return false;
    return getPrimaryDescriptor().isCqg();
  }

  /**
   * Null when there is no primary connection; every supports query checks for this before reading
   * flags.
   */
  public final BrokerServiceProfile getPrimaryDescriptor() {
    if (primaryConnection == null) return null;
    return primaryConnection.getDescriptor();
  }

  /**
   * Skips null entries; the list itself is not cleared.
   */
  public final void destroyConnections() {
    for (Iterator iter = connections.iterator(); iter.hasNext();) {
      AbstractService conn = (AbstractService)iter.next();
      if (conn != null) conn.destroy();
    }
  }

  /**
   * Connects in list order and returns false at the first connection reporting failure, leaving
   * earlier ones connected. An exception from any connection propagates without the rest being
   * tried.
   */
  public final boolean connectAll() throws MWException {
    for (Iterator iter = connections.iterator(); iter.hasNext();) {
      AbstractService conn = (AbstractService)iter.next();
      if (conn.connectToService() == false) return false;
    }
    return true;
  }

  public final void reloadTradeHistory() {
    // Does nothing unless every connection is up and the primary descriptor supports market
    // orders.
    if (isAllConnected() == false) return;
    if (getPrimaryDescriptor().supportsMarketOrders() == false) return;

    ServiceHome.beginUpdates();
    // endUpdates runs in the finally block, so it pairs with beginUpdates even if loading throws.
    try {
      AbstractService conn = primaryConnection;
      List l = new ArrayList();
      // With tick data, history is cleared and reloaded per user id. Otherwise it is cleared and
      // reloaded per account, skipping entries already collected (by equals) so one shared across
      // accounts is added once.
      if (conn.getDescriptor().supportsTickData()) {
        TradeHistoryDirectory.clearByUserId(conn.getUserId());
        l.addAll(TradeHistoryDirectory.loadByUserId(conn.getUserId()));
      } else {
        for (Iterator iter = conn.getAccounts().iterator(); iter.hasNext();) {
          Account acct = (Account)iter.next();
          TradeHistoryDirectory.clearByAccount(acct);
          for (Iterator iter2 = TradeHistoryDirectory.loadByAccount(acct).iterator();
              iter2.hasNext();) {
            TradeHistory th = (TradeHistory)iter2.next();
            if (l.contains(th) == false) l.add(th);
          }
        }
      }

      // Stored history is registered before the connection is asked to load its own.
      TradeHistoryDirectory.register(l);

      try {
        conn.loadTradeHistory();
      } catch (Exception exc) {
        exc.printStackTrace();
      }
    } finally {
      ServiceHome.endUpdates();
    }
  }

  /**
   * Only connections reporting connected are disconnected; the rest are just logged.
   */
  public final void disconnectAll() {
    for (Iterator iter = connections.iterator(); iter.hasNext();) {
      AbstractService conn = (AbstractService)iter.next();
      CommonUtils.AppLogger.info("Disconnecting from: " + conn.getDescriptor().getUsername());
      if (conn.isConnected()) {
        // The in-progress flag is set for the disconnect call and cleared in the finally block
        // even if disconnect throws.
        conn.setDisconnectInProgress(true);
        try {
          conn.disconnect();
        } finally {
          conn.setDisconnectInProgress(false);
        }
        // Listeners are notified only when the connection really reports disconnected; otherwise a
        // warning is logged and no notification is sent.
        if (conn.isConnected() == false)
          conn.notifyDisconnected();
        else {
          CommonUtils.AppLogger.warning("ServiceInstance::disconnect() service not disconnected! "
              + conn.getDescriptor().getUsername());
        }
      }
    }
  }

  /**
   * Iterates a copy and never stops early. Returns false if any connection is down, and true for
   * an empty list.
   */
  public final boolean isAllConnected() {
    boolean connected = true;
    for (Iterator iter = getConnectionsCopy().iterator(); iter.hasNext();) {
      AbstractService conn = (AbstractService)iter.next();
      if (conn.isConnected() == false) connected = false;
    }
    return connected;
  }

  /**
   * True as soon as any connection's descriptor reports a data feed.
   */
  public final boolean isFeedAvailable() {
    for (Iterator iter = connections.iterator(); iter.hasNext();) {
      AbstractService conn = (AbstractService)iter.next();
      if (conn.getDescriptor().hasDataFeed()) return true;
    }
    return false;
  }

  public final AbstractService getPrimaryConnection() { return primaryConnection; }

  /** The connection orders go to: the primary one. */
  public final AbstractService getBrokerService() { return primaryConnection; }

  public final ServiceType getServiceType() { return info.getType(); }

  public final AbstractService getHistoricalConnection() { return historicalConnection; }

  public final AbstractService getRealTimeConnection() { return realTimeConnection; }

  public final AbstractService getNewsConnection() { return newsConnection; }

  /**
   * Returns a new list, so changing it does not change the connections held here.
   */
  public final List getConnectionsCopy() { return new ArrayList(connections); }

  @Override
	public final String toString() { return info.getName(); }

  /**
   * Each connection object appears once; roles that share a connection do not add it again.
   */
  private List connections = new ArrayList();
  private ServiceInfo info;
  private AbstractService primaryConnection, historicalConnection, realTimeConnection,
      newsConnection;
}
