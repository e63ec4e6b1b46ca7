/*
 * Builds the console's dock station, whose constructor registers one toolbar button per panel
 * kind. Each button, when pressed, may first ask for settings in a modal dialog and then adds the
 * new dock item to this station. Chart and watch-list buttons are always added; the others appear
 * only when their entitlement check, or for news the service check, passes while the station is
 * being built. The icon overrides take the station's frame graphics from the shared icon set.
 */
package com.melsanex.platform.ui.console.dock;

import app.chart.ui.ChartWindow;
import app.dom.DomPanel;
import app.dom.TickTablePane;
import app.instrument.ChartSelectDialog;
import app.instrument.FxInstrumentDialog;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStationFX;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.ActionDescriptor;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.ConsoleFrame;
import com.melsanex.platform.ui.watchlist.WatchListManager;
import com.melsanex.platform.ui.watchlist.WatchListController;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.stage.Stage;

public final class DockableStationFactory extends DockStationFX {

  /**
   * The console is kept by the handlers to own the chart dialog, to build charts and to read its
   * current instrument.
   */
  public DockableStationFactory(ConsoleFrame def) {
    setFactoryName("stationFactory");
    addTab("NEW_CHART_TAB", Icon.CHART, (e)-> {
      ChartSelectDialog dlg = new ChartSelectDialog(def, "TITLE_NEW_CHART_TAB", true);
      ChartWindow sourceChart = null;
      DockItem current = getSelectedDockable();
      // When the selected tab is a chart, its instrument, bar size, analysis name and link prefill
      // the dialog, and that chart is also handed to createChart as the source; otherwise
      // sourceChart stays null.
      if (current != null && current instanceof ChartDockItem && (sourceChart = (ChartWindow) current.getNode()) != null) {
        dlg.setInstrument(sourceChart.getInstrument());
        dlg.setBarSize(sourceChart.getBarSize());
        dlg.setAnalysisName(sourceChart.getSettings().getAnalysisName());
        dlg.setChartLink(sourceChart.getChartLink());
      }
      dlg.showAndWait();
      // A cancelled dialog adds nothing to the station.
      if (dlg.isCancelled()) return;
      // The inverted detach-charts default is passed as a flag, together with the bounds chosen in
      // the dialog.
      ChartWindow chart = ComponentFactory.createChart(def, dlg.getInstrument(), dlg.getAnalysisName(), dlg.getBarSize(), dlg.getBounds2(), !ChartDefaults.isDetachCharts(), sourceChart);
      // createChart may return null, and then no tab is added.
      if (chart == null) return;
      // The link picked in the dialog is applied after creation, replacing whatever the factory
      // set.
      chart.setChartLink(dlg.getChartLink());
      addDockable(new ChartDockItem(chart));
    });
    addTab("NEW_WATCH_LIST_TAB", Icon.WATCH_LIST, (e)-> {
      WatchListManager dlg = new WatchListManager();
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      // Confirming the manager without picking a list also adds nothing.
      if (dlg.getSelectedWatchList() == null) return;
      addDockable(new WatchListPanel(new WatchListController(dlg.getSelectedWatchList())));
    });

    // Entitlements are checked once here, so buttons are not added or removed later until a new
    // station is built.
    if (Entitlements.hasDom()) {
      addTab("NEW_DOM_TAB", Icon.DOM, (e)-> {
        // The dialog's owner is this station's window, so the station must already be shown in a
        // scene when the button is pressed.
        FxInstrumentDialog dlg = new FxInstrumentDialog((Stage)getScene().getWindow(), "TITLE_NEW_DOM_PANEL", "MSG_NEW_DOM_PANEL");
        dlg.setIcon(Icon.DOM);
        // Prefills the dialog with the console's current instrument, when one is set.
        if (def.instrumentProperty().get() != null) dlg.setInstrument((MWInstrument) def.instrumentProperty().get());
        dlg.showAndWait();
        if (dlg.isCancelled()) return;
        DomPanel pane = new DomPanel(dlg.getInstrument());
        addDockable(new DomWindowDockItem(pane));
      });
    }
    if (Entitlements.hasTimeSales()) {
      addTab("NEW_TS_TAB", Icon.TIME_SALES, (e)-> {
        FxInstrumentDialog dlg = new FxInstrumentDialog((Stage)getScene().getWindow(), "TITLE_NEW_TS_PANEL", "MSG_NEW_TS_PANEL");
        dlg.setIcon(Icon.TIME_SALES);
        if (def.instrumentProperty().get() != null) dlg.setInstrument((MWInstrument) def.instrumentProperty().get());
        dlg.showAndWait();
        if (dlg.isCancelled()) return;
        TickTablePane panel = new TickTablePane(dlg.getInstrument());
        addDockable(new DockableTickTable(panel));
      });
    }
    if (Entitlements.hasOptionChain()) {
      addTab("NEW_OPTION_CHAIN_TAB", Icon.OPTION_CHAIN, (e)-> {
        // The inner panel is the app.optionchain class, written in full because the unqualified
        // OptionChainPanel here is the dock wrapper around it.
        addDockable(new OptionChainPanel(new app.optionchain.OptionChainPanel()));
      });
    }
    if (Entitlements.hasTrade()) {
      addTab("NEW_ORDER_TAB", Icon.ORDERS, (e)-> {
        addDockable(new OrdersTablePanel());
      });
      addTab("NEW_POSITIONS_TAB", Icon.POSITIONS, (e)-> {
        addDockable(new PositionsPanel2());
      });
      addTab("NEW_TRADE_HISTORY_TAB", Icon.TRADES, (e)-> {
        addDockable(new TradeHistoryPanel());
      });
      addTab("NEW_ACCOUNT_TAB", Icon.ACCOUNTS, (e)-> {
        addDockable(new AccountPanel());
      });
    }
    // News depends on a service check rather than an entitlement.
    if (ServiceHome.isAnyManual()) {
      addTab("NEW_NEWS_TAB", Icon.NEWS, (e)-> {
        addDockable(new NewsItem());
      });
    }
    if (Entitlements.hasScan()) {
      addTab("NEW_SCANNER_TAB", Icon.SCAN, (e)-> {
        addDockable(new DockableScannerFX());
      });
    }
    if (Entitlements.hasBacktest()) {
      addTab("NEW_OPTIMIZER_TAB", Icon.OPTIMIZE, (e)-> {
        addDockable(new OptimizerDockable());
      });
    }
    if (Entitlements.hasAlerts()) {
      addTab("NEW_ALERTS_TAB", Icon.ALERT, (e)-> {
        addDockable(new AlertsPanel2());
      });
    }
  }

