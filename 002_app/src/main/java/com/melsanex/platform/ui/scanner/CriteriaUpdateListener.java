/*
 * Passes each update from the Talnetia criteria editor to the wizard, enabling Next exactly when
 * the page reports valid input.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.databean.UpdateListener;

final class CriteriaUpdateListener implements UpdateListener {
  private TalnetiaCriteriaPage page;

  CriteriaUpdateListener(TalnetiaCriteriaPage page) {
    this.page = page;
  }

  @Override
  public final void updated() {
    page.owner.setNextEnabled(page.isAvailable());
  }
}
