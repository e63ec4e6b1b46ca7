/*
 * Queued task that creates the REQUEST_NEWS_HISTORY command and runs it; an MWException propagates
 * to whoever runs the task.
 */
package app.ui;

import com.melsanex.common.MWException;
import app.command.CommandRegistry;
import app.command.Command;
import task.AbstractTask;

final class NewsHistoryTask2 extends AbstractTask {
   @Override
   public final void execute() throws MWException {
      Command command;
      command = CommandRegistry.create("REQUEST_NEWS_HISTORY");
      command.execute();
   }
}
