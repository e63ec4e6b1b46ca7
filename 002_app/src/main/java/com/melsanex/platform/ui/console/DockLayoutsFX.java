package com.melsanex.platform.ui.console;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStationFX;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.DockLayout;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.dock.AccountPanel;
import com.melsanex.platform.ui.console.dock.AlertsPanel2;
import com.melsanex.platform.ui.console.dock.ChartDockItem;
import com.melsanex.platform.ui.console.dock.DockableScannerFX;
import com.melsanex.platform.ui.console.dock.FxPage;
import com.melsanex.platform.ui.console.dock.NewsItem;
import com.melsanex.platform.ui.console.dock.OptimizerDockable;
import com.melsanex.platform.ui.console.dock.OptionChainPanel;
import com.melsanex.platform.ui.console.dock.OrdersTablePanel;
import com.melsanex.platform.ui.console.dock.PositionsPanel2;
import com.melsanex.platform.ui.console.dock.TradeHistoryPanel;
import com.melsanex.platform.ui.console.dock.WatchListPanel;
import com.melsanex.platform.ui.watchlist.WatchListController;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;

/**
 * The JavaFX counterpart of DockLayouts: fills a console page with the stations of a preset
 * layout. A chart layout's name gives its parts: CHARTn is the chart grid (n charts), TOP a
 * watch list stack above it, BOTTOM the mixed station (watch lists, alerts, trading panels) below,
 * LEFT or RIGHT a ticker stack at that side. Each chart or watch list area takes the next
 * instrument or watch list of the cycler, so the order of creation decides which each receives.
 */
final class DockLayoutsFX {

  /** The page's charts, taken into the new layout's chart areas before new charts are made. */
  private static List<DockItem> pageCharts = new ArrayList<>();

  static void applyLayout2(ConsoleFrame console, FxPage page, DockLayout layout, InstrumentCycler ic) {
    // the page's charts keep their instrument, bar size and analysis; the shown one comes first
    pageCharts = new ArrayList<>();
    if (page.getPage() != null) pageCharts.add(page.getPage());
    for (DockStationFX station : page.getStations()) {
      List<DockItem> rest = new ArrayList<>();
      for (DockItem item : station.getDockables()) {
        if (!(item instanceof ChartDockItem)) rest.add(item);
        else if (!pageCharts.contains(item)) pageCharts.add(item);
      }
      station.setDockables(rest);
    }
    page.clear2();
    page.setContent(build(console, layout, ic));
    pageCharts.forEach(DockItem::dispose);
    pageCharts.clear();
    // every station shows its tabs as the page's Show tabs says, as a read layout's do
    for (DockStationFX station : page.getStations()) station.tabsVisibleProperty().bind((BooleanProperty) page.getProperty("showTabs"));
    // the tool bar acts on the chart the page now shows
    if (console.getDockPane().getActivePage() == page) console.setActiveChart(page.getPage() == null ? null : page.getPage().getChart());
  }

  private static Node build(ConsoleFrame console, DockLayout layout, InstrumentCycler ic) {
    String name = layout.name();
    switch (layout) {
      case NEWS: return station(console, new NewsItem());
      case OPTIMIZE: return station(console, new OptimizerDockable());
      case SCAN_CHART1: return split(false, station(console, new DockableScannerFX()), charts(console, ic, 1));
      case SCAN2_CHART_TOP: return split(false, charts(console, ic, 1), split(true, station(console, new DockableScannerFX()), station(console, new DockableScannerFX())));
      case SCAN2_CHART_BOTTOM: return split(false, split(true, station(console, new DockableScannerFX()), station(console, new DockableScannerFX())), charts(console, ic, 1));
      case OPTION1: return option(console);
      case OPTION2A: return split(false, option(console), option(console));
      case OPTION2B: return split(true, option(console), option(console));
      case OPTION3_TOP: return split(false, option(console), split(true, option(console), option(console)));
      case OPTION3_BOTTOM: return split(false, split(true, option(console), option(console)), option(console));
      case OPTION4: return split(false, split(true, option(console), option(console)), split(true, option(console), option(console)));
      case CHART_BOTTOM2: return weighted(false, new double[] { 0.75, 0.25 }, chartGrid(console, ic, 1),
          weighted(true, new double[] { 0.66, 0.34 }, mixed(console, ic), stack(console, ic, 1, true)));
      case TSU_CHARTS: return chartGrid(console, ic, 2);
      default: break;
    }
    if (name.startsWith("ACCOUNT")) {
      Node side = stack(console, ic, 4, true);
      Node account = station(console, accountItems());
      if (name.equals("ACCOUNT_LEFT") || name.equals("ACCOUNT_RIGHT")) {
        Node column = split(false, stack(console, ic, 1, false), stack(console, ic, 1, false), account);
        return name.endsWith("LEFT") ? weighted(true, new double[] { 0.3, 0.7 }, side, column) : weighted(true, new double[] { 0.7, 0.3 }, column, side);
      }
      Node lists = split(false, stack(console, ic, 1, false), stack(console, ic, 1, false));
      Node top = name.endsWith("LEFT") ? weighted(true, new double[] { 0.3, 0.7 }, side, lists) : weighted(true, new double[] { 0.7, 0.3 }, lists, side);
      return weighted(false, new double[] { 0.7, 0.3 }, top, account);
    }
    // CHARTn[_TOP][_BOTTOM][_LEFT|_RIGHT]
    int n = Integer.parseInt(name.replaceAll("^CHART(\\d+).*$", "$1"));
    Node root = chartGrid(console, ic, n);
    if (name.contains("_TOP") && name.contains("_BOTTOM")) {
      Node top = stack(console, ic, 2, false);
      root = weighted(false, new double[] { 0.8, 0.2 }, root, mixed(console, ic));
      root = sides(console, name, root, ic, 2);
      return weighted(false, new double[] { 0.15, 0.85 }, top, root);
    }
    if (name.contains("_TOP")) root = weighted(false, new double[] { 0.15, 0.85 }, mixed(console, ic), root);
    if (name.contains("_BOTTOM")) root = weighted(false, new double[] { 0.8, 0.2 }, root, mixed(console, ic));
    return sides(console, name, root, ic, name.contains("_BOTTOM") ? 1 : 4);
  }

