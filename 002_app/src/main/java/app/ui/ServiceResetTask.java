/*
 * Quits the service manager and catches every Throwable, so execute never throws.
 */
package app.ui;

import app.license3.ServiceManager;
import task.AbstractTask;

final class ServiceResetTask extends AbstractTask {
   @Override
   public final void execute() {
      try {
         ServiceManager.quit();
      } catch (Throwable ignored) {
      }

   }
}
