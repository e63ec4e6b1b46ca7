/*
 * Streams quote snapshots for a batch of tickers over one long-lived HTTP GET and turns each JSON
 * line into a QuoteUpdate posted to the QuoteDispatcher. startThread runs readQuotes on a new
 * thread through QuoteReaderTask, which uses running and lock so one read loop works a reader at a
 * time. stop sets the stopped flag that readQuotes checks between steps, interrupts the thread and
 * queues the disconnect. Unknown symbols, bad lines, floods and entitlement errors make the
 * dispatcher rebuild the batch, while connection failures restart the stream with a growing wait.
 */
package ralnobex;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.databean.Ticker;

import json.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Realtime asynchronous quote reader, very limited symbol set
final public class QuoteReader {
  private static int instanceCount = 0;
  Thread thread;
  int instanceId = instanceCount++;

  HttpURLConnection connection;
  /**
   * Symbols already logged as unknown, so each one is warned about and counted only once.
   */
  Set unknownSymbols = Collections.synchronizedSet(new HashSet());
  /**
   * Keyed by real-time symbol; the insertion order decides which symbols make it into the request
   * URL.
   */
  Map tickers = Collections.synchronizedMap(new LinkedHashMap());
  QuoteDispatcher session;
  boolean stopped = false;
  boolean running = false;
  /**
   * A new String is a distinct object, so no other code shares this monitor; QuoteReaderTask waits
   * and notifies on it.
   */
  Object lock = new String("START_SYNC:"+System.currentTimeMillis());
  /**
   * Connection-failure count for the backoff in readQuotes, reset when more than ten minutes pass
   * between failures.
   */
  int errorCount = 0;
  long lastErrorTime = System.currentTimeMillis();

  
  // Collects the given tickers, skipping those the dispatcher reports as tracked
  QuoteReader(QuoteDispatcher session, List tickers) {
    this.session = session;
    for (Iterator iter = tickers.iterator(); iter.hasNext();) {
      Ticker ticker = (Ticker)iter.next();
      if (!session.isTracked(ticker)) {
        // A repeated symbol replaces the earlier ticker but keeps its original position in the
        // map.
        this.tickers.put(ticker.getRealTimeSymbol(), ticker);
      }
    }
  }
  
  
  final List getTickerList() {
    return new ArrayList(tickers.values());
  }
  
  
  final boolean hasTicker(Ticker ticker) {
    return tickers.containsKey(ticker.getRealTimeSymbol());
  }
  
  
  final int tickerCount() {
    return tickers.size();
  }

  
  final void startThread() {
    (new Thread(new QuoteReaderTask(this))).start();
  }

  
  // Stops the running thread and disconnects the current connection on the task queue
  final void stop() {
    stopped = true;
    if (thread != null) {
      try {
        thread.interrupt();
      }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    if (connection != null) {
      // Copied first because the field is cleared just below, before the queued task runs.
      HttpURLConnection tmp = connection;
      Context.getTaskQueue().submitTask(new DisconnectTask(this, tmp));
    }
    connection = null;
    errorCount = 0;
    lastErrorTime = System.currentTimeMillis();
  }
  
  
  final static void readQuotes(QuoteReader reader) throws IOException, InterruptedException {
    // With no tickers nothing is requested and no connection is opened.
    if (CommonUtils.isEmpty(reader.tickers)) return;
    if (reader.connection != null) {
      reader.connection.disconnect();
      reader.connection = null;
    }

    String url = reader.session.getService().getBaseUrl()+"stream/quote/snapshots/";
    // build the URL from the untracked symbols, limited to a fixed number of symbols
    boolean first = true;
    int count = 0;
    
    List list = new ArrayList(reader.tickers.values());
    for (Iterator iter = list.iterator(); iter.hasNext();) {
      Ticker ticker = (Ticker)iter.next();
      // count is checked after each append, so at most 46 symbols go into one URL: the 46th makes
      // count 46 > 45 and ends the loop.
      if (reader.session.isTracked(ticker)) continue;
      if (!first) url += ",";
      else first = false;
      url += RalnoBexService2.encode(ticker.getRealTimeSymbol());
      count++;
      if (count > 45) break;  
    }
    
    CommonUtils.logger.info(url);
    URL u = new URL(url);
    // stopped is rechecked between the setup steps so a stop() during connecting returns without
    // reading.
    if (reader.stopped) return;
    reader.connection = (HttpURLConnection)u.openConnection();
    if (reader.stopped) return;
    // A blocking read throws after 180000 ms of silence; inside the loop this lands in the outer
    // catch as a connection failure.
    reader.connection.setReadTimeout(1000*60*3);
    if (reader.stopped) return;
    reader.connection.setRequestMethod("GET");
    
    Map headers = reader.session.getService().buildAuthHeaders();
    for (Iterator iter = headers.keySet().iterator(); iter.hasNext();) {
      if (reader.stopped) return;
      String name = (String)iter.next();
      String val = (String)headers.get(name);
      reader.connection.setRequestProperty(name, val);
    }
    if (reader.stopped) return;
    int respCode = reader.connection.getResponseCode();

    // Any status but 200 marks the reader stopped and ends the read.
    if (respCode != 200) {
      CommonUtils.logger.warning("QuoteReader::readQuotes() unable to request quotes.  Response code: " + respCode+" url: "+url);
      reader.stopped = true;
    }
    
    if (reader.stopped) return;

    if (reader.connection == null) return;
    InputStream in = (InputStream)reader.connection.getContent();
    BufferedReader input = new BufferedReader(new InputStreamReader(in));
    
	String buffer = input.readLine();
    // This local count of bad or unknown lines in the current stream shadows the reader's
    // errorCount field, which counts connection failures.
    int errorCount = 0;
    try {
      long time = System.currentTimeMillis();
      int iterCount = 0;
      while (buffer != null) {
        if (reader.stopped) return;
        iterCount++;
        // restart the batch when quotes arrive faster than expected
        if (iterCount > 1000) {
          // The check runs every 1000 lines: 1001 lines within 5000 ms, say in 3 s, rebuild the
          // batch; otherwise the count and clock start again.
          if (System.currentTimeMillis()-time < 5*1000) {
            CommonUtils.logger.warning("QuoteReader::readQuotes() too many quotes ("+iterCount+") restarting...");
            reader.session.rebuildBatch(reader, reader.getTickerList());
            return;
          }
          iterCount = 0;
          time = System.currentTimeMillis();
        }
        if (!CommonUtils.isEmpty(buffer.trim())) {
  		try {
            JsonObject json = new JsonObject(buffer);
  
            // need to look up ticker by both real-time symbol and secondary symbol
            String symbol = null;
            // SymbolRoot wins over Symbol and is normalized before lookup; when that misses, the
            // raw Symbol value is tried as is.
            if (!json.isMissing("SymbolRoot")) symbol = json.getString("SymbolRoot");
            else if (!json.isMissing("Symbol")) symbol = json.getString("Symbol");

            symbol = CommonUtils.normalizeSymbol(symbol);
            Ticker ticker = (Ticker)reader.tickers.get(symbol);
            if (ticker == null) {
              if (!json.isMissing("Symbol")) symbol = json.getString("Symbol");
              ticker = (Ticker)reader.tickers.get(symbol);
            }
            if (ticker == null) {
              // Only the first sighting of an unknown symbol adds to errorCount, so the eleventh
              // distinct unknown symbol forces a rebuild.
              if (!reader.unknownSymbols.contains(symbol)) {
                CommonUtils.logger.warning("QuoteReader::readQuotes() ticker not found: "+symbol+" "+buffer);
                reader.unknownSymbols.add(symbol);
                errorCount++;
              }
              if (errorCount > 10) {
                CommonUtils.logger.warning("QuoteReader::readQuotes() too many errors restarting");
                reader.session.rebuildBatch(reader, reader.getTickerList());
                return;
              }
              // The finally below still runs on continue, so the next line is read before the loop
              // test.
              continue;
            }
            if (!json.isMissing("Error")) {
              String error = json.getString("Error");
              // An entitlement error passes the ticker to trackTicker and then rebuilds the batch;
              // any other Error text posts nothing and reading goes on.
              if (error.indexOf("NOT ENTITLED") >= 0) {
                CommonUtils.logger.warning("QuoteReader::readQuotes() not entitled to symbol: "+symbol+" restarting");
                reader.session.trackTicker(ticker);
                reader.session.rebuildBatch(reader, reader.getTickerList());
                return;
              }
            }
            else {
              QuoteUpdate update = new QuoteUpdate();
              update.ticker = ticker;
              if (!json.isMissing("Last")) update.last = ticker.round((float)json.getDouble("Last"));
              if (!json.isMissing("Ask"))  update.ask =  ticker.round((float)json.getDouble("Ask"));
              if (!json.isMissing("AskSize")) update.askSize = json.getLong("AskSize");
              if (!json.isMissing("Bid"))  update.bid =  ticker.round((float)json.getDouble("Bid"));
              if (!json.isMissing("BidSize")) update.bidSize = json.getLong("BidSize");
              if (!json.isMissing("PreviousClose")) update.previousClose = ticker.round((float)json.getDouble("PreviousClose"));
              if (!json.isMissing("Open"))  update.open =  ticker.round((float)json.getDouble("Open"));
              if (!json.isMissing("High"))  update.high =  ticker.round((float)json.getDouble("High"));
              if (!json.isMissing("Low"))  update.low =  ticker.round((float)json.getDouble("Low"));
              if (!json.isMissing("Volume")) update.volume = json.getLong("Volume");
              if (!json.isMissing("PreviousVolume")) update.previousVolume = json.getLong("PreviousVolume");
              reader.session.postQuote(update);
            }
  		}
  		catch (Exception ex) {
          // A line that fails to parse or post is logged and counted, and reading continues.
          CommonUtils.logger.severe("QuoteReader::readQuotes() "+buffer);
          CommonUtils.logger.severe(ex.getMessage());
          errorCount++;
        }
        finally {
          buffer = input.readLine();
        }
  		}
        else {
          buffer = input.readLine();  
        }
        // Checked after every line, so the eleventh error in this stream triggers a rebuild.
        if (errorCount > 10) {
          CommonUtils.logger.warning("QuoteReader::readQuotes() too many errors restarting");
          reader.session.rebuildBatch(reader, reader.getTickerList());
          return;
        }
      }
    }
    catch (Exception ex) {
      if (reader.stopped) return;
      CommonUtils.logger.warning("QuoteReader::readQuotes("+reader.instanceId+") error reading quotes: "+ex.getMessage());
      long now = System.currentTimeMillis();
      // Failures more than 600000 ms (ten minutes) apart start the count again.
      if (now - reader.lastErrorTime > 1000*60*10) reader.errorCount = 0;
      reader.errorCount++;
      // Backoff: the first failure restarts at once, the second waits 10000 ms, the third 15000,
      // up to 25000 for the fifth; the sixth gives up and disconnects.
      if (reader.errorCount > 5) {
        CommonUtils.logger.warning("QuoteReader::readQuotes() error limit reached!");
        if (reader.connection != null) reader.connection.disconnect();
        return;
      }
      else if (reader.errorCount >= 2) {
        long waitTime = reader.errorCount*1000*5;
        CommonUtils.logger.warning("QuoteReader::readQuotes() waiting "+waitTime+" ms before restartings");
        // An interrupt during this wait throws out of the method, so no restart follows.
        Thread.sleep(waitTime);
      }
      reader.lastErrorTime = System.currentTimeMillis();
      // The restart runs on a new thread; QuoteReaderTask makes it wait until this pass has
      // returned and cleared running.
      reader.startThread();
    }
  }

}
