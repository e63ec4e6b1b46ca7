/*
 * Task-queue job that disconnects the HTTP connection QuoteReader.stop hands over, so the
 * disconnect runs away from the thread calling stop.
 */
package ralnobex;

import task.AbstractTask;

final class DisconnectTask extends AbstractTask {
  private java.net.HttpURLConnection connection;
  
  DisconnectTask(QuoteReader reader, java.net.HttpURLConnection conn) {
    connection = conn;
  }
  
  public final void execute() {
    connection.disconnect();
  }
  
}
