/*
 * Task that passes its item list to GoogleUtil.pollYahooQuotes and prints any exception instead of
 * rethrowing it.
 */
package app.norranor;

import app.google.service.GoogleUtil;
import task.AbstractTask;

import java.util.List;

final class ListTask extends AbstractTask {
  private List items;

  ListTask(InteractiveBrokersService2 instance, List items) {
    this.items = items;
  }

  @Override
  public void execute() {
    try {
      GoogleUtil.pollYahooQuotes(items);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }
}
