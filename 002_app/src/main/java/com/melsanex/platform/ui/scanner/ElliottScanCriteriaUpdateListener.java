/*
 * Bridges criteria-panel updates to the wizard: each update enables or disables Next according to
 * whether the page reports itself available.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.databean.UpdateListener;

final class ElliottScanCriteriaUpdateListener implements UpdateListener {
  private ElliottScanCriteriaPage owner;

  ElliottScanCriteriaUpdateListener(ElliottScanCriteriaPage owner) {
    this.owner = owner;
  }

  @Override public final void updated() {
    owner.owner.setNextEnabled(owner.isAvailable());
  }
}
