/*
 * Runs one readQuotes pass on the current thread, first waiting once on the reader's lock if an
 * earlier pass is still running, and giving up if it still is after waking.
 */
package ralnobex;

import com.melsanex.common.CommonUtils;

final class QuoteReaderTask implements Runnable {

  private QuoteReader reader;
  
  QuoteReaderTask(QuoteReader r) {
    reader = r;
  }
  
  public final void run() {
    if (reader.running) {
      try {
        CommonUtils.logger.warning("QuoteReader::readQuotes() already running, waiting for thread to finish...");
        synchronized(reader.lock) {
          if (reader.running) reader.lock.wait();
        }
      } catch (Exception ex) { ex.printStackTrace(); }
    }
    if (reader.running) {
      CommonUtils.logger.severe("QuoteReader::readQuotes() still running!");
      return;
    }
    
    reader.thread = Thread.currentThread();
    reader.running = true;
    try {
      QuoteReader.readQuotes(reader);
    }
    catch (Exception ex) {
      if (!reader.stopped) ex.printStackTrace();
    }
    finally {
      // Cleared in finally so a waiting restart is woken even when readQuotes throws.
      reader.running = false;
      synchronized(reader.lock) {
        reader.lock.notify();
      }
    }
  }
  
  
}
