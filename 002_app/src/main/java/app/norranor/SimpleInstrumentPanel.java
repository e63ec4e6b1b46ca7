/*
 * Instrument entry panel that selects SMART after the table is set up, picks the exchange whenever
 * the instrument type changes, and labels the symbol field according to the type. The exchange
 * rules match the other instrument panel: cash uses IDEALPRO, stocks and options use SMART, and
 * all other types select the all-exchanges label.
 */
package app.norranor;

import veltalia.InstrumentEntryPanel;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.AbstractService;

public final class SimpleInstrumentPanel extends InstrumentEntryPanel {
  /** Set while this panel picks the exchange itself for a new instrument type. */
  private boolean updatingExchange;

  public SimpleInstrumentPanel(AbstractService service) {
    super(service);
  }

  @Override
  protected void configureTable() {
    super.configureTable();
    // The default is selected only after the superclass setup has run.
    exchangeCombo.getSelectionModel().select(Exchange.get("SMART"));
  }

  @Override
  protected void onInstrumentTypeChanged(Enums.InstrumentType type) {
    // The flag is true only during this selection, and the finally block clears it even if a
    // lookup throws.
    updatingExchange = true;
    try {
      if (type == Enums.InstrumentType.CASH)
        exchangeCombo.getSelectionModel().select(Exchange.get("IDEALPRO"));
      else if (type == Enums.InstrumentType.STOCK || type == Enums.InstrumentType.OPTION)
        exchangeCombo.getSelectionModel().select(Exchange.get("SMART"));
      else exchangeCombo.getSelectionModel().select(getMessage("LBL_ALL"));
    } finally {
      updatingExchange = false;
    }
  }

  @Override
  protected String getSymbolLabelText() {
    Enums.InstrumentType type = getInstrumentType();
    // When no type is selected yet, the plain symbol label is used.
    if (type != null && (type.isOption() || type == Enums.InstrumentType.FUTURE || type == Enums.InstrumentType.CASH))
      return getMessage("LBL_UNDERLYING");
    else return getMessage("LBL_SYMBOL");
  }
}
