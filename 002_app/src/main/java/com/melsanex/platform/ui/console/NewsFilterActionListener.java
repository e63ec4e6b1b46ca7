/*
 * Applies the filter inputs when the filter button fires. It stores the chosen time frame, the
 * trimmed, upper-cased search text and symbol, and a start time in epoch milliseconds. It then
 * disables the button and reloads the table.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewsFilterActionListener implements ActionListener {
   private NewsPanel panel;
   NewsFilterActionListener(NewsPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {

      this.panel.timeFrame = (Enums.TimeFrame)this.panel.timeFrameBox.getSelectedItem();
      this.panel.filter.setSearchText(this.panel.searchField.getText().trim().toUpperCase());
      this.panel.filter.setSymbol(this.panel.symbolField.getText().trim().toUpperCase());

      // Each window is a fixed number of days back from now, in milliseconds; for example, WEEK is
      // 7*24*60*60*1000 = 604,800,000 ms. MONTH uses 30 days and SIX_MONTH 182. ALL sets 0, and
      // TODAY starts at the beginning of the current day.
      switch (this.panel.timeFrame) {
         case ALL:
            this.panel.filter.setSince(0);
            break;
         case TODAY:
            this.panel.filter.setSince(CommonUtils.startOfDay(CommonUtils.now()));
            break;
         case TWO_DAYS:
            this.panel.filter.setSince(CommonUtils.twoDaysAgo());
            break;
         case WEEK:
            this.panel.filter.setSince(CommonUtils.now() - 7L*24*60*60*1000);
            break;
         case TWO_WEEK:
            this.panel.filter.setSince(CommonUtils.now() - 14L*24*60*60*1000);
            break;
         case MONTH:
            this.panel.filter.setSince(CommonUtils.now() - 30L*24*60*60*1000);
            break;
         case TWO_MONTH:
            this.panel.filter.setSince(CommonUtils.now() - 60L*24*60*60*1000);
            break;
         case SIX_MONTH:
            this.panel.filter.setSince(CommonUtils.now() - 182L*24*60*60*1000);
            break;
         case YEAR:
            this.panel.filter.setSince(CommonUtils.now() - 365L*24*60*60*1000);
            break;
      }
      // The inputs now match the applied filter, so the button stays off until the key or item
      // listeners see a change.
      this.panel.filterButton.setEnabled(false);
      this.panel.reloadNews();
   }
}
