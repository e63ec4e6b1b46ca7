/*
 * Holds one instrument read from a data file, with its symbol, description, source file, tick size
 * and an exchange resolved on demand. It is built either from a CsvImporter, which supplies the
 * values, or from explicit arguments, which leave the exchange name and overwrite flag null and
 * fix the tick size at 0.01. getExchange prefers an exchange set explicitly and otherwise looks
 * one up from the stored name.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;

import java.io.File;

public final class ImportedInstrument
{
  private MWInstrument instrument;
  private String symbol;
  private String exchangeName;
  private String description;
  /**
   * Null after the explicit constructor; otherwise the importer's getRth value.
   */
  private Boolean overwrite;
  /**
   * Holds the importer's bar size, or periodSize from the explicit constructor.
   */
  private int sequence;
  private File file;
  private double tickSize;
  /**
   * Set only through setExchange; while it is null, getExchange falls back to exchangeName.
   */
  private Exchange exchange;
  private String label;

  public ImportedInstrument()
  {
  }

  // The exchange name, overwrite flag and tick size arguments are ignored; defaults are used instead.
  public ImportedInstrument(MWInstrument instrument, String symbol, String exchName, String description,
      int periodSize, Boolean dailyOnly, File file, double tickSize)
  {
    this.instrument = instrument;
    this.symbol = symbol;
    this.exchangeName = null;
    this.description = description;
    this.sequence = periodSize;
    this.overwrite = null;
    this.file = file;
    this.tickSize = 0.01;
  }

  public ImportedInstrument(CsvImporter importer)
  {
    instrument = importer.getInstrument();
    symbol = importer.getSymbol();
    sequence = importer.getBarSize();
    overwrite = importer.getRth();

    // The importer's file symbol becomes the exchange name, so getExchange looks the exchange up
    // by that value.
    exchangeName = importer.getFileSymbol();
    tickSize = importer.getTickSize();

    file = importer.getFile();
    description = importer.getName();
  }


  public final int getSequence()
  {
    return sequence;
  }

  public final void setSequence(int s)
  {
    sequence = s;
  }

  public final String getSymbol()
  {
    return symbol;
  }

  public final void setSymbol(String s)
  {
    symbol = s;
  }

  public final String getExchangeName()
  {
    return exchangeName;
  }

  public final String getDescription()
  {
    return description;
  }

  public final void setDescription(String s)
  {
    description = s;
  }

  public final MWInstrument getInstrument()
  {
    return instrument;
  }

  public final void setInstrument(MWInstrument s)
  {
    instrument = s;
  }

  public final Boolean getOverwrite()
  {
    return overwrite;
  }

  public final void setOverwrite(Boolean b)
  {
    overwrite = b;
  }

  public final double getTickSize()
  {
    return tickSize;
  }

  public final File getFile()
  {
    return file;
  }

  public final Exchange getExchange()
  {
    // For example, with no exchange set and a blank exchangeName, as after the explicit
    // constructor, this returns null; with a non-blank name, the lookup runs again on every call
    // because its result is not stored.
    if (exchange != null)
    {
      return exchange;
    }
    if (!CommonUtils.isBlank(exchangeName))
    {
      return Exchange.get(exchangeName);
    }
    return null;
  }

  public final void setExchange(Exchange exchange)
  {
    this.exchange = exchange;
  }

  public final String getLabel()
  {
    return label;
  }

  public final void setLabel(String label)
  {
    this.label = label;
  }
}
