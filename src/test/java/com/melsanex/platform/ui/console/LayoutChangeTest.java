/*
 * Both tests build a console frame whose home page is laid out by DockLayoutsFX.applyLayout2 as
 * CHART_BOTTOM2, show it on a stage, and wait until its chart shows 30 daily bars. One test sets
 * the View menu's Show Tabs item off and on and checks every station of the active page follows
 * it. The other opens the page's edit dialog, picks the first toggle button and presses OK. It
 * then checks that the page's chart kept its instrument, bar size and bar count, and that the
 * panel container's workspace and active chart point at that chart.
 */
package com.melsanex.platform.ui.console;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.instrument.PageEditDialog2;
import app.license.CurrentLicense;
import com.melsanex.common.ui.dock.DockStationFX;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.Enums.DockLayout;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.PageType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.dock.FxPage;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleButton;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The console's page layouts: the default layout built for a new user, and Configure > Layouts. */
class LayoutChangeTest {

  /** The console showing its home page of the default layout, a daily chart of the stock loaded. */
  private static ConsoleFrame console(MWInstrument in) throws Exception {
    // The page is laid out, added, activated and shown in one fx call, so the stage opens on a
    // page that already holds its stations.
    ConsoleFrame frame = fx(ConsoleFrame::new);
    FxPage page = fx(() -> {
      FxPage p = new FxPage(PageType.CHART, "PAGE_HOME");
      // The cycler's list holds only this stock's symbol, so it is the instrument the layout's
      // chart areas are given.
      DockLayoutsFX.applyLayout2(frame, p, DockLayout.CHART_BOTTOM2, new InstrumentCycler(new ArrayList(List.of(in.getSymbol())), new ArrayList()));
      frame.getDockPane().addPage(p);
      frame.getDockPane().setActivePage(p);
      Stage stage = new Stage();
      stage.setScene(new Scene(frame.getDockPane(), 1000, 700));
      stage.show();
      return p;
    });
    // The chart is read once the fx call above has returned, by which point the layout has placed
    // it on the page.
    ChartWindow chart = fx(() -> page.getPage().getChart());
    // One 60 second deadline covers both waits below; once it passes, the loops stop and the
    // assertEquals on 30 bars reports the failure.
    long until = System.currentTimeMillis() + 60000;
    // once the first load (no 15 minute bars stored) is done
    while (fx(() -> chart.getGraph().getWidth() == 0 || chart.getGraph().hasPendingBar()) && System.currentTimeMillis() < until) Thread.sleep(50);
    // the tool bar's bar size box sets the chart's bar size
    fx(() -> { chart.getGraph().getProperty("barSize").setValue(ChartFixture.DAILY); return null; });
    while (fx(() -> chart.getGraph().getBars().size()) < 30 && System.currentTimeMillis() < until) Thread.sleep(50);
    // Each caller passes 30 to ChartFixture.stored, and the chart at daily size must show exactly
    // that many bars.
    assertEquals(30, fx(() -> chart.getGraph().getBars().size()));
    return frame;
  }

  @Test
  @Timeout(120)
  void showTabsHidesAndShowsTheTabsOfEveryStationOfTheDefaultLayout() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    ConsoleFrame frame = console(ChartFixture.stored("LAYTABS", 30, 50));
    // View is a LazyMenu whose items are looked for only after rebuild; get() throws if View or
    // Show Tabs is not found by its localized text.
    RadioMenuItem showTabs = fx(() -> {
      MainMenuBar bar = new MainMenuBar(frame);
      LazyMenu view = (LazyMenu) bar.getMenus().stream().filter(m -> m.getText().equals(Messages.getString("LBL_VIEW"))).findFirst().get();
      view.rebuild();
      return (RadioMenuItem) view.getItems().stream().filter(i -> CommonAction.localize("SHOW_TABS").equals(i.getText())).findFirst().get();
    });
    // The layout must give more than one station, so the test shows that the setting reaches each
    // station and not just one.
    List<DockStationFX> stations = fx(() -> frame.getDockPane().getActivePage().getStations());
    assertTrue(stations.size() > 1);
    // Only the selection changes and the item is never fired, so the checks pass only if the
    // stations follow the item's selected state.
    fx(() -> { showTabs.setSelected(false); return null; });
    for (DockStationFX s : stations) assertFalse(fx(() -> s.tabsVisibleProperty().get()));
    fx(() -> { showTabs.setSelected(true); return null; });
    for (DockStationFX s : stations) assertTrue(fx(() -> s.tabsVisibleProperty().get()));
  }

  @Test
  @Timeout(120)
  void afterConfigureLayoutsThePageKeepsItsChartAndTheToolBarActsOnIt() throws Exception {
    ChartFixture.open();
    // the licence an activation leaves: pages and their layouts
    CurrentLicense licence = new CurrentLicense("TEST-LAYO-UTCH-ANGE-TEST-XXXX");
    // The edition is set before the licence becomes current, and both come before initDefaults and
    // the console build.
    licence.setEdition(Edition.ULTIMATE);
    CurrentLicense.setCurrent(licence);
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored("LAYCHG", 30, 50);
    ConsoleFrame frame = console(in);
    FxPage page = fx(() -> (FxPage) frame.getDockPane().getActivePage());
    // The count is taken before the edit, so a layout change that reloads or drops bars shows up
    // as a different count below.
    int bars = fx(() -> page.getPage().getChart().getGraph().getBars().size());

    // Configure > Layouts: the dialog, a chart layout picked, OK
    Platform.runLater(() -> frame.getDockPane().onEdit(page));
    PageEditDialog2 dialog = null;
    for (int i = 0; i < 600 && dialog == null; i++) {
      Thread.sleep(100);
      dialog = fx(() -> (PageEditDialog2) Window.getWindows().stream().filter(w -> w instanceof PageEditDialog2 && w.isShowing()).findFirst().orElse(null));
    }
    assertNotNull(dialog, "Configure > Layouts showed no dialog");
    PageEditDialog2 d = dialog;
    // The first node with the toggle-button style class is fired as the layout choice, and clickOk
    // applies it in the same fx call.
    fx(() -> { ((ToggleButton) d.getScene().getRoot().lookup(".toggle-button")).fire(); d.clickOk(); return null; });

    // The chart is read from the page again after OK, so the checks apply to the chart the page
    // now shows.
    ChartWindow shown = fx(() -> page.getPage().getChart());
    assertEquals(in, fx(shown::getInstrument));
    assertEquals(ChartFixture.DAILY, fx(shown::getBarSize));
    assertEquals(bars, fx(() -> shown.getGraph().getBars().size()));
    // the tool bar's actions work on the chart shown
    assertSame(shown, fx(() -> frame.getPanelContainer().workspaceProperty().get()));
    assertSame(shown.getGraph(), fx(() -> frame.getPanelContainer().activeChartProperty().get()));
  }
}
