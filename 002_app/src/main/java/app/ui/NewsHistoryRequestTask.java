/*
 * Runs the REQUEST_NEWS_HISTORY command from the registry; any MWException from creating or
 * running it propagates to the caller.
 */
package app.ui;

import com.melsanex.common.MWException;
import app.command.CommandRegistry;
import app.command.Command;
import task.AbstractTask;

final class NewsHistoryRequestTask extends AbstractTask {
   @Override
   public final void execute() throws MWException {
      Command text;
      (text = CommandRegistry.create("REQUEST_NEWS_HISTORY")).execute();
   }
}
