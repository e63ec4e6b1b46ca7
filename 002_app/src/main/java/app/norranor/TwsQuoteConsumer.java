/*
 * Buffers quote ticks in one bounded queue and applies them to tickers on five worker threads.
 * postQuote3 enqueues a TickMessage, and each thread runs consumeQuotes, which finds the ticker by
 * id, updates it and records Tick objects. Only startConsumers2 starts those threads and sets the
 * static service they read. All state is static: the queue, the service, the started flag and the
 * time of the last overflow report.
 */
package app.norranor;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.TickType;
import app.bar.Tick;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class TwsQuoteConsumer {
  private static InteractiveBrokersService2 service = null;
  /**
   * The service is replaced on every call, but the threads start only the first time; later calls
   * just log a warning.
   */
  static void startConsumers2(InteractiveBrokersService2 s) {
    service = s;
    if (started) CommonUtils.AppLogger.warning("TWSQuoteConsumer::startConsumers()  already started");
    else {
      // Five threads, named Quote consumer 1 to 5, take from the same queue, so messages for one
      // ticker may be handled on different threads.
      for(int i = 1; i <= 5; i++) { 
        Thread thread = new Thread(new QuoteConsumerTask());
        thread.setName("Quote consumer " + i);
        thread.start();
      }
      started = true;
    }
  }
	
  static void postQuote3(int tickerId, TickType field, Object value) {
    try {
      // When the queue is full the message is dropped; put can still block if other posters fill
      // the queue after this check.
      if (quoteQueue.remainingCapacity() > 0)
        quoteQueue.put(new TickMessage(tickerId, field, value));
      else {
        // 2 minute logging timeout
        if (System.currentTimeMillis() - lastOverflowMillis > 1000 * 120) {
          // A full queue is reported, flushed and emptied at most once every 120000 ms; the first
          // overflow always reports because lastOverflowMillis starts at 0.
          CommonUtils.AppLogger.warning("TWSQuoteConsumer::postQuote() unable to post! capacity: " + quoteQueue.remainingCapacity());
          CommonUtils.flush();
          lastOverflowMillis = System.currentTimeMillis();
          quoteQueue.clear();
        }
      }
    }
    catch(Exception exception) { exception.printStackTrace(); }
  }
	
  static void consumeQuotes() {
    try {
      while (true) {
        try {
          // take blocks until a message arrives, and the inner catch keeps the thread looping
          // after any message that fails.
          Object mesg = quoteQueue.take();
          if (!(mesg instanceof TickMessage)) continue;
          TickMessage msg = (TickMessage) mesg;
          // Messages whose ticker id has no contract or no ticker are skipped.
          IBContract contract = IBContract.findById(msg.tickerId);
          if (contract == null) continue;
          Ticker ticker = contract.ticker;
          if (ticker == null) continue;
          // Locking the ticker stops two consumer threads from updating the same ticker at the
          // same time.
          synchronized (ticker) {
            MWInstrument inst = ticker.getInstrument();
            Object obj = msg.value;
            long ts = ServiceHome.getCurrentTime();
            // This is read before the update, so the synthesized tick below compares against the
            // previous last price.
            float lastPrice = ticker.getLastPrice();
            // The timestamp value from the feed is replaced by the local current time.
            if (msg.tickType == TickType.LAST_TIMESTAMP) {
              obj = ts;
            }
            // Filter out call/put volume on stock contracts.
            if (inst.isStock() && (msg.tickType == TickType.CALL_VOLUME || msg.tickType == TickType.PUT_VOLUME)) continue;
            // Volume on USD stocks is scaled by 100
            if (msg.tickType == TickType.VOLUME && inst.isStock() && CommonUtils.areEqual(inst.getCurrencySymbol(), "USD") && obj != null) {
              // For example, a raw volume of 15 becomes 1500.
              Long vol = CommonUtils.toLong(obj);
              vol = (vol = vol*100);
              obj = vol;
            }
            int tradeSize = 0;
            if (msg.tickType == TickType.VOLUME) { // if Volume only update then only record if on an equity.
              // Trade size is the rise over the value from service.getPrevVolume. For example,
              // 1500 against 1200 gives 300; a drop gives 0, and a previous value of 0 leaves it
              // at 0.
              long volume = CommonUtils.toLong(obj);
              if (volume > 0) {
                long pv = service.getPrevVolume(inst, volume);
                if (pv > 0) {
                  tradeSize = (int) (volume - pv);
                  if (tradeSize < 0) tradeSize = 0;
                }
              }
            }
            float price = 0;
            try {
              switch(msg.tickType) {
                case LAST_PRICE: 
                  price = CommonUtils.toFloat(obj);
                  price = inst.round(price);
                  // An invalid or -1 price skips the whole message, not just the switch.
                  if (!inst.isValueValid(price) || price == -1) continue;
                  ticker.update(msg.tickType, price);
                  break;
                case BID_PRICE:
                case ASK_PRICE:
                  float p = CommonUtils.toFloat(obj);
                  p = inst.round(p);
                  if (!inst.isValueValid(p) || p == -1) continue;
                  ticker.update(msg.tickType, p);
                  // For CFDs, the last price is set to the bid/ask midpoint after either side
                  // updates.
                  if (inst.isCFD()) {
                    price = ticker.getMidpoint();
                    ticker.update(TickType.LAST_PRICE, price);
                  }
                  break;
                default: ticker.update(msg.tickType, obj);
              }
            } catch(Exception e) { e.printStackTrace(); }
            // Stocks record a tick only when the volume rose.
            if (inst.isStock()) {
              if (tradeSize > 0) {
                ticker.recordTick(new Tick(ticker.getLastPrice(), tradeSize, ticker.getAskPrice(), ticker.getAskSize(), ticker.getBidPrice(), ticker.getBidSize(), ts));
              }
            } else if (inst.isCash()) {
              // Cash and CFD instruments record a tick on every message, stamped with the local
              // time.
              ticker.update(TickType.LAST_TIMESTAMP, ts);
              ticker.recordTick(new Tick(ticker.getLastPrice(), ticker.getLastSize(), ticker.getAskPrice(), ticker.getAskSize(), ticker.getBidPrice(), ticker.getBidSize(), ts));
            } else if (inst.isCFD()) { // Update our timestamp based on quote updates
              ticker.update(TickType.LAST_TIMESTAMP, ts);
              ticker.recordTick(new Tick(ticker.getLastPrice(), ticker.getLastSize(), ticker.getAskPrice(), ticker.getAskSize(), ticker.getBidPrice(), ticker.getBidSize(), ts));
            } else if (CommonUtils.inArray(msg.tickType, TickType.LAST_SIZE)) { 
              // A LAST_SIZE message on any other instrument records a tick with that size.
              int tradeQty = CommonUtils.toInt(obj);
              ticker.recordTick(new Tick(ticker.getLastPrice(), tradeQty, ticker.getAskPrice(), ticker.getAskSize(), ticker.getBidPrice(), ticker.getBidSize(), ts));
				            
              // Otherwise synthesize a tick from the price change
            } else if (inst.isValueValid(price) && inst.isValueValid(lastPrice)) {
              // Otherwise a size-0 tick is recorded only when the new price differs from the
              // previous one; on this path price is still 0 for every tick type except LAST_PRICE.
              if (lastPrice == price) continue;
              ticker.recordTick(new Tick(price, 0, ticker.getAskPrice(), ticker.getAskSize(), ticker.getBidPrice(), ticker.getBidSize(), ts));
            }
          }
        } catch(Exception e) { e.printStackTrace(); }
      }
    } catch(Exception e) { e.printStackTrace(); }
  }
	
  /**
   * Holds at most 5000 messages, shared by all posting and consuming threads.
   */
  private static BlockingQueue quoteQueue = new LinkedBlockingQueue(5000);
  /**
   * Time of the last overflow report, used to limit how often it is logged.
   */
  private static long lastOverflowMillis = 0L;
  /**
   * Set once the consumer threads have started.
   */
  private static boolean started = false;
}