  private static Node sides(ConsoleFrame console, String name, Node root, InstrumentCycler ic, int count) {
    if (name.endsWith("_LEFT")) return weighted(true, new double[] { 0.15, 0.85 }, stack(console, ic, count, true), root);
    if (name.endsWith("_RIGHT")) return weighted(true, new double[] { 0.85, 0.15 }, root, stack(console, ic, count, true));
    return root;
  }

  /** n charts: a single area holds two chart tabs; 3 is one chart over two; more form rows. */
  private static Node chartGrid(ConsoleFrame console, InstrumentCycler ic, int n) {
    switch (n) {
      case 1: return charts(console, ic, 2);
      case 2: return split(true, charts(console, ic, 1), charts(console, ic, 1));
      case 3: return split(false, charts(console, ic, 1), split(true, charts(console, ic, 1), charts(console, ic, 1)));
      default:
        int cols = n == 4 ? 2 : n == 12 ? 4 : 3;
        List rows = new ArrayList();
        for (int r = 0; r < n / cols; r++) {
          List row = new ArrayList();
          for (int c = 0; c < cols; c++) row.add(charts(console, ic, 1));
          rows.add(split(true, (Node[])row.toArray(new Node[0])));
        }
        return split(false, (Node[])rows.toArray(new Node[0]));
    }
  }

  /** A station of count charts; instruments the factory cannot chart are skipped. */
  private static Node charts(ConsoleFrame console, InstrumentCycler ic, int count) {
    List items = new ArrayList();
    for (int i = 0; i < count; i++) {
      if (!pageCharts.isEmpty()) {
        items.add(pageCharts.remove(0));
        continue;
      }
      MWInstrument instrument = ic.nextInstrument();
      app.chart.ui.ChartWindow chart = instrument == null ? null : ComponentFactory.createInstrumentChart(console, instrument);
      if (chart != null) items.add(new ChartDockItem(chart));
    }
    return station(console, items);
  }

  /** A station of count watch lists, as tables or as ticker boxes. */
  private static Node stack(ConsoleFrame console, InstrumentCycler ic, int count, boolean tickerView) {
    List items = new ArrayList();
    for (int i = 0; i < count; i++) {
      WatchList wl = ic.nextWatchList();
      if (wl == null) break;
      WatchListController view = new WatchListController(wl);
      view.setTileView(tickerView);
      items.add(new WatchListPanel(view));
    }
    return station(console, items);
  }

  /** Two watch lists, alerts, and, without pages, the trading panels and the news. */
  private static Node mixed(ConsoleFrame console, InstrumentCycler ic) {
    List items = new ArrayList();
    for (int i = 0; i < 2; i++) {
      WatchList wl = ic.nextWatchList();
      if (wl == null) break;
      items.add(new WatchListPanel(new WatchListController(wl)));
    }
    if (Entitlements.hasAlerts()) items.add(new AlertsPanel2());
    if (Entitlements.hasTrade() && !Entitlements.hasPages()) {
      items.addAll(accountItems());
      if (ServiceHome.isAnyManual()) items.add(new NewsItem());
    }
    return station(console, items);
  }

  private static List accountItems() {
    List items = new ArrayList();
    if (!Entitlements.hasTrade()) return items;
    items.add(new OrdersTablePanel());
    items.add(new PositionsPanel2());
    items.add(new TradeHistoryPanel());
    items.add(new AccountPanel());
    return items;
  }

  private static Node option(ConsoleFrame console) {
    return station(console, new OptionChainPanel(new app.optionchain.OptionChainPanel()));
  }

  private static Node station(ConsoleFrame console, DockItem item) {
    List items = new ArrayList();
    items.add(item);
    return station(console, items);
  }

  /** A station of the console's dock home (with its new-tab buttons), as a restored layout has; the first item is selected. */
  private static Node station(ConsoleFrame console, List items) {
    DockStationFX station = console.getDockPane().newStation();
    for (DockItem item : (List<DockItem>)items) station.addDockable(item);
    if (!items.isEmpty()) station.setSelectedDockable((DockItem)items.get(0));
    return station;
  }

  private static Node split(boolean horizontal, Node... items) {
    double[] weights = new double[items.length];
    java.util.Arrays.fill(weights, 1d / items.length);
    return weighted(horizontal, weights, items);
  }

  /** Items side by side (horizontal) or stacked, sharing the space by the given weights. */
  private static Node weighted(boolean horizontal, double[] weights, Node... items) {
    SplitPane pane = new SplitPane(items);
    // as DockPage.readLayoutNode does: resized, the split keeps its fractions
    for (Node item : items) SplitPane.setResizableWithParent(item, false);
    pane.setOrientation(horizontal ? Orientation.HORIZONTAL : Orientation.VERTICAL);
    double[] dividers = new double[items.length - 1];
    double sum = 0;
    for (int i = 0; i < dividers.length; i++) dividers[i] = sum += weights[i];
    pane.setDividerPositions(dividers);
    return pane;
  }
}
