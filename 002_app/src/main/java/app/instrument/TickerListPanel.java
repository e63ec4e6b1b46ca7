/*
 * Shows a service's level-1 tickers as a sorted JavaFX list with a count below it; refresh reloads
 * both and runs once at construction.
 */
package app.instrument;

import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.layout.UiUtil;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;

/**
 * JavaFX-based ticker list display panel in trade dialogs.
 */
final class TickerListPanel extends BorderPane {

  private TradeDialogs context;
  AbstractService tickerSource;
  private Label totalLabel;
  private ListView tickerList;

  TickerListPanel(TradeDialogs context, AbstractService tickerSource) {
    super();
    this.context = context;
    this.tickerSource = tickerSource;
    tickerList = context.createListView(false);
    tickerList.setPrefHeight(UiUtil.scale(350));
    // Starts at a count of 0 and is corrected by the refresh call at the end of the constructor.
    totalLabel = context.createLabel(context.getString("LBL_TOTAL_TICKERS", 0));
    totalLabel.setPadding(UiUtil.insets(8, 0, 0, 5));
    setCenter(tickerList);
    setBottom(totalLabel);
    refresh();
  }

  final void refresh() {
    List<Ticker> tickers = tickerSource.getLevel1Tickers();
    // String.compareTo is case-sensitive, so uppercase symbols sort before lowercase ones; the
    // returned list itself is sorted in place.
    Collections.sort(tickers, (ticker1, ticker2) -> ticker1.getSymbolDisplay().compareTo(ticker2.getSymbolDisplay()));
    List tickerStrings = new ArrayList<>();
    for (Object obj : tickers) {
      Ticker ticker = (Ticker)obj;
      tickerStrings.add(ticker.getSymbolDisplay() + " - " + ticker.getTitle());
    }
    // setAll replaces every item, so repeated refreshes never duplicate rows.
    tickerList.getItems().setAll(tickerStrings);
    totalLabel.setText(context.getString("LBL_TOTAL_TICKERS", tickers.size()));
  }
}
