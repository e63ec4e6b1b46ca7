/*
 * Instrument entry panel that replaces a typed instrument with the service's full instrument for
 * its symbol and type.
 */
package pelnebex;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AbstractService;
import veltalia.InstrumentEntryPanel;

public final class InstrumentLookup
  extends InstrumentEntryPanel
{
  public InstrumentLookup(AbstractService service)
  {
    super(service);
  }
  
  @Override
  protected final MWInstrument resolveInstrument(MWInstrument instrument)
  {
    // On failure the error is printed and the input is returned unchanged.
    try
    {
      instrument = service.getInstrument(instrument.getSymbol(), instrument.getType(), null, null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return instrument;
  }
}
