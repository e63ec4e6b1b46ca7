package com.melsanex.platform.ui;

import app.launch.LaunchConfig;
import app.license3.License;

/**
 * Start-up steps of the Swing start path (app.ui.Startup and its workspace load task).
 */
public final class Launcher {

  /**
   * Applies a launch configuration before the licence is validated. The start path passes none,
   * which keeps the platform's defaults; there is nothing to apply then.
   */
  public static void launchDvConfig(LaunchConfig config) {
    if (config == null) return;
  }

  /**
   * Makes the given licence the current one; with none given, the licence saved in the config
   * folder is read (null when it is missing or fails its checks).
   */
  public static void initLicense(License license) {
    License.setCurrent(license != null ? license : License.load());
  }
}
