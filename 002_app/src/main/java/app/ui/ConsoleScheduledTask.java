package app.ui;

import app.license.SessionManager;
import task.AbstractTask;

/** Run 15 minutes after the console opens: keeps the licence session alive; a failure is ignored. */
final class ConsoleScheduledTask extends AbstractTask {
  @Override
  public final void execute() {
    try {
      SessionManager.refresh();
    } catch (Throwable t) {
      // ignore
    }
  }
}
