package com.melsanex.platform.common;

/**
 * The program's release number, as reported in the about box, logs and update requests.
 */
public final class Version {
  private static final String VERSION = "4.2.27";

  public static String getVersion() { return VERSION; }
}
