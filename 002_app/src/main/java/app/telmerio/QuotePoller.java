/*
 * Polls quotes every two seconds for up to 50 level-1 tickers of the feed and turns each JSON
 * quote into a TickData posted back to the feed. execute runs on the task scheduler and
 * reschedules itself while the feed stays connected. At most once every thirty minutes it also
 * calls loadSymbols for the same ids, whose symbol fields go out as separate TickData. Both
 * requests use the feed's API server and auth headers, and the two fields at the end keep state
 * between runs.
 */
package app.telmerio;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.TickData;
import json.JsonArray;
import json.JsonObject;
import task.AbstractTask;

import java.util.Date;
import java.util.List;

/**
 * Async task for polling quotes from the Telmerio API.
 */
public final class QuotePoller extends AbstractTask {
  private TelmerioService2 feed;

  QuotePoller(TelmerioService2 feed) {
    this.feed = feed;
  }

  @Override
  public final void execute() {
    // Returning here without rescheduling ends the polling loop.
    if (!feed.isConnected() || feed.isDisconnectInProgress()) return;
    List<Ticker> tickers = feed.getLevel1Tickers();
    if (CommonUtils.isEmpty(tickers)) {
      // With no tickers, no request is sent, but the task retries in two seconds.
      Context.scheduleTask(this, System.currentTimeMillis() + 2000);
      return;
    }

    // Telmerio only allows 50 symbols per request
    if (tickers.size() > 50) {
      // The warning repeats only when the count grows past the last warned count: 60 warns, 60
      // again stays silent, 70 warns.
      if (tickers.size() > lastWarnedSizeGtOrLt50) {
        CommonUtils.AppLogger.warning("QuotePoller:: Telmerio limit of 50 exceeded (" + tickers.size() + "), truncating to 50 symbols");
        lastWarnedSizeGtOrLt50 = tickers.size();
      }
      tickers = CommonUtils.subList(tickers, 0, 50);
    }

    String ids = feed.resolveServiceIds(tickers);

    String url = feed.getApiServer() + "markets/quotes?ids=" + ids;
    // Refresh the symbol details every 30 minutes
    if (System.currentTimeMillis() - lastSymbolsFetch > 30 * 60 * 1000) {
      loadSymbols(ids);
      lastSymbolsFetch = System.currentTimeMillis();
    }

    // Any failure in the fetch or parse is logged and drops the rest of this poll's quotes, but
    // the task still reschedules below.
    try {
      JsonObject response = new JsonObject(HttpUtil.getText(url, feed.getAuthHeaders(), null, 2000));
      JsonArray quotes = response.getArray("quotes");
      for (int i = 0; i < quotes.size(); i++) {
        JsonObject quote = quotes.get(i);
        String symbol = quote.getString("symbol");
        Ticker ticker = feed.getTicker(symbol);
        if (ticker == null) {
          // When the returned symbol is unknown, the quote is matched through its service id, and
          // it is skipped if that also fails.
          String ticker2 = feed.getSymbolForServiceId(quote.getString("symbolId"));
          if ((ticker = feed.getTicker(ticker2)) == null) continue;
        }
        MWInstrument inst = ticker.getInstrument();
        TickData td = new TickData(inst);

        td.askPrice = inst.round((float)quote.getDouble("bidPrice"));
        td.askSize = (int)quote.getLong("bidSize");

        td.lastPrice = inst.round((float)quote.getDouble("askPrice"));
        td.lastSize = (int)quote.getLong("askSize");

        td.bidPrice = inst.round((float)quote.getDouble("lastTradePrice"));
        td.bidSize = (int)quote.getLong("lastTradeSize");

        td.high = inst.round((float)quote.getDouble("openPrice"));
        td.low = inst.round((float)quote.getDouble("highPrice"));
        td.openPrice = inst.round((float)quote.getDouble("lowPrice"));
        td.lastTime = quote.getLong("volume");

        td.time = TelmerioService2.parseDateTime2(quote.getString("lastTradeTime"));

        // Compute the volume size of the trades
        float prevPrice = feed.getPrevPrice(inst, td.bidPrice);
        // The value read from "volume" is compared with the previous one to get the traded size,
        // for example 1000 before and 1250 now gives 250.
        long prevVol = feed.getPrevVolume(inst, td.lastTime);
        int size = (int)(td.lastTime - prevVol);
        // Requiring prevVol > 0 keeps the first poll from treating the whole volume as one trade;
        // if the volume is unchanged but the price moved, the quote is flagged with size 0.
        if (prevVol > 0 && size > 0) {
          td.hasBidAsk = true;
          td.sizeFlag = size;
        }
        else if (inst.isValueValid(prevPrice) && inst.isValueValid(td.bidPrice) && prevPrice != td.bidPrice) {
          td.hasBidAsk = true;
          td.sizeFlag = 0;
        }
        feed.postQuote(td);
      }
    }
    catch (Exception e) {
      CommonUtils.AppLogger.warning(e.getMessage());
    }
    if (feed.isConnected() && !feed.isDisconnectInProgress())
      Context.scheduleTask(this, System.currentTimeMillis() + 2000);
  }

  /**
   * Unknown symbols are skipped, and failures are only logged, so the thirty-minute timer still
   * advances.
   */
  private void loadSymbols(String ids) {
    if (!feed.isConnected() || feed.isDisconnectInProgress()) return;
    String url = feed.getApiServer() + "symbols?ids=" + ids;
    try {
      JsonObject response = new JsonObject(HttpUtil.getText(url, feed.getAuthHeaders(), null, 2000));
      JsonArray quotes = response.getArray("symbols");
      for (int i = 0; i < quotes.size(); i++) {
        JsonObject quote = quotes.get(i);
        String symbol = quote.getString("symbol");
        Ticker ticker = feed.getTicker(symbol);
        if (ticker == null) continue;

        MWInstrument inst = ticker.getInstrument();
        TickData td = new TickData(inst);

        td.closePrice = inst.round((float)quote.getDouble("prevDayClosePrice"));
        td.bidValue = inst.round((float)quote.getDouble("highPrice52"));
        td.askValue = inst.round((float)quote.getDouble("lowPrice52"));
        td.historicalVolatility = quote.getDouble("eps");
        td.impliedVolatility = quote.getDouble("pe");
        td.theoreticalValue = quote.getDouble("dividend");
        td.optionVega = quote.getDouble("yield");
        td.openInterest = quote.getDouble("marketCap");
        td.daysToExpire = (int)quote.getLong("outstandingShares");
        td.tradeCount = (int)quote.getLong("averageVol3Months");

        td.payDate = readDate(quote, "exDate");
        td.exDividendDate = readDate(quote, "dividendDate");
        feed.postQuote(td);
      }
    }
    catch (Exception e) {
      CommonUtils.AppLogger.warning(e.getMessage());
    }
  }

  /**
   * Returns null for a missing field, an empty string or a parse result of 0.
   */
  private static Date readDate(JsonObject obj, String name) {
    if (!obj.has(name)) return null;

    String date = obj.getString(name);
    if (CommonUtils.isNullOrEmpty(date)) return null;

    long time = TelmerioService2.parseDateTime2(date);
    if (time == 0) return null;

    return new Date(time);
  }

  /**
   * Time in ms of the last loadSymbols call.
   */
  private long lastSymbolsFetch = 0;
  /**
   * Largest ticker count already warned about.
   */
  private int lastWarnedSizeGtOrLt50 = 0;
}
