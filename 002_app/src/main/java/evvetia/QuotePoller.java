/*
 * Owns the quote stream for one feed. The constructor starts five QuoteConsumer threads on a
 * shared queue of 5000 entries. startReader launches a QuoteReaderTask thread that parses the
 * stream and feeds the queue through postQuote4. stop sets the stopped flag, interrupts the
 * reader, queues the disconnect and resets the error counters, and restart is stop followed by
 * startReader. running, lock, connection and the error fields are shared with the reader task.
 */
package evvetia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.service.ServiceHome;

import java.net.HttpURLConnection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class QuotePoller {

	HttpURLConnection connection;
	EvvetiaService feed;
	boolean stopped=false;
	boolean running=false;
	/**
	 * A new String instance, so no interned string can share this monitor; readers wait on it
	 * while an earlier reader is still running.
	 */
	Object lock = new String("START_SYNC:"+System.currentTimeMillis());
	Thread readerThread;
	BlockingQueue quoteQueue;
	int errorCount = 0;
	long lastErrorTime = System.currentTimeMillis();
	private long lastPostFailTime = 0;

	QuotePoller(EvvetiaService feed) {
		this.feed = feed;
		this.quoteQueue = new LinkedBlockingQueue(5000);
		Thread consumer1 = new Thread(new QuoteConsumer(this));
		consumer1.setName("Quote consumer 1");
		consumer1.start();
		Thread consumer2 = new Thread(new QuoteConsumer(this));
		consumer2.setName("Quote consumer 2");
		consumer2.start();
		Thread consumer3 = new Thread(new QuoteConsumer(this));
		consumer3.setName("Quote consumer 3");
		consumer3.start();
		Thread consumer4 = new Thread(new QuoteConsumer(this));
		consumer4.setName("Quote consumer 4");
		consumer4.start();
		Thread consumer5 = new Thread(new QuoteConsumer(this));
		consumer5.setName("Quote consumer 5");
		consumer5.start();
	}

	final void startReader() {
		// In test mode no reader thread is started at all.
		if (ServiceHome.isTestMode()) return;
		(new Thread(new QuoteReaderTask(this))).start();
	}

	final void restart() {
		stop();
		startReader();
	}

	final void stop() {
		this.stopped = true;
		try {
			if(this.readerThread != null) {
				this.readerThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(this.connection != null) {
			HttpURLConnection conn = this.connection;
			Context.getTaskQueue().submit(new DisconnectTask(this, conn));
		}

		this.connection = null;
		this.errorCount = 0;
		this.lastErrorTime = System.currentTimeMillis();
	}

	final void postQuote4(Object p_quote) {

		try {
			// Put is attempted only while the queue has room. When it is full the quote is
			// dropped, and at most once every 120 seconds a warning is logged, threads are dumped
			// and the whole queue is cleared.
			if (this.quoteQueue.remainingCapacity() > 0) {
				this.quoteQueue.put(p_quote);
			}
			else {
				if (System.currentTimeMillis() - this.lastPostFailTime > (120*1000)) {
					CommonUtils.AppLogger.warning("QuotePoller::postQuote() unable to post quote!");
					CommonUtils.dumpThreads();
					this.lastPostFailTime = System.currentTimeMillis();
					this.quoteQueue.clear();
				}
			}
		} catch (Exception ex) {
			// the quote is dropped
		}

	}
}
