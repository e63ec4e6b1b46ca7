/*
 * Queued task that ends the license session and swallows any Throwable it raises.
 */
package app.ui;

import app.license.SessionManager;
import task.AbstractTask;

final class ShutdownTask3 extends AbstractTask {
   @Override
   public final void execute() {
      try {
         SessionManager.endSession();
      } catch (Throwable ignored) {
      }

   }
}
