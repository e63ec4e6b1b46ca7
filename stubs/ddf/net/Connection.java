// Stand-in for ddf.net.Connection (a market-data feed's client that no registry serves). The
// constructor resolves the server (UnknownHostException as the callers expect); startDataStream()
// opens the TCP connection in the background. The feed's login is not part of this stand-in, so
// every attempt ends in event 3 (connection failed) to the listeners, the path the program handles
// when no server can be had.
package ddf.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Connection {
  static final int PORT = 7500, CONNECTION_FAILED = 3;

  private final InetAddress server;
  private final List<IConnectionListener> listeners = new CopyOnWriteArrayList<>();
  private int version;
  private volatile Thread stream;

  public Connection(int type, String username, String password, String host) throws UnknownHostException {
    server = InetAddress.getByName(host);
  }

  public void setVersion(int version) { this.version = version; }

  public void addListener(IConnectionListener l) { listeners.add(l); }

  public void removeListener(IConnectionListener l) { listeners.remove(l); }

  public synchronized void startDataStream() {
    if (stream != null) return;
    Thread t = new Thread(() -> {
      try (Socket s = new Socket()) {
        s.connect(new InetSocketAddress(server, PORT), 10000);
      } catch (IOException ignored) {
      }
      synchronized (this) {
        if (stream != Thread.currentThread()) return;
        stream = null;
      }
      for (IConnectionListener l : listeners) l.newConnectionEvent(CONNECTION_FAILED);
    }, "ddf data stream v" + version);
    t.setDaemon(true);
    stream = t;
    t.start();
  }

  public synchronized void stopDataStream() {
    stream = null;
  }
}
