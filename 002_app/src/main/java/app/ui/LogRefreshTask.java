/*
 * Polls every two seconds for the JavaFX study log window, reloading its table only when the log
 * changed, until that window is no longer the instance.
 */
package app.ui;

import com.melsanex.common.Context;
import task.AbstractTask;

final class LogRefreshTask extends AbstractTask {
  private StudyLogFxWindow owner;

  LogRefreshTask(StudyLogFxWindow window) {
    this.owner = window;
  }

  @Override
  public void execute() {
    if (StudyLogFxWindow.instance != owner)
      return;
    owner.refreshLog(false);
    Context.scheduleTask(this, System.currentTimeMillis() + 2000);
  }
}
