/*
 * Reloads the study directories with the flag false; exceptions are printed, not rethrown.
 */
package app.ui;

import app.study.StudyFactory;
import task.AbstractTask;

final class ShutdownTask2 extends AbstractTask {
   @Override
   public final void execute() {
      try {
         StudyFactory.loadStudyDirectories(false);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
