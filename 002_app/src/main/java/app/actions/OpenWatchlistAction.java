/*
 * Opens a non-modal-flagged quote sheet dialog over the action's window, but only with quote sheet
 * entitlement; the action is enabled either way, so without entitlement running it does nothing
 * visible.
 */
package app.actions;

import actions.BaseAction;
import app.action.ChartActions;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.watchlist.QuoteSheetDialog;

public final class OpenWatchlistAction extends BaseAction {
   public OpenWatchlistAction(Object o) {
      super(o, ChartActions.OPEN_QUOTE_SHEET);
      this.setEnabled(true);
   }

   @Override
   public final void reset() {
      if (Entitlements.hasQuoteSheets()) {
         QuoteSheetDialog dialog = new QuoteSheetDialog(this.getWindow2(), false);
         dialog.setVisible(true);
      }
   }
}
