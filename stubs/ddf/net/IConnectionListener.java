// Stand-in for ddf.net.IConnectionListener: what the stand-in Connection reports. Events: 1
// connected and logged in, 2 disconnected, 3 connection failed, 4 user locked out.
package ddf.net;

public interface IConnectionListener {
  void newDDFMessage(String message);

  void newConnectionEvent(int event);
}
