/*
 * Empties the shared study log, then forces the dialog to rebuild its table even though its
 * filters have not changed.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.study.StudyLog;

final class ClearEntriesListener implements ActionListener
{
  private StudyLogDialog owner;

  ClearEntriesListener(StudyLogDialog dialog)
  {
    this.owner = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent ev)
  {
    StudyLog.clearLog();
    owner.refreshLog(true);
  }
}
