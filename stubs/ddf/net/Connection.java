// Stand-in for ddf.net.Connection (a market-data feed's client that no registry serves). The
// constructor resolves the server (UnknownHostException as the callers expect); startDataStream()
// opens the TCP connection to it in the background and reports to the listeners event 1 when the
// server answers, event 3 (connection failed) when nothing answers and event 2 when the server
// closes the connection. The feed's login and message protocol are not part of this stand-in: no
// message is passed on.
package ddf.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Connection {
  static final int PORT = 7500, CONNECTED = 1, DISCONNECTED = 2, CONNECTION_FAILED = 3;

  private final InetAddress server;
  private final List<IConnectionListener> listeners = new CopyOnWriteArrayList<>();
  private int version;
  private volatile Thread stream;
  private volatile Socket socket;

  public Connection(int type, String username, String password, String host) throws UnknownHostException {
    server = InetAddress.getByName(host);
  }

  public void setVersion(int version) { this.version = version; }

  public void addListener(IConnectionListener l) { listeners.add(l); }

  public void removeListener(IConnectionListener l) { listeners.remove(l); }

  public synchronized void startDataStream() {
    if (stream != null) return;
    Thread t = new Thread(this::stream, "ddf data stream v" + version);
    t.setDaemon(true);
    stream = t;
    t.start();
  }

  private void stream() {
    Socket s = new Socket();
    int event = CONNECTION_FAILED;
    try {
      s.connect(new InetSocketAddress(server, PORT), 10000);
      synchronized (this) {
        if (stream != Thread.currentThread()) return;
        socket = s;
      }
      for (IConnectionListener l : listeners) l.newConnectionEvent(CONNECTED);
      event = DISCONNECTED;
      InputStream in = s.getInputStream();
      byte[] buf = new byte[4096];
      while (in.read(buf) >= 0) { }
    } catch (IOException ignored) {
    } finally {
      try { s.close(); } catch (IOException ignored) { }
    }
    synchronized (this) {
      if (stream != Thread.currentThread()) return;
      stream = null;
      socket = null;
    }
    for (IConnectionListener l : listeners) l.newConnectionEvent(event);
  }

  public synchronized void stopDataStream() {
    stream = null;
    Socket s = socket;
    socket = null;
    if (s != null) try { s.close(); } catch (IOException ignored) { }
  }
}
