package pelnebex;

import com.melsanex.platform.common.Enums;

public final class SymbolInfo2
{
  public String symbol;
  public String description;
  public Enums.InstrumentType instrumentType;
  
  public SymbolInfo2(String paramString1, String paramString2, Enums.InstrumentType paramInstrumentType)
  {
    symbol = paramString1;
    description = paramString2;
    instrumentType = paramInstrumentType;
  }
}
