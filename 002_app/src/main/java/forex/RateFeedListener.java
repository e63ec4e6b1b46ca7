/*
 * Receives callbacks from the rate service and passes rates and order updates to four consumer
 * threads through a bounded queue; the constructor starts those threads. The tickers map, filled
 * through addTicker and removeTicker, decides which pairs the consumers apply. rateService and
 * reconnectAttempts hold the connection state: connect replaces any existing service, and the
 * failure and loss callbacks retry after a two-second pause until their limit, then call the
 * feed's handleDisconnect. System and text messages are only logged.
 */
package forex;

import com.gain.rateservice.Bup;
import com.gain.rateservice.Msg;
import com.gain.rateservice.Rate;
import com.gain.rateservice.RateService;
import com.gain.rateservice.RateServiceListener;
import com.gain.rateservice.Sys;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Ticker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class RateFeedListener implements RateServiceListener {
    /**
     * Package-visible so the consumers and BupTask can use its clock, order, position and account
     * loading.
     */
    ForexService feed;
    private RateService rateService;
    /**
     * Retries since the last success; reset by reconnect, disconnect, the connected callback and
     * after giving up.
     */
    private int reconnectAttempts = 0;
    /**
     * Keys are real-time symbols when added and currency pairs when looked up by the consumers;
     * synchronized because four consumer threads read it while tickers are added and removed.
     */
    Map tickers = Collections.synchronizedMap(new HashMap());
    /**
     * Capacity 5000, shared by every producer callback and all four consumers.
     */
    BlockingQueue queue = new LinkedBlockingQueue(5000);
    /**
     * Starting at zero makes the first overflow report at once.
     */
    private long lastOverflowTime = 0;

    /**
     * The consumers start before any connection exists and block on the empty queue until messages
     * arrive.
     */
    public RateFeedListener(ForexService feed) {
        this.feed = feed;
        Thread rh = null;
        rh = new Thread(new QuoteConsumer1Task(this));
        rh.setName("Quote consumer 1");
        rh.start();
        rh = new Thread(new QuoteConsumer2Task(this));
        rh.setName("Quote consumer 2");
        rh.start();
        rh = new Thread(new QuoteConsumer3Task(this));
        rh.setName("Quote consumer 3");
        rh.start();
        rh = new Thread(new QuoteConsumer4Task(this));
        rh.setName("Quote consumer 4");
        rh.start();
    }

    public final boolean isConnected() {
        // Null means never connected or already disconnected.
        if (rateService == null) {
            return false;
        }

        return rateService.isConnected();
    }

    public final synchronized void reconnect() {
        // Resetting the counter gives a manual reconnect the full retry budget.
        reconnectAttempts = 0;
        connect();
    }

    private synchronized void connect() {
        try {
            // The old service is disconnected first; an error there is printed and does not stop
            // the new connection.
            if (rateService != null) {
                try {
                    rateService.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Host chosen by the feed's demo flag; port 443 and the feed token go to the new
            // service.
            String demoURL = feed.isDemo() ? "demorates.efxnow.com" : "liverates.efxnow.com";

            if (!feed.isDemo());

            rateService = new RateService(this, demoURL, "443", feed.getToken());

            // A false result becomes MWException, which like any other throwable leaves through
            // rethrowUnchecked unchanged.
            if (!rateService.connect()) {
                throw new MWException(ErrorCodes.E_FOREX_CONNECT_RATE_SRVC);
            }
        } catch (Throwable t) {
            throw RateFeedListener.<RuntimeException>rethrowUnchecked(t);
        }
    }

    public final void disconnect() {
        if (rateService == null) {
            return;
        }

        try {
            rateService.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Cleared so isConnected reports false and a later connect has no old service to close.
        rateService = null;
        reconnectAttempts = 0;
    }

    public final void OnRateServiceBUPMessage(Bup bup) {
        enqueue(bup);
    }

    public final void OnRateServiceConnected() {
        CommonUtils.logger.info("OnRateServiceConnected()");
        // A successful connection restarts the retry count.
        reconnectAttempts = 0;
    }

    public final void OnRateServiceConnectionFailed(Exception ex) {
        // The check comes before the increment: with counts 0 to 5 the call retries, so six
        // retries run and the seventh failure in a row calls handleDisconnect.
        if (reconnectAttempts > 5) {
            CommonUtils.logger.warning("OnRateServiceConnectionFailed() " + ex.getMessage() +
                " attempts exceeded!");
            feed.handleDisconnect();
            reconnectAttempts = 0;

            return;
        } else {
            reconnectAttempts++;
        }

        try {
            CommonUtils.logger.info("OnRateServiceConnectionFailed() " + ex.getMessage() +
                " attempting reconnect: " + reconnectAttempts);
            // The pause runs on the calling thread; a failed connect is printed, not rethrown.
            Thread.sleep(2000);
            connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void OnRateServiceConnectionLost(Exception ex) {
        // With >= 5, counts 0 to 4 retry, so five retries run and the sixth loss in a row hands
        // over to handleDisconnect.
        if (reconnectAttempts >= 5) {
            CommonUtils.logger.warning("OnRateServiceConnectionLost() " + ex.getMessage() +
                " attempts exceeded!");
            feed.handleDisconnect();
            reconnectAttempts = 0;

            return;
        } else {
            reconnectAttempts++;
        }

        try {
            CommonUtils.logger.info("OnRateServiceConnectionLost() " + ex.getMessage() +
                " attempting reconnect: " + reconnectAttempts);

            Thread.sleep(2000);
            connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void OnRateServiceDisconnected() {
        CommonUtils.logger.info("OnRateServiceDisconnected()");
    }

    public final void OnRateServiceMSGMessage(Msg msg) {
        CommonUtils.logger.info("OnRateServiceMSGMessage() " + msg);
    }

    public final void OnRateServiceRate(Rate rate) {
        enqueue(rate);
    }

    public final void OnRateServiceSYSMessage(Sys msg) {
        CommonUtils.logger.info("OnRateServiceMSGMessage() " + msg);
    }

    /**
     * Queues a message for the consumer threads; when the queue is full the
     * overflow is reported at most every two minutes and the queue is cleared.
     */
    private void enqueue(Object object) {
        try {
            // When the queue is full the message is dropped; the queue is cleared only if the last
            // report is over two minutes old, and the dropped message is not put back after the
            // clear.
            if (queue.remainingCapacity() > 0)
            {
                queue.put(object);

                return;
            }

            if (System.currentTimeMillis() - lastOverflowTime > 120000)
            {
                CommonUtils.logger.warning("FOREXDirectListener::postMsg() unable to post quote!");

                CommonUtils.dumpThreads();
                lastOverflowTime = System.currentTimeMillis();

                queue.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null is ignored and the first ticker stored for a symbol stays until removed.
     */
    final void addTicker(Ticker ticker) {
        if (ticker == null) {
            return;
        }

        if (tickers.containsKey(ticker.getRealTimeSymbol())) {
            return;
        }

        tickers.put(ticker.getRealTimeSymbol(), ticker);
    }

    /**
     * Removes whatever ticker is stored under this ticker's symbol.
     */
    final void removeTicker(Ticker ticker) {
        if (ticker == null) {
            return;
        }

        if (!tickers.containsKey(ticker.getRealTimeSymbol())) {
            return;
        }

        tickers.remove(ticker.getRealTimeSymbol());
    }

    // Rethrows any throwable without requiring a throws clause.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the original throwable propagates as is.
        throw (T) thrown;
    }
}
