// Stand-in for the eSignal market-data API's com.esignal.jstandard.beans.ConnectionSettings (no
// registry serves that API): where and as whom the managers connect.
package com.esignal.jstandard.beans;

public class ConnectionSettings {
  private final String host, user, password;
  private String proxyUrl, proxyLogin, proxyPassword;
  private int proxyPort;

  public ConnectionSettings(String host, String user, String password) {
    this.host = host;
    this.user = user;
    this.password = password;
  }

  public void setProxyInfo(String url, int port, String login, String password) {
    proxyUrl = url;
    proxyPort = port;
    proxyLogin = login;
    proxyPassword = password;
  }

  /** The server's host name; a '*' in it stands for the server number, the first being 1. */
  public String getHost() { return host == null ? null : host.replace("*", "1"); }
}
