/*
 * Instrument entry header for CQG searches that passes the CQG search message key to its parent
 * and labels the symbol field with the symbol text.
 */
package broker.services;

import veltalia.InstrumentEntryPanel;

import com.melsanex.platform.service.AbstractService;

final public class CqgSearchTitle extends InstrumentEntryPanel
{
  @Override
  protected final String getSymbolLabelText() { return getString("LBL_SYMBOL"); }

  public CqgSearchTitle(AbstractService service)
  {
    super(service, "MSG_SEARCH_CQG_INSTRUMENTS");
  }
}
