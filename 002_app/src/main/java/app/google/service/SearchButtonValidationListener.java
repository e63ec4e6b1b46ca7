package app.google.service;

import ui2.ValidationListener;

/**
 * Mirrors the search field's validation onto the panel's search button.
 */
final class SearchButtonValidationListener implements ValidationListener {
  private SearchInstrumentsPanel panel;

  SearchButtonValidationListener(SearchInstrumentsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void disableButton() {
    this.panel.searchButton.setEnabled(false);
  }

  @Override
  public final void enableButton() {
    this.panel.searchButton.setEnabled(true);
  }
}
