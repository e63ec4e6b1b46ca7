/*
 * Mirrors the field validator's result onto the search button: invalid input disables it, valid
 * input enables it.
 */
package app.evveren;

import ui2.ValidationListener;

final class SearchInputListener implements ValidationListener {
  private VeltaLiaPanel panel;

  SearchInputListener(VeltaLiaPanel panel1) {
    panel = panel1;
  }

  @Override
  public final void onInvalid() {
    panel.searchButton.setEnabled(false);
  }

  @Override
  public final void onValid() {
    panel.searchButton.setEnabled(true);
  }
}
