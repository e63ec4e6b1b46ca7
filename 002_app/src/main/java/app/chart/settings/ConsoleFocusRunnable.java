/*
 * Brings the console's active chart dock to the front; the dialog passed to the constructor is
 * ignored.
 */
package app.chart.settings;

import com.melsanex.platform.ui.console.Console;

final class ConsoleFocusRunnable implements Runnable {
   ConsoleFocusRunnable(RepositoryDialog repositoryDialog) {
   }

   @Override
   public final void run() {
      Console.getActiveChartDock().toFront();
   }
}
