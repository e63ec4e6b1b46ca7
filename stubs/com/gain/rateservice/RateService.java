// Stand-in for com.gain.rateservice.RateService (a forex rate feed's client that no registry
// serves). connect() opens the TLS connection to the rate host and returns false when no server
// answers; a connection the server drops is reported through OnRateServiceConnectionLost. It
// carries no feed protocol, so no rate ever arrives through it.
package com.gain.rateservice;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class RateService {
  private final RateServiceListener listener;
  private final String host, port;
  private volatile Socket socket;

  public RateService(RateServiceListener listener, String host, String port, String token) {
    this.listener = listener;
    this.host = host;
    this.port = port;
  }

  public synchronized boolean connect() {
    if (isConnected()) return true;
    Socket s = new Socket();
    try {
      s.connect(new InetSocketAddress(host, Integer.parseInt(port)), 10000);
      SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(s, host, s.getPort(), true);
      tls.startHandshake();
      s = tls;
    } catch (IOException | RuntimeException e) {
      try { s.close(); } catch (IOException ignored) { }
      return false;
    }
    Socket open = s;
    socket = open;
    listener.OnRateServiceConnected();
    Thread reader = new Thread(() -> read(open), "RateService reader");
    reader.setDaemon(true);
    reader.start();
    return true;
  }

  private void read(Socket s) {
    Exception cause = null;
    try (InputStream in = s.getInputStream()) {
      byte[] buf = new byte[4096];
      while (in.read(buf) >= 0) { }
    } catch (IOException e) {
      cause = e;
    }
    synchronized (this) {
      if (socket != s) return;
      socket = null;
    }
    try { s.close(); } catch (IOException ignored) { }
    listener.OnRateServiceConnectionLost(cause != null ? cause : new IOException("connection closed by " + host));
  }

  public synchronized void disconnect() {
    Socket s = socket;
    socket = null;
    if (s == null) return;
    try { s.close(); } catch (IOException ignored) { }
    listener.OnRateServiceDisconnected();
  }

  public boolean isConnected() {
    Socket s = socket;
    return s != null && !s.isClosed();
  }
}
