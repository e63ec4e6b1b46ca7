/*
 * Provides the search-specific parts of a JavaFX search panel: a search text field and button in
 * the header row, the field text used as the search symbol, and Symbol, Exchange and description
 * result columns. The search button stays disabled while the trimmed field text is empty. Both
 * controls are disabled while the superclass reports that searching is turned off through
 * onSearchStateChanged.
 */
package app.google.service;

import veltalia.VeltaLiaPanel3;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.AbstractService;

import app.columns.InstrumentColumns;
import app.columns.TableConfig;

import app.layout.UiUtil;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

public final class SearchInstrumentsFxPanel extends VeltaLiaPanel3 {
  private TextField searchField;
  private Button searchButton;

  public SearchInstrumentsFxPanel(AbstractService service) {
    super(service, "MSG_GOOGLE_SEARCH_INSTRUMENTS");
  }

  @Override
  public final void onShow() {
    this.searchField.requestFocus();
  }

  @Override
  protected final void configureTable() {
    this.searchField = new TextField();
    // The width of 375 passes through UiUtil.scale instead of being used as is.
    this.searchField.setPrefWidth(UiUtil.scale(375));
    registerField(this.searchField);
    this.searchButton = createSearchButton();
    // Enter in the field starts the search through the superclass helper.
    bindSearchOnEnter(this.searchField);
  }

  @Override
  protected final void configureControls() {
    this.headerBox.getChildren().setAll(new Node[]{
        createRow(createLabel("LBL_SEARCH_TEXT"),
            this.searchField,
            this.searchButton)
    });
  }

  @Override
  protected final String getSymbol() {
    return this.searchField.getText();
  }

  @Override
  protected final TableConfig createResultColumns(Enums.InstrumentType type) {
    // The instrument type is ignored, so every type gets the same three columns.
    TableConfig modelConfig = new TableConfig();
    modelConfig.addColumn(InstrumentColumns.SYMBOL);
    modelConfig.addColumn(InstrumentColumns.EXCHANGE);
    modelConfig.addColumn(InstrumentColumns.SEARCH_DESC2);
    return modelConfig;
  }

  @Override
  public final void updateOkButton() {
    // Because the text is trimmed, a field with only spaces, such as "   ", trims to empty and
    // keeps the button disabled.
    this.searchButton.setDisable(CommonUtils.isEmpty(CommonUtils.trim(this.searchField.getText())));
  }

  @Override
  protected final void onSearchStateChanged(boolean enabled) {
    this.searchField.setDisable(!enabled);
    // When searching is turned off the button is disabled outright; otherwise updateOkButton
    // decides from the field text, so turning searching back on never enables the button for an
    // empty field.
    if (!enabled) {
      this.searchButton.setDisable(true);
      return;
    }
    updateOkButton();
  }
}
