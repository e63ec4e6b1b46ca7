/*
 * Mutable holder for a server, port, username and token, each with a plain getter and setter;
 * nothing checks the values, so the fields stay null and the port 0 until set.
 */
package app.telmerio;

public final class ConnectionSettings2 {
  private String server;
  private String username;
  private String token;
  private int port;

  public final String getServer() {
    return server;
  }

  public final void setServer(String v) {
    server = v;
  }

  public final int getPort() {
    return port;
  }

  public final void setPort(int v) {
    port = v;
  }

  public final String getUsername() {
    return username;
  }

  public final void setUsername(String v) {
    username = v;
  }

  public final String getToken() {
    return token;
  }

  public final void setToken(String v) {
    token = v;
  }
}
