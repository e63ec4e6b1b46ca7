/*
 * Handles JavaFX key events for a WatchListController table. Delete removes the selected tickers
 * from its watch list and pushes the change to WatchListDirectory, while letters and digits build
 * an uppercase search prefix.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchListDirectory;

import java.util.Iterator;

import app.layout.UiUtil;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

final class TickerPrefixKeyHandler implements EventHandler {
  private WatchListController view;
  private long lastKeyTime;
  private String prefix;

  TickerPrefixKeyHandler(WatchListController view) {
    this.view = view;
    this.lastKeyTime = 0;
    this.prefix = "";
  }

  @Override
  public final void handle(Event event) {
    // The raw cast assumes the handler is registered only for key events; any other event type
    // throws ClassCastException.
    KeyEvent kev = (KeyEvent) event;
    if (UiUtil.isDeleteKey(kev)) {
      view.watchList.removeTickers(view.getSelectedTickers());
      WatchListDirectory.update(view.watchList);
    } else if (kev.getCode().isLetterKey() || kev.getCode().isDigitKey()) {
      // The prefix resets after more than 2000 ms idle: typing a then b within two seconds gives
      // AB, and a pause followed by c gives C.
      if (System.currentTimeMillis() - this.lastKeyTime > 2000L) this.prefix = "";
      this.lastKeyTime = System.currentTimeMillis();
      this.prefix += kev.getText();
      this.prefix = this.prefix.toUpperCase();

      // Scans for the first ticker whose symbol starts with the prefix; nothing is selected
      for (Iterator tick = this.view.activeTickers.iterator();
          tick.hasNext() && !((Ticker) tick.next()).getSymbol().toUpperCase().startsWith(this.prefix.toUpperCase());
          ) {}
    }
  }
}
