/*
 * Runnable that runs TwsQuoteConsumer.consumeQuotes, the endless quote loop, on its own thread.
 */
package app.norranor;

final class QuoteConsumerTask implements Runnable {
  @Override
  public void run() { TwsQuoteConsumer.consumeQuotes(); }
}
