/*
 * JavaFX search header for Rithmic instruments; configureControls rebuilds it from the currently
 * selected instrument type. Option types get a two-row grid: product code, type and exchange on
 * the first row, then expiration, strike, option type and the OK button on the second. Other types
 * get a single row of symbol, type, exchange and OK.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.AbstractService;

import veltalia.InstrumentEntryPanel;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;

public final class RithmicVeltaLiaFxPane extends InstrumentEntryPanel {

  public RithmicVeltaLiaFxPane(AbstractService service) {
    super(service, "MSG_SEARCH_RITHMIC_INSTRUMENTS");
  }

  @Override
  protected final void configureControls() {
    Enums.InstrumentType type = getInstrumentType();
    if (type.isOption()) {
      GridPane grid = createGridPane();
      grid.setAlignment(Pos.CENTER_LEFT);
      // setAll replaces the previous header content, so calling this again after a type change
      // does not stack controls.
      headerBox.getChildren().setAll(grid);

      grid.add(createLabel("LBL_PRODUCT_CODE"), 0, 0);
      // Grid cells are given as column then row; the product code reuses the same symbolField that
      // the plain row labels as symbol.
      grid.add(symbolField, 1, 0);

      grid.add(createLabel("LBL_TYPE"), 2, 0);
      grid.add(typeCombo, 3, 0);
      grid.add(createLabel("LBL_EXCHANGE"), 4, 0);
      grid.add(exchangeCombo, 5, 0);

      grid.add(createLabel("LBL_EXPIRATION"), 0, 1);
      grid.add(expirationCombo, 1, 1);
      grid.add(createLabel("LBL_STRIKE"), 2, 1);
      grid.add(strikeCombo, 3, 1);
      grid.add(createLabel("LBL_CALL"), 4, 1);
      grid.add(optionTypeCombo, 5, 1);
      grid.add(okButton, 6, 1);
    }
    else {
      // The OK button ends the single row, while in the option grid it sits alone in column 6 of
      // the second row.
      Node row = createRow(createLabel("LBL_SYMBOL"), symbolField, createLabel("LBL_TYPE"), typeCombo, createLabel("LBL_EXCHANGE"), exchangeCombo, okButton);
      headerBox.getChildren().setAll(row);
    }
  }
}
