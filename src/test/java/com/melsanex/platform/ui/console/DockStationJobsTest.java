package com.melsanex.platform.ui.console;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.instrument.ChartSelectDialog;
import com.melsanex.common.ui.dock.DockBar;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStationFX;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.Enums.DockLayout;
import com.melsanex.platform.common.Enums.PageType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.dock.FxPage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The dock stations of the console's default layout, as a new user meets them. */
class DockStationJobsTest {

  /**
   * The home page of the default layout, shown: a chart station on the stock above an alerts station
   * and a station for watch lists, left empty as a new user has none.
   */
  private static DockStationFX home(ConsoleFrame frame, MWInstrument in) throws Exception {
    return fx(() -> {
      FxPage page = new FxPage(PageType.CHART, "PAGE_HOME");
      List symbols = new ArrayList(List.of(in.getSymbol()));
      DockLayoutsFX.applyLayout2(frame, page, DockLayout.CHART_BOTTOM2, new InstrumentCycler(symbols, new ArrayList()));
      frame.getDockPane().addPage(page);
      frame.getDockPane().setActivePage(page);
      Stage stage = new Stage();
      stage.setScene(new Scene(frame.getDockPane(), 1000, 700));
      stage.show();
      return page.getStations().get(0);
    });
  }

  private static DockBar bar(DockStationFX station) { return (DockBar) station.lookup(".dock-bar"); }

  /** Runs the action on the FX thread; an exception it raises, also one JavaFX only reports, fails the test. */
  private static <T> T raising(Callable<T> c) throws Exception {
    List<Throwable> raised = new ArrayList<>();
    T t = fx(() -> {
      Thread fxThread = Thread.currentThread();
      Thread.UncaughtExceptionHandler h = fxThread.getUncaughtExceptionHandler();
      fxThread.setUncaughtExceptionHandler((th, e) -> raised.add(e));
      try { return c.call(); } catch (Throwable e) { raised.add(e); return null; } finally { fxThread.setUncaughtExceptionHandler(h); }
    });
    assertTrue(raised.isEmpty(), () -> "raised " + raised);
    return t;
  }

  @Test
  @Timeout(120)
  void theNewTabMenuOfAStationOpensAChartTabAtTheChosenBarSize() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored("DKNEW", 30, 50);
    ConsoleFrame frame = fx(ConsoleFrame::new);
    DockStationFX station = home(frame, in);
    int before = fx(() -> station.getDockables().size());

    // the station's corner button, once on the screen, opens its menu of new tabs
    for (int i = 0; i < 600 && fx(() -> bar(station) == null || bar(station).getMenuButton().localToScreen(0, 0) == null); i++) Thread.sleep(100);
    raising(() -> { bar(station).getMenuButton().fire(); return null; });
    MenuItem newChart = fx(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof ContextMenu && w.isShowing())
          for (MenuItem i : ((ContextMenu) w).getItems()) if (CommonAction.localize("NEW_CHART_TAB").equals(i.getText())) return i;
      return null;
    });
    assertNotNull(newChart, "no new chart tab in the station's menu");

    // the chart dialog asks for the stock and bar size; OK docks the chart in the station
    Platform.runLater(newChart::fire);
    ChartSelectDialog dialog = null;
    for (int i = 0; i < 600 && dialog == null; i++) {
      Thread.sleep(100);
      dialog = fx(() -> {
        for (Window w : Window.getWindows()) if (w instanceof ChartSelectDialog && w.isShowing()) return (ChartSelectDialog) w;
        return null;
      });
    }
    assertNotNull(dialog, "the new chart tab asked for no chart");
    ChartSelectDialog d = dialog;
    fx(() -> { d.setInstrument(in); d.setBarSize(ChartFixture.DAILY); d.clickOk(); return null; });
    long until = System.currentTimeMillis() + 60000;
    while (fx(() -> station.getDockables().size()) == before && System.currentTimeMillis() < until) Thread.sleep(50);

    List<DockItem> items = fx(station::getDockables);
    assertEquals(before + 1, items.size());
    ChartWindow chart = (ChartWindow) items.get(items.size() - 1).getNode();
    assertEquals(in, fx(chart::getInstrument));
    assertEquals(ChartFixture.DAILY, fx(chart::getBarSize));
  }

  @Test
  @Timeout(120)
  void aChartMaximisesBesideAnEmptyStationAndTheMouseEntersItAfterADelete() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored("DKMAX", 30, 50);
    ConsoleFrame frame = fx(ConsoleFrame::new);
    DockStationFX station = home(frame, in);
    ChartWindow chart = (ChartWindow) fx(() -> station.getSelectedDockable().getNode());
    CompositeGraphView view = fx(chart::getGraph);
    // the chart the user works in is the console's active chart, with its mouse tool
    fx(() -> { frame.getPanelContainer().activeChartProperty().set(view); return null; });
    long until = System.currentTimeMillis() + 60000;
    while (fx(() -> view.getBars().size()) < 30 && System.currentTimeMillis() < until) Thread.sleep(50);

    // maximised, the chart fills the page; its bar leads on to the next station that shows a tab
    raising(() -> { station.setMaximized(true); return null; });
    assertTrue(fx(station::getMaximized));
    assertTrue(fx(() -> frame.getDockPane().getActivePage().getCenter() == station));

    // Edit > Delete hands the chart's tool a refresh; the mouse then comes onto the chart's pane
    app.chart.ChartActions.refreshStrategies(view);
    Thread.sleep(500);
    raising(() -> {
      Event.fireEvent(view.getPriceGraph().getFxCanvas(), new MouseEvent(MouseEvent.MOUSE_ENTERED, 5, 5, 5, 5,
          null, 0, false, false, false, false, false, false, false, false, false, false, null));
      return null;
    });
    raising(() -> { station.setMaximized(false); return null; });
  }
}
