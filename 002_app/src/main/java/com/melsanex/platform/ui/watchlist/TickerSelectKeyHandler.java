/*
 * Handles JavaFX key events for a WatchListController table. Delete removes the selected tickers
 * and updates WatchListDirectory, while letters and digits extend a timed uppercase prefix and
 * jump to the first matching ticker.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchListDirectory;

import java.util.Iterator;

import app.layout.UiUtil;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

final class TickerSelectKeyHandler implements EventHandler {
  private WatchListController view;
  private long lastKeyTime;
  private String prefix;

  TickerSelectKeyHandler(WatchListController view) {
    this.view = view;
    this.lastKeyTime = 0;
    this.prefix = "";
  }

  @Override
  public final void handle(Event event) {
    KeyEvent kev = (KeyEvent) event;
    if (UiUtil.isDeleteKey(kev)) {
      view.watchList.removeTickers(view.getSelectedTickers());
      WatchListDirectory.update(view.watchList);
    } else if (kev.getCode().isLetterKey() || kev.getCode().isDigitKey()) {
      // Keys m then s typed within two seconds search for MS; after a longer pause, t searches for
      // T alone.
      if (System.currentTimeMillis() - this.lastKeyTime > 2000L) this.prefix = "";
      this.lastKeyTime = System.currentTimeMillis();
      this.prefix += kev.getText();
      this.prefix = this.prefix.toUpperCase();
      Iterator it = this.view.activeTickers.iterator();

      // Tickers are scanned in activeTickers order and the first match wins: its row is found in
      // the table's items, selected on its own and scrolled into view. When nothing matches, the
      // selection is left untouched.
      while (it.hasNext()) {
        Ticker ticker = (Ticker) it.next();
        if (ticker.getSymbol().toUpperCase().startsWith(this.prefix.toUpperCase())) {
          this.view.tableView.getSelectionModel().clearAndSelect(this.view.tableView.getItems().indexOf(ticker));
          this.view.tableView.scrollTo(ticker);
          return;
        }
      }
    }
  }
}
