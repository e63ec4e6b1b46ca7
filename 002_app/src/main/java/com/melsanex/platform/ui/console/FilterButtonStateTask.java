/*
 * Enables the news panel's filter button only when an input differs from the filter last applied:
 * the selected time frame, or the trimmed, upper-cased symbol or search text.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;

final class FilterButtonStateTask implements Runnable {
   private NewsPanel panel;
   FilterButtonStateTask(NewsPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void run() {
      boolean enabled = false;
      if (this.panel.timeFrameBox.getSelectedItem() != this.panel.timeFrame) enabled = true;
      // The text is normalised the way NewsFilterActionListener stores it, so "ibm " after
      // applying "IBM" leaves the button disabled.
      String symbol = this.panel.symbolField.getText().trim().toUpperCase();
      if (!CommonUtils.equal((Object)symbol, (Object)this.panel.filter.getSymbol())) enabled = true;
      String searchText = this.panel.searchField.getText().trim().toUpperCase();
      if (!CommonUtils.equal((Object)searchText, (Object)this.panel.filter.getSearchText())) enabled = true;
      this.panel.filterButton.setEnabled(enabled);
   }
}