  /**
   * Turns a message key and icon into an ActionDescriptor and registers it as a tool button on the
   * base station.
   */
  private void addTab(String name, FXIcon icon, EventHandler listener) {
    super.addToolButton(new ActionDescriptor(name, icon), listener);
  }

  @Override
  public final Node createNewTabIcon() {
    return Icon.ADD_TAB.get();
  }

  @Override
  public final Node createMaximizeIcon() {
    return Icon.MAXIMIZE.get();
  }

  @Override
  public final Node createRestoreIcon() {
    return Icon.RESTORE.get();
  }

  @Override
  public final Node createArrowRightIcon() {
    return Icon.ARROW_RIGHT.get();
  }

  @Override
  public final Node createArrowLeftIcon() {
    return Icon.ARROW_LEFT.get();
  }

  @Override
  public final Node createCloseTabIcon() {
    return Icon.CLOSE.get();
  }

  /**
   * Closing a tab, a dock and the whole station all use the same close icon.
   */
  @Override
  public final Node createCloseDockIcon() {
    return Icon.CLOSE.get();
  }

  @Override
  public final Node createCloseStationIcon() {
    return Icon.CLOSE.get();
  }

  /**
   * Shows the selected item's title, falling back to the default string when nothing is selected.
   */
  @Override
  public final String toString() {
    DockItem selected = getSelectedDockable();
    return selected == null ? super.toString() : selected.getTitle();
  }
}
