/*
 * Reloads study directories as a scheduled task; any failure is printed, then rethrown wrapped in
 * a RuntimeException.
 */
package app.ui;

import app.study.StudyFactory;
import task.AbstractTask;

final class DatabaseInitTask extends AbstractTask
{
  @Override
  public final void execute()
  {
    try {
      StudyFactory.loadStudyDirectories(false);
    }
    catch(Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }
}
