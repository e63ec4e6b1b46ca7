package com.melsanex.platform.ui.console;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.license.CurrentLicense;
import app.study.StudyFactory;
import app.ui.ActionController;
import app.ui.settings.StudyDialog2;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StudyInfo;

import java.util.List;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Strategy > Recent of the console, as a user fills it by adding strategies to a chart. */
class RecentStrategiesTest {

  /** The names Strategy > Recent lists, the menu built as it is when opened. */
  private static List<MenuItem> recent(MainMenuBar bar) throws Exception {
    return fx(() -> {
      LazyMenu strategy = (LazyMenu) bar.getMenus().stream().filter(m -> m.getText().equals(Messages.getString("LBL_STRATEGY"))).findFirst().get();
      strategy.rebuild();
      return List.copyOf(((Menu) strategy.getItems().stream().filter(i -> Messages.getString("LBL_RECENT").equals(i.getText())).findFirst().get()).getItems());
    });
  }

  private static List<String> names(MainMenuBar bar) throws Exception {
    return recent(bar).stream().map(MenuItem::getText).toList();
  }

  /** Adds the strategy as the Strategy menu does, confirming its settings dialog. */
  private static void add(Runnable action) throws Exception {
    fx(() -> {
      action.run();
      for (Window w : List.copyOf(Window.getWindows())) if (w instanceof StudyDialog2 d && w.isShowing()) d.clickOk();
      return null;
    });
  }

  @Test
  @Timeout(120)
  void recentListsTheAddedStrategiesNewestFirstAndKeepsThemAfterARestart() throws Exception {
    ChartFixture.open();
    // the licence an activation leaves: all studies and strategies
    CurrentLicense licence = new CurrentLicense("TEST-RECE-NTST-RATE-GIES-TEST");
    licence.setEdition(Edition.ULTIMATE);
    CurrentLicense.setCurrent(licence);
    ChartDefaults.initDefaults();
    var in = ChartFixture.stored("RCNT", 60, 100);
    ConsoleFrame frame = fx(() -> {
      List.copyOf(Window.getWindows()).forEach(Window::hide);
      ConsoleFrame f = new ConsoleFrame();
      f.show();
      return f;
    });
    MainMenuBar bar = fx(() -> new MainMenuBar(frame));
    ActionController controller = frame.getPanelContainer();
    ChartWindow chart = ChartFixture.chart(controller, in, 60);
    fx(() -> {
      chart.getScene().getWindow().hide();
      controller.workspaceProperty().set(chart);
      controller.activeChartProperty().set(chart.getGraph());
      return null;
    });
    StudyInfo maCross = StudyFactory.getStudyInfo("com.melsanex", "MA_CROSS_STRATEGY"), dema = StudyFactory.getStudyInfo("com.melsanex", "ID_DEMAST");

    add(() -> ChartActions.addStudy(controller, maCross));
    add(() -> ChartActions.addStudy(controller, dema));
    assertEquals(List.of(dema.getName(), maCross.getName()), names(bar));
    // picked from Recent, MA Cross is added again and listed first
    MenuItem pick = recent(bar).get(1);
    add(pick::fire);
    assertEquals(List.of(maCross.getName(), dema.getName()), names(bar));

    // a restart reads the saved configuration
    ChartDefaults.saveConfig();
    ChartDefaults.resetSettings();
    ChartDefaults.loadConfig();
    assertEquals(List.of(maCross.getName(), dema.getName()), names(bar));
  }
}
