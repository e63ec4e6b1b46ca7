/*
 * Update listener that sets the wizard's Next button from the instruments page's availability each
 * time the groups change.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.UpdateListener;

final class LayoutContext implements UpdateListener {

  private ChooseQuoteInstrumentsPanel page;

  LayoutContext(final ChooseQuoteInstrumentsPanel panel) {
    page = panel;
  }

  @Override
  public final void updated() {
    page.owner.setNextEnabled(page.isAvailable());
  }
}
