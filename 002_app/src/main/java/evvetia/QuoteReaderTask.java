package evvetia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

final class QuoteReaderTask implements Runnable {

	private QuotePoller poller;

	QuoteReaderTask(QuotePoller poller) {
		this.poller = poller;
	}

	@Override
	public final void run() {
		if (ServiceHome.isTestMode()) return;
		if (this.poller.running) {
			try {
				CommonUtils.AppLogger.warning("QuoteReader::readQuotes() already running, waiting for thread to finish...");
				synchronized (this.poller.lock) {
					if (this.poller.running) {
						this.poller.lock.wait();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (this.poller.running) {
			if (!ServiceHome.isTestMode()) {
				CommonUtils.AppLogger.severe("QuoteReader::readQuotes() still running!");
			}

		} else {
			this.poller.readerThread = Thread.currentThread();
			this.poller.running = true;
			this.poller.stopped = false;

			try {
				if (!CommonUtils.isEmpty(this.poller.feed.getLevel1Tickers())) {
					if (this.poller.connection != null) {
						try {
							this.poller.connection.disconnect();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						this.poller.connection = null;
					}

					try {
						String sessionUrl = EvvetiaService.API + "/markets/events/session";
						HttpUtil response = HttpUtil.postTextResponse(sessionUrl, this.poller.feed.authHeaders(), null, " application/xml", 30000);
						if (!response.isSuccessful()) {
							CommonUtils.AppLogger.warning("QuoteReader::readQuotes() error getting market session: " + response.getStatusCode2() + " url: " + sessionUrl);
							CommonUtils.AppLogger.warning(response.getBody());
							throw new MWException(ErrorCodes.E_EVVETIA_GET_MARKET_SESSION_ID, Integer.valueOf(response.getStatusCode2()));
						}

						Element sessionDoc = HttpUtil.parseXmlString(response.getBody()).getDocumentElement();
						String sessionId = HttpUtil.getNodeValueOrAttribute("sessionid", sessionDoc);
						String urlStr = HttpUtil.getNodeValueOrAttribute("url", sessionDoc);
						if (CommonUtils.isNullOrEmpty(sessionId)) {
							CommonUtils.AppLogger.warning("QuoteReader::readQuotes() empty session ID! " + response.getBody());
							throw new MWException(ErrorCodes.E_EVVETIA_EMPTY_MARKET_SESSION_ID, new Object[0]);
						}

						if (!urlStr.endsWith("?")) {
							urlStr = urlStr + "?";
						}

						urlStr = urlStr + "sessionid=" + sessionId;
						urlStr = urlStr + "&symbols=";
						boolean first = true;

						Ticker level1Ticker;
						for(Iterator tickerIterator = this.poller.feed.getLevel1Tickers().iterator(); tickerIterator.hasNext(); urlStr = urlStr + HttpUtil.urlEncode(CommonUtils.replace(level1Ticker.getRealTimeSymbol(), ".", "/"))) {
							level1Ticker = (Ticker)tickerIterator.next();
							if (first) {
								first = false;
							} else {
								urlStr = urlStr + ",";
							}
						}

						// the session id is kept out of the log
						CommonUtils.AppLogger.info(urlStr.replace(sessionId, "****"));
						URL quoteUrl = new URL(urlStr);
						if (!this.poller.stopped) {
							this.poller.connection = (HttpURLConnection)quoteUrl.openConnection();
							if (!this.poller.stopped) {
								this.poller.connection.setReadTimeout(180000);
								if (!this.poller.stopped) {
									this.poller.connection.setRequestMethod("GET");
									Map headers = this.poller.feed.authHeaders();
									Iterator keyIterator = headers.keySet().iterator();

									while(keyIterator.hasNext()) {
										String key = (String)keyIterator.next();
										if (this.poller.stopped) {
											break;
										}

										this.poller.connection.setRequestProperty(key, (String)headers.get(key));
									}

									if (!this.poller.stopped) {
										int responseCode = this.poller.connection.getResponseCode();
										if (responseCode != 200) {
											CommonUtils.AppLogger.warning("QuoteReader::readQuotes() unable to request quotes.  Response code: " + responseCode + " url: " + urlStr.replace(sessionId, "****"));
											this.poller.stopped = true;
										}

										if (!this.poller.stopped) {
											if (this.poller.connection == null) {
												return;
											}

											InputStream content = (InputStream)this.poller.connection.getContent();
											BufferedReader reader = new BufferedReader(new InputStreamReader(content));
											// read() is cast to char, so the end of the stream shows up as (char)-1;
											// the loop below compares against that value
											char c = (char)reader.read();
											StringBuffer buffer = new StringBuffer(1024);
											ArrayList failedSymbols = new ArrayList();

											while(c != (char)-1 && !this.poller.stopped) {
												buffer.append(c);
												int size = buffer.length();
												if (size > 20 && c == 62 && buffer.charAt(size - 2) == 97 && buffer.charAt(size - 3) == 116 && buffer.charAt(size - 4) == 97 && buffer.charAt(size - 5) == 100 && buffer.charAt(size - 6) == 47 && buffer.charAt(size - 7) == 60) {
													String quoteXml = buffer.toString();
													buffer = new StringBuffer(1024);
													quoteXml = CommonUtils.replace(quoteXml, "\u0000", "");

													Element qdoc;
													try {
														qdoc = HttpUtil.parseXmlString(quoteXml).getDocumentElement();
													} catch (Exception e) {
														CommonUtils.AppLogger.severe("QuoteReader:readQuotes() bad quote: " + e.getMessage());
														CommonUtils.AppLogger.severe(quoteXml);
														c = (char)reader.read();
														continue;
													}

													String sym = HttpUtil.getNodeValueOrAttribute("symbol", qdoc);
													sym = CommonUtils.replace(sym, "/", ".");
													if (!failedSymbols.contains(sym)) {
														Ticker ticker = Ticker.findTicker(sym);
														if (ticker == null) {
															CommonUtils.AppLogger.warning("QuoteReader::readQuotes() ticker not found for: <" + sym + ">" + quoteXml);
															failedSymbols.add(sym);
														} else {
															String type = HttpUtil.getNodeValueOrAttribute("type", qdoc);
															if (CommonUtils.equals(type, "quote")) {
																QuoteSnapshot snapshot = new QuoteSnapshot();
																snapshot.ticker = ticker;
																snapshot.price = ticker.round(HttpUtil.getFloatValue("bid", qdoc));
																snapshot.askPrice = ticker.round(HttpUtil.getFloatValue("ask", qdoc));
																snapshot.size = HttpUtil.getIntValue("bidsz", qdoc);
																snapshot.askSize = HttpUtil.getIntValue("asksz", qdoc);
																if (snapshot.price > snapshot.askPrice) {
																	float bidPrice = snapshot.price;
																	int bidSize = snapshot.size;
																	snapshot.price = snapshot.askPrice;
																	snapshot.size = snapshot.askSize;
																	snapshot.askPrice = bidPrice;
																	snapshot.askSize = bidSize;
																}

																this.poller.postQuote4(snapshot);
															} else if (CommonUtils.equals(type, "trade")) {
																TradeQuote trade = new TradeQuote();
																trade.ticker = ticker;
																trade.lastPrice = ticker.round(HttpUtil.getFloatValue("price", qdoc));
																trade.lastSize = HttpUtil.getIntValue("size", qdoc);
																trade.dayVolume = HttpUtil.getLongValue("cvol", qdoc);
																trade.timestamp = HttpUtil.getLongValue("date", qdoc);
																this.poller.postQuote4(trade);
															} else if (CommonUtils.equals(type, "summary")) {
																SummaryQuote summary = new SummaryQuote();
																summary.ticker = ticker;
																summary.open = ticker.round(HttpUtil.getFloatValue("open", qdoc));
																summary.high = ticker.round(HttpUtil.getFloatValue("high", qdoc));
																summary.low = ticker.round(HttpUtil.getFloatValue("low", qdoc));
																summary.close = ticker.round(HttpUtil.getFloatValue("prevClose", qdoc));
																this.poller.postQuote4(summary);
															}
														}
													}
												} else if (buffer.length() > 10000) {
													throw new Exception("Unable to find terminating tag: </data>");
												}

												c = (char)reader.read();
											}
											// the server closed the stream: a new reader opens it again, with no error counted
											if (!this.poller.stopped) this.poller.startReader();
										}
									}
								}
							}
						}
					} catch (Exception e) {
						if (!this.poller.stopped) {
							CommonUtils.AppLogger.warning("QuoteReader::readQuotes() error reading quotes: " + e.getMessage());
							long elapsed = System.currentTimeMillis() - this.poller.lastErrorTime;
							if (elapsed > 600000L) {
								this.poller.errorCount = 0;
							}

							++this.poller.errorCount;
							if (this.poller.errorCount > 5) {
								CommonUtils.AppLogger.warning("QuoteReader::readQuotes() error limit reached!");
								if (this.poller.connection != null) {
									this.poller.connection.disconnect();
								}
								return;
							}

							if (this.poller.errorCount >= 2) {
								long delay = (long)(this.poller.errorCount * 5000);
								CommonUtils.AppLogger.warning("QuoteReader::readQuotes() waiting " + delay + " ms before restartings");
								Thread.sleep(delay);
							}

							this.poller.lastErrorTime = System.currentTimeMillis();
							this.poller.startReader();
						}
					}
				}
			} catch (Exception e) {
				if (!this.poller.stopped) {
					e.printStackTrace();
				}
			} finally {
				this.poller.running = false;
				synchronized (this.poller.lock) {
					this.poller.lock.notify();
				}
			}

		}
	}
}
