/*
 * A JavaFX search panel with two modes, chosen by a type combo: free-text search for stocks and
 * indexes, or option search by underlying with type, range and expiry filters. configureTable
 * creates every control, and anything that calls isOptionSearch depends on it, because that method
 * reads typeCombo. Changing the type clears resultsTable, swaps its columns through setupColumns
 * and rebuilds the header grid through configureControls. queryInstruments returns the service
 * result for the current mode. updateOkButton and onSearchStateChanged keep the search button off
 * while the mode's gating field is blank.
 */
package app.orders2;

import com.melsanex.common.MWException;
import veltalia.VeltaLiaPanel3;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.service.AbstractService;

import app.columns.InstrumentColumns;
import app.columns.TableConfig;
import app.layout.UiUtil;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public final class FxSearchPanel extends VeltaLiaPanel3 {
  private TextField searchField;
  private Button searchButton;
  private ComboBox typeCombo;
  private TextField underlyingField;
  private ComboBox optionTypeCombo;
  private ComboBox expiryCombo;
  private ComboBox rangeCombo;

  public FxSearchPanel(AbstractService srv) {
    super(srv);
  }

  @Override
  protected final String getTitleKey() {
    // Returns a message key, not resolved text.
    return "MSG_SEARCH_STOCKS_TDA";
  }

  @Override
  public final void onShow() {
    // Focus goes to the text field that gates the search button in the current mode.
    if(isOptionSearch()) {
      underlyingField.requestFocus();
    }
    else {
      searchField.requestFocus();
    }
  }

  @Override
  protected final InstrumentType getInstrumentType() {
    if(isOptionSearch()) {
      return InstrumentType.OPTION;
    }
    else {
      return InstrumentType.STOCK;
    }
  }

  /**
   * Despite its name, this builds every input control, and all other methods here read the fields
   * it assigns.
   */
  @Override @SuppressWarnings("unchecked")
  protected final void configureTable() {
    typeCombo = new ComboBox();
        // Item 0, the stock/index label, is preselected, so the panel starts in stock mode.
        // isOptionSearch compares against the LBL_OPTIONS text, so the two labels must differ.
        typeCombo.getItems().addAll(getMessage("LBL_STOCKS_INDEXES"), getMessage("LBL_OPTIONS"));
        typeCombo.getSelectionModel().select(0);
    // On a type switch the old rows are cleared first because their columns no longer fit. Then
    // the columns, the header grid and the focus are rebuilt for the new mode.
    typeCombo.valueProperty().addListener((v, o, n) -> {
      resultsTable.getItems().clear();
      if(isOptionSearch()) setupColumns(InstrumentType.OPTION);
      else setupColumns(InstrumentType.STOCK);
      configureControls();
      requestFocus();
    });

    searchField = new TextField();
        searchField.setPrefWidth(UiUtil.scale(250));
    searchButton = createSearchButton();

    underlyingField = new TextField();
        underlyingField.setPrefWidth(UiUtil.scale(120));
    // The LBL_ALL text goes in as the no-filter choice; queryInstruments turns any non-enum
    // selection into a null filter.
    optionTypeCombo = UiUtil.createComboBox(Enums.OptionType.values(), getMessage("LBL_ALL"));
    rangeCombo = UiUtil.createComboBox(Enums.OptionRange.values(), getMessage("LBL_ALL"));
    // Expiry is built without an LBL_ALL text, unlike the two filter combos above.
    expiryCombo = UiUtil.createComboBox((Object[]) Enums.OptionExpire.values());

    bindSearchOnEnter(searchField);
    bindSearchOnEnter(underlyingField);
  }

  @Override
  protected final void configureControls() {
    // A fresh grid replaces all of headerBox's children on each call, so after a type switch only
    // the current mode's controls remain.
    GridPane pane = createGrid();
    headerBox.getChildren().setAll(pane);

    pane.add(createLabel("LBL_TYPE"), 0, 0);
    pane.add(typeCombo, 1, 0);

    // Option mode adds two rows below the type row. Row 1 holds underlying and option type, and
    // row 2 holds range, expiry and the button in column 4; GridPane.add takes the column before
    // the row.
    if(isOptionSearch()) {
      pane.add(createLabel("LBL_UNDERLYING"), 0, 1);
      pane.add(underlyingField, 1, 1);
      pane.add(createLabel("LBL_OPTION_TYPE"), 2, 1);
      pane.add(optionTypeCombo, 3, 1);

      pane.add(createLabel("LBL_RANGE"), 0, 2);
      pane.add(rangeCombo, 1, 2);
      pane.add(createLabel("LBL_EXPIRY_DATE"), 2, 2);
      pane.add(expiryCombo, 3, 2);
      pane.add(searchButton, 4, 2);
    }
    else {
      // Stock mode puts the label, the text field and the button on row 1, in columns 0 to 2.
      pane.add(createLabel("LBL_SEARCH_TEXT"), 0, 1);
      pane.add(searchField, 1, 1);
      pane.add(searchButton, 2, 1);
    }

  }

  @Override
  protected final TableConfig createResultColumns(InstrumentType type) {
    // The sort column defaults to 0 and only some branches override it. For STOCK and INDEX it
    // stays 0, which is SYMBOL if indexes count from zero.
    TableConfig tm = new TableConfig();
    tm.setSortColumn(0);
    // A null type and any type other than OPTION, INDEX or STOCK get the same five general
    // columns, sorted on column 1.
    if(type == null) {
      tm.addColumn(InstrumentColumns.UNDERLYING);
      tm.addColumn(InstrumentColumns.SYMBOL);
      tm.addColumn(InstrumentColumns.CURRENCY);
      tm.addColumn(InstrumentColumns.EXCHANGE);
      tm.addColumn(InstrumentColumns.SEARCH_DESC3);
      tm.setSortColumn(1);
    }
    else {
      switch(type) {
        case OPTION:
          tm.addColumn(InstrumentColumns.UNDERLYING);
          tm.addColumn(InstrumentColumns.OPTION_SYMBOL);
          tm.addColumn(InstrumentColumns.OPTION_TYPE);
          tm.addColumn(InstrumentColumns.STRIKE_PRICE);
          tm.addColumn(InstrumentColumns.EXPIRY_DATE);
          // Counting from zero, column 3 is STRIKE_PRICE.
          tm.setSortColumn(3);
          break;
        case INDEX:
        case STOCK:
          tm.addColumn(InstrumentColumns.SYMBOL);
          tm.addColumn(InstrumentColumns.SEARCH_DESC);
          break;
        default:
          tm.addColumn(InstrumentColumns.UNDERLYING);
          tm.addColumn(InstrumentColumns.SYMBOL);
          tm.addColumn(InstrumentColumns.CURRENCY);
          tm.addColumn(InstrumentColumns.EXCHANGE);
          tm.addColumn(InstrumentColumns.SEARCH_DESC3);
          tm.setSortColumn(1);
      }
    }
    return tm;
  }

  @SuppressWarnings("unchecked")
  private boolean isOptionSearch() {
    // The mode comes from comparing the shown label with the localized LBL_OPTIONS text. typeCombo
    // must already exist, so a call before configureTable throws NullPointerException.
    return typeCombo.getValue().equals(getMessage("LBL_OPTIONS"));
  }

  @Override
  protected final List queryInstruments() throws MWException {
      List list = null;
      if(isOptionSearch()) {
        // Each filter stays null unless its combo holds an enum value, so picking LBL_ALL sends no
        // filter for that field. For example, range at LBL_ALL with an OptionType picked sends
        // range null and that type.
        Enums.OptionType type = null;
        Enums.OptionRange range = null;
        Enums.OptionExpire expiry = null;
        if(optionTypeCombo.getSelectionModel().getSelectedItem() instanceof Enums.OptionType) type = (Enums.OptionType)optionTypeCombo.getSelectionModel().getSelectedItem();
        if(rangeCombo.getSelectionModel().getSelectedItem() instanceof Enums.OptionRange) range = (Enums.OptionRange)rangeCombo.getSelectionModel().getSelectedItem();
        if(expiryCombo.getSelectionModel().getSelectedItem() instanceof Enums.OptionExpire) expiry = (Enums.OptionExpire)expiryCombo.getSelectionModel().getSelectedItem();
        // The text is trimmed before either service call, and an MWException from the service
        // propagates to the caller.
        list = service.findOptions(CommonUtils.trim(underlyingField.getText()), Enums.InstrumentType.OPTION, type, range, expiry, null);
      }
      else {
        list = service.findInstruments("", CommonUtils.trim(searchField.getText()), null, null, null, false);
      }
      return list;
  }

  @Override
  public final void updateOkButton() {
    if(isOptionSearch()) {
      // The check runs on trimmed text, so a field holding only spaces keeps the button disabled.
      searchButton.setDisable(CommonUtils.isBlank(CommonUtils.trim(underlyingField.getText())));
    }
    else {
      searchButton.setDisable(CommonUtils.isBlank(CommonUtils.trim(searchField.getText())));
    }
  }

  @Override
  protected final void onSearchStateChanged(boolean b) {
    searchField.setDisable(!b);
    typeCombo.setDisable(!b);
    underlyingField.setDisable(!b);
    optionTypeCombo.setDisable(!b);
    typeCombo.setDisable(!b);
    expiryCombo.setDisable(!b);
    rangeCombo.setDisable(!b);
    if(!b) {
      searchButton.setDisable(true);
    }
    else {
      updateOkButton();
    }
  }

}
