/*
 * Applies eSignal market depth updates for one ticker to the order book that the owning service
 * keeps for the ticker's instrument. Each depth entry yields up to two rows, one ask and one bid,
 * and each row is applied only when the ticker accepts its price. After all entries of one event
 * are applied, a single postBookUpdate is sent. Error, info and net-order-imbalance callbacks only
 * log with the symbol, and add or delete callbacks do nothing.
 */
package app.feed;

import com.esignal.jstandard.beans.marketdepth.MarketDepth;
import com.esignal.jstandard.event.MarketDepthEvent;
import com.esignal.jstandard.event.MarketDepthInfoEvent;
import com.esignal.jstandard.event.MarketDepthListener;
import com.esignal.jstandard.event.NetOrderImbalanceEvent;
import com.esignal.jstandard.event.StatusEvent;
import com.esignal.jstandard.event.SymbolEvent;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.DepthRow;
import com.melsanex.platform.service.MarketDepth2;

import java.util.List;

public final class MarketDepthHandler implements MarketDepthListener
{
  public MarketDepthHandler(String symbol, Ticker ticker, AbstractService owner)
  {
    this.symbol = symbol;
    this.ticker = ticker;
    this.owner = owner;
  }

  @Override
  public final void onAdded(SymbolEvent DiscEvent)
  {
  }

  @Override
  public final void onDeleted(SymbolEvent DiscEvent)
  {
  }

  @Override
  public final void onError(StatusEvent evt)
  {
    CommonUtils.AppLogger.warning("ESDepthListener::onError(status) symbol: " + symbol + " evt: " + evt.getStatusString());
  }

  @Override
  public final void onError(MarketDepthEvent evt)
  {
    CommonUtils.AppLogger.warning("ESDepthListener::onError(depth) symbol: " + symbol + " evt: " + evt.getStatusString());
  }

  @Override
  public final void onError(MarketDepthInfoEvent evt)
  {
    CommonUtils.AppLogger.warning("ESDepthListener::onError(depthInfoEvent) symbol: " + symbol + " evt: " + evt.getStatusString());
  }

  @Override
  public final void onError(NetOrderImbalanceEvent evt)
  {
    CommonUtils.AppLogger.warning("ESDepthListener::onError(NetOrderImbalanceEvent) symbol: " + symbol + " evt: " + evt.getStatusString());
  }

  @Override
  public final void onInfo(MarketDepthInfoEvent evt)
  {
    CommonUtils.AppLogger.warning("ESDepthListener::onInfo(MarketDepthInfoEvent) symbol: " + symbol + " evt: " + evt.getStatusString());
  }

  @Override
  public final void onUpdate(NetOrderImbalanceEvent evt)
  {
    CommonUtils.AppLogger.warning("ESDepthListener::onUpdate(NetOrderImbalanceEvent) symbol: " + symbol + " evt: " + evt.getStatusString());
  }

  @Override
  public final void onUpdate(MarketDepthEvent evt)
  {
    List<MarketDepth> depth = evt.getMarketDepthList();
    // An empty or missing list returns before the book is looked up, so no update is posted.
    if (CommonUtils.isEmpty(depth))
      return;
    MWInstrument instr = ticker.getInstrument();
    MarketDepth2 book = owner.getDepthBook(instr);
    // With no book for the instrument, the whole event is ignored.
    if (book == null)
      return;
    for (MarketDepth mdepth : depth)
    {
      MarketDepth.Ask ask = mdepth.getAsk();
      MarketDepth.Bid bid = mdepth.getBid();
      // A missing side gives price 0 and size 0; whether that row is applied depends on isValidAsk
      // or isValidBid.
      float bidPrice = bid == null ? 0f : instr.round(CommonUtils.toFloat(bid.getValue()));
      float askPrice = ask == null ? 0f : instr.round(CommonUtils.toFloat(ask.getValue()));
      int bidSize = bid == null ? 0 : bid.getSize().intValue();
      int askSize = ask == null ? 0 : ask.getSize().intValue();
      // Anything other than an add or update clears the price level
      if (!CommonUtils.contains(mdepth.getOperation(), MarketDepth.OPERATION.ADD, MarketDepth.OPERATION.UPDATE))
      {
        bidSize = 0;
        askSize = 0;
      }

      if (ticker.isValidAsk(askPrice))  
        book.applyUpdate(new DepthRow(askPrice, askSize, true));
      if (ticker.isValidBid(bidPrice))  
        book.applyUpdate(new DepthRow(bidPrice, bidSize, false));
    } 

    // Posted once per event, after every row, so listeners see the book only after the whole batch
    // is applied.
    owner.postBookUpdate(instr);
  }

  public final long getSequence()
  {
    return sequence;
  }

  public final void setSequence(long sequence)
  {
    this.sequence = sequence;
  }

  /**
   * Set and read by callers through the accessors; nothing else in this class reads or changes it.
   */
  private long sequence = 0;

  private String symbol;
  private Ticker ticker;
  private AbstractService owner;

}
