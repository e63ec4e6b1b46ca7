package app.ui;

import app.license2.SessionManager;
import task.AbstractTask;

/**
 * Closes the session, ignoring any failure.
 */
final class ShutdownTask extends AbstractTask {
  public final void execute() {
    try {
      // Catches Throwable, so even errors from closing never leave this task.
      SessionManager.logout();
    } catch (Throwable t) {
      // ignore it
    }
  }
}
