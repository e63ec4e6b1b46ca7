/*
 * Update listener that, on each update, enables the columns page's column selector exactly when
 * that page reports itself available.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.UpdateListener;

final class AppPaths implements UpdateListener {

  private ColumnsWizardPage page;

  AppPaths(ColumnsWizardPage columnsPage) {
    page = columnsPage;
  }

  @Override
  public final void updated() {
    page.columnSelector.setEnabled(page.isAvailable());
  }
}
