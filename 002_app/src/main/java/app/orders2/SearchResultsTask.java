/*
 * Stops the owner's quote streamer, then polls quotes for the given result list through a static
 * helper. Any exception is printed and swallowed, so execute returns normally.
 */
package app.orders2;

import app.google.service.GoogleUtil;

import task.AbstractTask;

import java.util.List;

final class SearchResultsTask extends AbstractTask {
  private List results;
  private TdaService2 owner;

  SearchResultsTask(TdaService2 owner, List results) {
    this.owner = owner;
    this.results = results;
  }


  @Override
  public final void execute() {
    owner.quoteStreamer.stop();
    try {
      GoogleUtil.pollYahooQuotes(results);
      return;
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

}
