// Stand-in for the TWS API's com.ib.client.EClientSocket (no registry serves that API). It opens
// the TCP connection to TWS / the gateway as the real client does and reports a failed connection
// through EWrapper.error(-1, 502, ...), the path the program's listener handles. It carries no TWS
// wire protocol: each request is answered through EWrapper.error, with 504 when not connected.
package com.ib.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class EClientSocket {
  static final int CONNECT_FAIL = 502, NOT_CONNECTED = 504, NOT_SUPPORTED = 10000;

  private final EWrapper wrapper;
  private volatile Socket socket;

  public EClientSocket(EWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public synchronized void eConnect(String host, int port, int clientId) {
    if (isConnected()) return;
    Socket s = new Socket();
    try {
      s.connect(new InetSocketAddress(host == null || host.isEmpty() ? "127.0.0.1" : host, port), 5000);
    } catch (IOException | IllegalArgumentException e) {
      try { s.close(); } catch (IOException ignored) { }
      wrapper.error(-1, CONNECT_FAIL, "Couldn't connect to TWS at " + host + ":" + port + " (client " + clientId + "): " + e.getMessage());
      return;
    }
    socket = s;
    Thread reader = new Thread(() -> read(s), "EClientSocket reader");
    reader.setDaemon(true);
    reader.start();
  }

  /** Reads until the server closes the connection, then tells the wrapper (not after eDisconnect). */
  private void read(Socket s) {
    try (InputStream in = s.getInputStream()) {
      byte[] buf = new byte[4096];
      while (in.read(buf) >= 0) { }
    } catch (IOException ignored) {
    }
    synchronized (this) {
      if (socket != s) return;
      socket = null;
    }
    try { s.close(); } catch (IOException ignored) { }
    wrapper.connectionClosed();
  }

  public synchronized void eDisconnect() {
    Socket s = socket;
    socket = null;
    if (s != null) try { s.close(); } catch (IOException ignored) { }
  }

  public boolean isConnected() {
    Socket s = socket;
    return s != null && s.isConnected() && !s.isClosed();
  }

  /** Answers a request that this stand-in cannot send. */
  private void request(int id, String what) {
    if (!isConnected()) wrapper.error(id, NOT_CONNECTED, "Not connected");
    else wrapper.error(id, NOT_SUPPORTED, what + " not sent: the TWS protocol is not part of this stand-in");
  }

  public void reqCurrentTime() { request(-1, "reqCurrentTime"); }
  public void reqManagedAccts() { request(-1, "reqManagedAccts"); }
  public void requestFA(int faDataType) { request(-1, "requestFA"); }
  public void reqAllOpenOrders() { request(-1, "reqAllOpenOrders"); }
  public void reqAutoOpenOrders(boolean autoBind) { request(-1, "reqAutoOpenOrders"); }
  public void reqAccountUpdates(boolean subscribe, String acctCode) { request(-1, "reqAccountUpdates"); }
  public void reqContractDetails(int reqId, Contract contract) { request(reqId, "reqContractDetails"); }
  public void reqExecutions(int reqId, ExecutionFilter filter) { request(reqId, "reqExecutions"); }
  public void reqMktData(int tickerId, Contract contract, String genericTicks, boolean snapshot) { request(tickerId, "reqMktData"); }
  public void cancelMktData(int tickerId) { request(tickerId, "cancelMktData"); }
  public void reqMktDepth(int tickerId, Contract contract, int numRows) { request(tickerId, "reqMktDepth"); }
  public void cancelMktDepth(int tickerId) { request(tickerId, "cancelMktDepth"); }
  public void placeOrder(int id, Contract contract, Order order) { request(id, "placeOrder"); }
  public void cancelOrder(int id) { request(id, "cancelOrder"); }

  public void reqHistoricalData(int tickerId, Contract contract, String endDateTime, String durationStr,
      String barSizeSetting, String whatToShow, int useRTH, int formatDate) {
    request(tickerId, "reqHistoricalData");
  }
}
