package app.ui;

import app.command.CommandRegistry;
import com.melsanex.common.Enums;
import task.AbstractTask;

// requests the news history

final class NewsHistoryTask extends AbstractTask {
  public final void execute() {
    // Creates the command registered under this name and runs it at once.
    Enums.Text t;
    (t = CommandRegistry.create("REQUEST_NEWS_HISTORY")).run();
  }
}
