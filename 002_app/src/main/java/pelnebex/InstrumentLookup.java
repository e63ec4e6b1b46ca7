package pelnebex;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AbstractService;
import veltalia.InstrumentEntryPanel;

public final class InstrumentLookup
  extends InstrumentEntryPanel
{
  public InstrumentLookup(AbstractService paramAbstractService)
  {
    super(paramAbstractService);
  }
  
  @Override
  protected final MWInstrument resolveInstrument(MWInstrument paramMWInstrument)
  {
    try
    {
      paramMWInstrument = service.getInstrument(paramMWInstrument.getSymbol(), paramMWInstrument.getType(), null, null);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return paramMWInstrument;
  }
}
