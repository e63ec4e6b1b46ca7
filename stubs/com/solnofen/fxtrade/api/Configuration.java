// Stand-in for the FX broker API's com.solnofen.fxtrade.api.Configuration (no registry serves that
// API): the client's settings.
package com.solnofen.fxtrade.api;

public final class Configuration {
  private static String version;

  private Configuration() { }

  public static void setVersion(String v) { version = v; }
}
