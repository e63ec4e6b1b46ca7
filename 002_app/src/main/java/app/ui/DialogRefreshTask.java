/*
 * Every two seconds, refreshes its dialog if the study log changed, and stops rescheduling itself
 * once that dialog is no longer the open instance.
 */
package app.ui;

import com.melsanex.common.Context;
import task.AbstractTask;

final class DialogRefreshTask extends AbstractTask
{
  private StudyLogDialog owner;

  DialogRefreshTask(StudyLogDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void execute()
  {
    if (StudyLogDialog.instance != owner)
      return;
    owner.refreshLog(false);
    Context.getLogWriter().schedule(this, System.currentTimeMillis() + 2000);
  }
}
