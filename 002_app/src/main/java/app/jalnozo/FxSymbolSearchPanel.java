/*
 * Adds key handling and per-type result columns to a JavaFX instrument entry panel whose symbol
 * field, description field and results table are inherited. configureTable keeps the base setup
 * and then gives both text fields the same key handler, which differs only in which other field it
 * clears. createResultColumns returns the same column sets as SymbolSearchPanel.createSearchModel.
 */
package app.jalnozo;

import app.columns.InstrumentColumns;
import com.melsanex.common.CommonUtils;
import app.columns.TableConfig;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.service.AbstractService;

import veltalia.InstrumentEntryPanel;

import javafx.scene.input.KeyCode;

public final class FxSymbolSearchPanel extends InstrumentEntryPanel {

  public FxSymbolSearchPanel(AbstractService service) {
    super(service);
  }


  @Override
  protected final String getTitleKey() {
    return "MSG_SEARCH_SW_INSTRUMENTS";
  }


  @Override
  protected final void configureTable() {
    super.configureTable();
    // Each key release first refreshes the OK button. Enter then runs the search, and Down moves
    // focus to the first result row. Any other key that produces text clears the description
    // field, so only one criterion stays filled.
    symbolField.setOnKeyReleased(e -> {
      updateOkButton();
      if (e.getCode().equals(KeyCode.ENTER))
        runSearch();
      else if (e.getCode().equals(KeyCode.DOWN)) {
        // With an empty table Down does nothing, and this early return also skips e.consume(), so
        // the event is left unconsumed.
        if (resultsTable.getItems().size() == 0) return;
        resultsTable.getSelectionModel().clearAndSelect(0);
        resultsTable.requestFocus();
      }
      else if (CommonUtils.hasText(e.getText())) descriptionField.setText("");
      e.consume();
    });
    // Same handler as the symbol field, except that typing here clears the symbol field.
    descriptionField.setOnKeyReleased(e -> {
      updateOkButton();
      if (e.getCode().equals(KeyCode.ENTER))
        runSearch();
      else if (e.getCode().equals(KeyCode.DOWN)) {
        if (resultsTable.getItems().size() == 0) return;
        resultsTable.getSelectionModel().clearAndSelect(0);
        resultsTable.requestFocus();
      }
      else if (CommonUtils.hasText(e.getText())) symbolField.setText("");
      e.consume();
    });
  }


  @Override
  protected final TableConfig createResultColumns(InstrumentType type) {
    TableConfig config = new TableConfig();
    // Sort column 0 is the default, and options and futures replace it with 2, which in add order
    // is EXPIRY_DATE. STOCK and any other unlisted type fall to the default columns.
    config.setSortColumn(0);
    switch (type) {
    case OPTION:
    case FUTURE:
      config.addColumn(InstrumentColumns.UNDERLYING);
      config.addColumn(InstrumentColumns.SYMBOL);
      config.addColumn(InstrumentColumns.EXPIRY_DATE);
      config.addColumn(InstrumentColumns.EXCHANGE);
      config.addColumn(InstrumentColumns.DESCRIPTION);
      config.setSortColumn(2);
      break;
    case CASH:
    case INDEX:
    case MUTUAL_FUND:
      config.addColumn(InstrumentColumns.SYMBOL);
      config.addColumn(InstrumentColumns.DESCRIPTION);
      break;
    default:
      config.addColumn(InstrumentColumns.SYMBOL);
      config.addColumn(InstrumentColumns.EXCHANGE);
      config.addColumn(InstrumentColumns.DESCRIPTION);
      break;
    }
    return config;
  }
}
