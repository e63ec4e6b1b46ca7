/*
 * Maintains the instrument list in a JavaFX table that mirrors MWInstrument.getAll(). reload takes
 * a fresh copy of all instruments into instruments, and applyFilter copies the matching ones into
 * the table items, so typing in the search field, closing the editor and deleting all end on the
 * same path. Edit and Delete are bound to the table having a selected item. Each action reloads
 * afterwards so the table reflects the stored instruments.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import app.ui.ValidatedDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import java.util.function.Function;

/**
 * Lists every defined instrument, filtered by a symbol prefix. Add and Edit open the instrument
 * editor; Delete removes the selected instruments (after the usual confirmation).
 */
public final class InstrumentManagerDialog2 extends ValidatedDialog {
  /**
   * Unfiltered snapshot from the last reload; applyFilter is the only place that sets the table
   * items, always from this list.
   */
  private List<MWInstrument> instruments = new ArrayList<>();
  private TableView<MWInstrument> table = new TableView<>();
  private TextField searchField = new TextField();

  public InstrumentManagerDialog2() {
    setTitle(getString("TITLE_MANAGE_INSTRUMENTS"));
    setIcon(Enums.Icon.MANAGE_INSTRUMENTS);
    addColumn("LBL_SYMBOL", MWInstrument::getSymbolDisplay);
    addColumn("LBL_DESCRIPTION", MWInstrument::getDescription);
    addColumn("LBL_EXCHANGE", i -> i.getExchange() == null ? "" : i.getExchange().getSymbol());
    addColumn("LBL_TYPE", MWInstrument::getInstrumentType);
    table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    table.setPrefSize(scale(600), scale(400));
    searchField.setPromptText(getString("LBL_SEARCH"));
    // Refilters on every text change against the last loaded snapshot, without reloading.
    searchField.textProperty().addListener((o, ov, nv) -> applyFilter());

    Button addButton = buildButton("BTN_ADD", false, e -> edit(null));
    // getSelectedItem is a single item, so with several rows selected only one of them is edited.
    Button editButton = buildButton("BTN_EDIT", false, e -> edit(table.getSelectionModel().getSelectedItem()));
    Button deleteButton = buildButton("BTN_DELETE", false, e -> {
      // Copies the selection before anything else, because reload below replaces the table items
      // and the live selected list changes with them.
      List<MWInstrument> selected = new ArrayList<>(table.getSelectionModel().getSelectedItems());
      List tickers = new ArrayList();
      for (MWInstrument i : selected) tickers.add(Ticker.getTicker(i));
      ComponentFactory.deleteTickers(this, tickers);
      reload();
    });
    // Both buttons follow the selected item property and stay disabled while nothing is selected.
    editButton.disableProperty().bind(table.getSelectionModel().selectedItemProperty().isNull());
    deleteButton.disableProperty().bind(table.getSelectionModel().selectedItemProperty().isNull());
    // A double click edits only when the Edit button is enabled, so a double click with no
    // selected row does nothing.
    table.setOnMouseClicked(e -> { if (e.getClickCount() == 2 && !editButton.isDisabled()) editButton.fire(); });
    addButtons(addButton, editButton, deleteButton, createCloseButton("BTN_CLOSE"));
    setContent(new VBox(spacing(), searchField, table));
    // Loads the list only after every control exists, since applyFilter reads the search field and
    // fills the table.
    reload();
  }

  private void addColumn(String key, Function<MWInstrument, Object> value) {
    TableColumn<MWInstrument, Object> c = new TableColumn<>(getString(key));
    // Each cell value is computed from the row's instrument when the table asks for it, and it is
    // wrapped read-only.
    c.setCellValueFactory(f -> new ReadOnlyObjectWrapper<>(value.apply(f.getValue())));
    table.getColumns().add(c);
  }

  /** Opens the editor (a new instrument for null) and reloads the list afterwards. */
  private void edit(MWInstrument instrument) {
    // showAndWait blocks until the editor closes, so reload runs after any change made there.
    new InstrumentDialog2(instrument).showAndWait();
    reload();
  }

  private void reload() {
    instruments = new ArrayList<>(MWInstrument.getAll());
    applyFilter();
  }

  /** A blank search shows all; otherwise the symbol or its normalized form must start with it. */
  private void applyFilter() {
    // The search text is trimmed and upper-cased, so case and surrounding spaces do not matter.
    String search = searchField.getText().trim().toUpperCase();
    List<MWInstrument> rows = new ArrayList<>();
    for (MWInstrument i : instruments) {
      String symbol = i.getSymbol().toUpperCase();
      // Matches on getSymbol, not the displayed symbol. Example: the search " abc" becomes "ABC"
      // and keeps an instrument with symbol "abcd", whose upper-cased form "ABCD" starts with it.
      if (CommonUtils.isBlank(search) || symbol.startsWith(search) || CommonUtils.normalizeSymbol(symbol).startsWith(search)) rows.add(i);
    }
    table.getItems().setAll(rows);
  }
}
