/*
 * Polls the study log every two seconds for its dialog, refreshing only when the log changed, and
 * stops once that dialog is no longer the open instance.
 */
package app.ui;

import com.melsanex.common.Context;
import task.AbstractTask;

final class DialogAutoRefreshTask extends AbstractTask
{
  private StudyLogDialog owner;

  DialogAutoRefreshTask(StudyLogDialog dialog)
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
