/*
 * Creates the command registered as REQUEST_NEWS_HISTORY and runs it at once, passing any
 * MWException on to the caller.
 */
package app.ui;

import com.melsanex.common.MWException;
import app.command.CommandRegistry;
import app.command.Command;
import task.AbstractTask;

// requests the news history

final class NewsHistoryTask extends AbstractTask {
  public final void execute() throws MWException {
    Command t;
    (t = CommandRegistry.create("REQUEST_NEWS_HISTORY")).run();
  }
}
