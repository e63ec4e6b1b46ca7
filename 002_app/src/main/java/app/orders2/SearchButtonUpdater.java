/*
 * Enables the Swing search button only while the current mode's gating field has non-blank text.
 * Both validator callbacks recompute this the same way, so it does not matter which field was
 * validated or whether it passed.
 */
package app.orders2;

import com.melsanex.common.CommonUtils;

import ui2.ValidationListener;

final class SearchButtonUpdater implements ValidationListener {
  private SwingSearchPanel p;

  SearchButtonUpdater(SwingSearchPanel p) {
    this.p = p;
  }

  @Override
  final
  public void onValid() {
    updateSearchButton();
  }

  @Override
  final
  public void onInvalid() {
    updateSearchButton();
  }

  private void updateSearchButton() {
    boolean enabled;
    if(p.isOptionSearch()) {
      enabled = !CommonUtils.isBlank(p.underlyingField.getText());
    }
    else {
      enabled = !CommonUtils.isBlank(p.searchField.getText());
    }

    p.searchButton.setEnabled(enabled);
  }
}
