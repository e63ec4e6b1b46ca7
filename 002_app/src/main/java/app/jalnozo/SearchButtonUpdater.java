/*
 * Recomputes the search button state the same way on both the valid and the invalid callback:
 * enabled unless both the symbol and description texts are empty. The panel calls onInvalid once
 * to set the starting state.
 */
package app.jalnozo;

import com.melsanex.common.CommonUtils;

import ui2.ValidationListener;

/** Enables the search button while a symbol or a description is entered */
final class SearchButtonUpdater implements ValidationListener {

  private SymbolSearchPanel panel;


  SearchButtonUpdater(SymbolSearchPanel panel) {
    this.panel = panel;
  }


  @Override
  public final void onValid() {
    updateSearchButton();
  }


  @Override
  public final void onInvalid() {
    updateSearchButton();
  }


  private void updateSearchButton() {
    panel.searchButton.setEnabled(!(CommonUtils.isEmpty(panel.symbolField.getText()) && CommonUtils.isEmpty(panel.descriptionField.getText())));
  }
}
