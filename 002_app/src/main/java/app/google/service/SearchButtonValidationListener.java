/*
 * Mirrors the search field's validation result on the panel's search button: the validator calls
 * onInvalid or onValid, and the button is disabled or enabled to match.
 */
package app.google.service;

import ui2.ValidationListener;

final class SearchButtonValidationListener implements ValidationListener {
  private SearchInstrumentsPanel panel;

  SearchButtonValidationListener(SearchInstrumentsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onInvalid() {
    this.panel.searchButton.setEnabled(false);
  }

  @Override
  public final void onValid() {
    this.panel.searchButton.setEnabled(true);
  }
}
