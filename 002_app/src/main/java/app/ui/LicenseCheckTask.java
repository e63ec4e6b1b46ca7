/*
 * Runs AppLauncher2.runStartup and exits with status 0 on any exception.
 */
package app.ui;

final class LicenseCheckTask implements Runnable {
  @Override
  public final void run() {
    try {
      AppLauncher2.runStartup();
    } catch (Exception ex) {
      ex.printStackTrace();
      System.exit(0);
    }
  }
}
