/*
 * Builds the JavaFX header as a single row of search label, symbol field and OK button, and
 * supplies a result table with symbol and search description columns. Construction only passes the
 * service and the search message key to the base class.
 */
package app.evveren;

import veltalia.InstrumentEntryPanel;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.service.AbstractService;

import app.columns.InstrumentColumns;
import app.columns.TableConfig;

import app.layout.UiUtil;

/*****************************************************************
 JavaFX version of the free text instrument search panel
 *****************************************************************/
public final class VeltaLiaFxPanel extends InstrumentEntryPanel {

  //================================================================
  // Public Methods
  //================================================================
  public VeltaLiaFxPanel(AbstractService service) {
    super(service, "MSG_SEARCH_MNE_INSTRUMENTS");
  }

  //----------------------------------------------------------------
  // Protected Methods
  //----------------------------------------------------------------
  @Override
  protected final void configureControls() {
    symbolField.setPrefWidth(UiUtil.scale(350));
    var row = createRow(createLabel("LBL_SEARCH_TEXT"), symbolField, okButton);
    // setAll replaces whatever the header held, so calling this again leaves exactly one row.
    headerBox.getChildren().setAll(row);
  }

  @Override
  protected final TableConfig createResultColumns(InstrumentType type2) {
    // Columns appear in the order added: symbol first, then search description, the same pair the
    // Swing panel uses.
    var model = new TableConfig();
    model.addColumn(InstrumentColumns.SYMBOL);
    model.addColumn(InstrumentColumns.SEARCH_DESC2);
    return model;
  }

}
