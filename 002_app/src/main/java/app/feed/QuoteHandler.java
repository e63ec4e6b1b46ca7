/*
 * Passes live quote updates for one ticker to the owning eSignal service and records whether any
 * error arrived for the symbol. With a null ticker, updates are dropped and errors are not logged,
 * but errored is still set, so isErrored reports failure in every case.
 */
package app.feed;

import com.esignal.jstandard.event.QuoteEvent;
import com.esignal.jstandard.event.QuoteListener;
import com.esignal.jstandard.event.StatusEvent;
import com.esignal.jstandard.event.SymbolEvent;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Ticker;

public final class QuoteHandler implements QuoteListener
{
  public QuoteHandler(String symbol, Ticker ticker, ESignalService owner)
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
    // The flag is never reset, so a single error keeps isErrored true for the handler's whole
    // life.
    errored = true;
    String msg = evt.getStatusString();
    if (ticker != null)
      CommonUtils.AppLogger.warning("ESQuoteListener::onError(status) symbol: " + symbol + " evt: " + evt.getStatusString());
  }

  @Override
  public final void onError(SymbolEvent evt)
  {
    errored = true;
    String msg = evt.getStatusString();
    if (ticker != null)
      CommonUtils.AppLogger.warning("ESQuoteListener::onError(symbol) symbol: " + symbol + " evt: " + evt.getStatusString());
  }

  @Override
  public final void onUpdate(QuoteEvent evt)
  {
    if (ticker == null)
      return;
    // The service gets the raw event together with the ticker it belongs to.
    owner.postQuote2(evt, ticker);
  }

  public final boolean isErrored()
  {
    return errored;
  }

  private boolean errored = false;

  private String symbol;
  private ESignalService owner;
  private Ticker ticker;
}
