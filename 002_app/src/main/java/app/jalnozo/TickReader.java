/*
 * Runs as a task on the listener's socket, reading one comma-separated record per line and
 * dispatching on its prefix. Summaries and quotes update a Ticker's fields, trades update the last
 * price and may record a Tick, depth lines update the session's MarketDepth2 book, clock lines set
 * the session's time offset, and news lines go to NewsDirectory. Symbols in field 1 are
 * upper-cased and looked up in the owner's tickers or watched instruments; unknown ones are logged
 * and skipped. Most branches print a per-record failure and continue, while an IOException ends
 * the task and reports a disconnect unless the task was terminated.
 */
package app.jalnozo;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.DepthRow;
import com.melsanex.platform.service.MarketDepth2;
import com.melsanex.platform.service.TickType;
import app.bar.Tick;
import task.AbstractTask;

import java.io.IOException;
import java.util.List;

final class TickReader extends AbstractTask
{
  /**
   * Supplies the reader, symbol maps, date format and session; the task keeps no other state.
   */
  private JalnozoListener owner;

  TickReader(JalnozoListener owner)
  {
    this.owner = owner;
  }

  @Override
  public final void execute()
  {
    // A task terminated before it runs never touches the reader.
    if (iTerminated) return;
    try
    {
      // The loop stops on end of stream or termination; a null line ends the task without calling
      // handleDisconnect, since only an IOException reaches it.
      for (String line = owner.reader.readLine(); (line != null) && (!iTerminated); line = owner.reader.readLine())
      {
        if (line.startsWith("S,"))
        {
          // Summary record: 4 and 5 bid and ask, 6 and 7 their sizes, 8 last, 10 volume, 13 and 14
          // high and low, 16 time in seconds, 17 open, 18 and 19 52-week high and low, 25 close,
          // 27 open interest.
          List l = CommonUtils.split(line, ',');
          String symbol = ((String)l.get(1)).toUpperCase();

          Ticker ticker = (Ticker)owner.tickers.get(symbol);
          if (ticker == null)
          {
            CommonUtils.AppLogger.warning("readSummary() unknown symbol: " + symbol);
          }
          else
          {
            try
            {
              ticker.update(TickType.BID_SIZE, Integer.valueOf(CommonUtils.toInt((String)l.get(6))));
              ticker.update(TickType.ASK_SIZE, Integer.valueOf(CommonUtils.toInt((String)l.get(7))));
              // Prices pass through ticker.round before storage; sizes and volume are stored as
              // parsed.
              ticker.update(TickType.BID_PRICE, Float.valueOf(ticker.round(CommonUtils.toFloat(l.get(4)))));
              ticker.update(TickType.ASK_PRICE, Float.valueOf(ticker.round(CommonUtils.toFloat(l.get(5)))));
              ticker.update(TickType.LAST_PRICE, Float.valueOf(ticker.round(CommonUtils.toFloat(l.get(8)))));
              ticker.update(TickType.VOLUME, Long.valueOf(CommonUtils.toLong(l.get(10))));
              ticker.update(TickType.HIGH, Float.valueOf(ticker.round(CommonUtils.toFloat(l.get(13)))));
              ticker.update(TickType.LOW, Float.valueOf(ticker.round(CommonUtils.toFloat(l.get(14)))));
              // Seconds become milliseconds: 1500 becomes 1500000.
              ticker.update(TickType.LAST_TIMESTAMP, Long.valueOf(1000L * CommonUtils.toLong(l.get(16))));
              ticker.update(TickType.OPEN, Float.valueOf(ticker.round(CommonUtils.toFloat(l.get(17)))));
              ticker.update(TickType.HIGH_52_WEEK, Float.valueOf(ticker.round(CommonUtils.toFloat(l.get(18)))));
              ticker.update(TickType.LOW_52_WEEK, Float.valueOf(ticker.round(CommonUtils.toFloat(l.get(19)))));
              ticker.update(TickType.CLOSE, Float.valueOf(ticker.round(CommonUtils.toFloat(l.get(25)))));
              ticker.update(TickType.OPEN_INTEREST, Integer.valueOf(CommonUtils.toInt((String)l.get(27))));
            }
            catch (Exception exception1)
            {
              // A bad field stops this summary partway; updates already applied stay, and the loop
              // moves on to the next line.
              Exception e = exception1;
              e.printStackTrace();
            }
          }
        }
        else if (line.startsWith("D"))
        {
          // Matches any line starting with D, but only actions D and DC change the book; other D
          // lines are parsed and then ignored.
          List l = CommonUtils.split(line, ',');
          String symbol = ((String)l.get(1)).toUpperCase();
          // A watched instrument takes priority; otherwise the subscribed ticker supplies the
          // instrument, and a symbol in neither map is skipped.
          MWInstrument inst = (MWInstrument)owner.instrumentsBySymbol.get(symbol);
          Ticker ticker = (Ticker)owner.tickers.get(symbol);
          if (inst == null)
          {
            if (ticker == null)
            {
              CommonUtils.AppLogger.warning("readLevel2() unknown symbol: " + symbol);
              continue;
            }
            inst = ticker.getInstrument();
          }
          // If the session has no book for this instrument, the line is dropped.
          MarketDepth2 book = owner.session.getDepthBook(inst);
          if (book != null)
          {
            String action = (String)l.get(0);
            if ((action.equals("D")) || (action.equals("DC")))
            {
              // Fields 3 to 6 are bid, bid size, ask and ask size; field 7 is passed with each
              // size to DepthRow.updateSize.
              float bid = CommonUtils.toFloat(l.get(3));
              int bidSize = CommonUtils.toInt((String)l.get(4));
              float ask = CommonUtils.toFloat(l.get(5));
              int askSize = CommonUtils.toInt((String)l.get(6));
              String cp = (String)l.get(7);
              // For non-futures an existing row at that price is reused and only resized through
              // updateSize with field 7; a missing row is created, applied to the book, then
              // resized the same way.
              if (!inst.isFuture())
              {
                if (JalnozoListener.isValidBid(bid, ticker))
                {
                  DepthRow row = book.findAskLevel(bid);
                  if (row == null)
                  {
                    row = new DepthRow(bid, bidSize, false);
                    book.applyUpdate(row);
                  }
                  row.updateSize(cp, bidSize);
                }
                if (JalnozoListener.isValidAsk(ask, ticker))
                {
                  DepthRow row = book.findBidLevel(ask);
                  if (row == null)
                  {
                    row = new DepthRow(ask, askSize, true);
                    book.applyUpdate(row);
                  }
                  row.updateSize(cp, askSize);
                }
              }
              else
              {
                // Futures get a fresh DepthRow per valid side, applied with the size from the
                // line.
                if (JalnozoListener.isValidBid(bid, ticker))
                {
                  book.applyUpdate(new DepthRow(bid, bidSize, false));
                }
                if (JalnozoListener.isValidAsk(ask, ticker))
                {
                  book.applyUpdate(new DepthRow(ask, askSize, true));
                }
              }
              // Posted after every D or DC line, even when both sides failed validation.
              owner.session.postBookUpdate(inst);
            }
          }
        }
        else if (line.startsWith("Z,"))
        {
          List l = CommonUtils.split(line, ',');
          // Clock record: the offset is server milliseconds minus local milliseconds, e.g. field
          // 1000 gives 1000000, and against a local 999500 the offset is 500.
          long serverTime = 1000L * CommonUtils.toLong(l.get(1));
          owner.session.setTimeOffset(serverTime - System.currentTimeMillis());
        }
        else if (line.startsWith("T,"))
        {
          List l = CommonUtils.split(line, ',');
          String symbol = ((String)l.get(1)).toUpperCase();
          Ticker ticker = (Ticker)owner.tickers.get(symbol);
          if (ticker == null)
          {
            CommonUtils.AppLogger.warning("readTrade() unknown symbol: " + symbol);
            continue;
          }
          MWInstrument inst = ticker.getInstrument();
          try
          {
            // Trade fields are 3 price, 5 size and 6 time in seconds; the price is rounded by the
            // instrument.
            float price = inst.round(CommonUtils.toFloat(l.get(3)));
            int size = CommonUtils.toInt((String)l.get(5));
            long time = CommonUtils.toLong(l.get(6)) * 1000L;
            // An invalid price skips the trade before the stored last price changes.
            if (!inst.isValueValid(price)) continue;
            // The swap happens before the updates, so the test below compares against the previous
            // trade's price.
            float prevPrice = owner.swapLastPrice(symbol, price);
            ticker.update(TickType.LAST_SIZE, Integer.valueOf(size));
            ticker.update(TickType.LAST_PRICE, Float.valueOf(price));
            ticker.update(TickType.LAST_TIMESTAMP, Long.valueOf(time));
            // A sized trade always records a tick, and a zero-size trade records one only when its
            // price differs from a valid previous price: 10.00 then 10.01 at size 0 records, 10.00
            // again at size 0 does not.
            if ((size > 0) || ((inst.isValueValid(prevPrice)) && (prevPrice != price)))
            {
              // The Tick takes the ticker's current quote and the session clock, not the trade
              // time from field 6.
              Tick t = new Tick(price, size, ticker.getAskPrice(), ticker.getAskSize(), ticker.getBidPrice(), ticker.getBidSize(), owner.session.getCurrentTime());

              ticker.recordTick(t);
            }
          }
          catch (Exception exception2)
          {
            Exception e = exception2;
            e.printStackTrace();
          }
        }
        else if (line.startsWith("TE,"))
        {
          // TE records go through the same steps as T records, sharing lastPrices and the tick
          // rule; the T check does not match them because it needs a comma after T.
          List l = CommonUtils.split(line, ',');
          String symbol = ((String)l.get(1)).toUpperCase();
          Ticker ticker = (Ticker)owner.tickers.get(symbol);
          if (ticker == null)
          {
            CommonUtils.AppLogger.warning("readTrade() unknown symbol: " + symbol);
            continue;
          }
          MWInstrument inst = ticker.getInstrument();
          try
          {
            float price = inst.round(CommonUtils.toFloat(l.get(3)));
            int size = CommonUtils.toInt((String)l.get(5));
            long time = CommonUtils.toLong(l.get(6)) * 1000L;
            if (!inst.isValueValid(price)) continue;
            float prevPrice = owner.swapLastPrice(symbol, price);
            ticker.update(TickType.LAST_SIZE, Integer.valueOf(size));
            ticker.update(TickType.LAST_PRICE, Float.valueOf(price));
            ticker.update(TickType.LAST_TIMESTAMP, Long.valueOf(time));
            if ((size > 0) || ((inst.isValueValid(prevPrice)) && (prevPrice != price)))
            {
              Tick t = new Tick(price, size, ticker.getAskPrice(), ticker.getAskSize(), ticker.getBidPrice(), ticker.getBidSize(), owner.session.getCurrentTime());

              ticker.recordTick(t);
            }
          }
          catch (Exception exception3)
          {
            Exception e = exception3;
            e.printStackTrace();
          }
        }
        else if (line.startsWith("Q,"))
        {
          // Quote record: fields 3 and 4 are bid and ask prices, 5 and 6 their sizes; sizes are
          // applied before prices.
          List l = CommonUtils.split(line, ',');
          String symbol = ((String)l.get(1)).toUpperCase();
          Ticker ticker = (Ticker)owner.tickers.get(symbol);
          if (ticker == null)
          {
            CommonUtils.AppLogger.warning("readQuote() unknown symbol: " + symbol);
            continue;
          }
          try
          {
            ticker.update(TickType.BID_SIZE, Integer.valueOf(CommonUtils.toInt((String)l.get(5))));
            ticker.update(TickType.ASK_SIZE, Integer.valueOf(CommonUtils.toInt((String)l.get(6))));
            ticker.update(TickType.BID_PRICE, Float.valueOf(ticker.round(CommonUtils.toFloat(l.get(3)))));
            ticker.update(TickType.ASK_PRICE, Float.valueOf(ticker.round(CommonUtils.toFloat(l.get(4)))));
          }
          catch (Exception exception4)
          {
            Exception e = exception4;
            e.printStackTrace();
          }
        }
        else if (!line.startsWith("I,"))
        {
          if ((line.startsWith("NO")) || (line.startsWith("NN")))
          {
            List l = CommonUtils.split(line, ',');
            try
            {
              // Field 4 is parsed as yyyyMMdd HH:mm:ss in EST; fields 1, 3 and 6 plus the session
              // type go to NewsDirectory.register, and a parse failure drops only this item.
              long time = owner.dateFormat.parse((String)l.get(4)).getTime();
              NewsDirectory.register((String)l.get(1), (String)l.get(3), (String)l.get(6), time, null, null, null, owner.session.getType());
            }
            catch (Exception exception5)
            {
              Exception e = exception5;
              e.printStackTrace();
            }
          }
          else if (!line.startsWith("NF"))
          {
            // NF lines are ignored, X lines are logged as unknown symbols, and any other line is
            // logged as a warning.
            if (line.startsWith("X"))
            {
              CommonUtils.AppLogger.warning("Symbol Not Found: " + line);
            }
            else
            {
              CommonUtils.AppLogger.warning(line);
            }
          }
        }
      }
    }
    catch (IOException e)
    {
      // A failure after termination, as when disconnect closes the socket, is not reported.
      if (iTerminated) return;
      owner.handleDisconnect(e);
    }
  }
}
