/*
 * The menu bar is built for a console that has no chart yet. A chart is then opened through
 * ChartFixture and set as the panel container's workspace and active chart, after which the Study,
 * Strategy and Format menus must hold items. Menus and items are matched by localized text from
 * Messages. The File menu is then rebuilt while ServiceHome is paused.
 */
package com.melsanex.platform.ui.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.ui.ActionController;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import org.junit.jupiter.api.Test;

/** The console's menus, as the console builds them. */
class MainMenuBarTest {
  /**
   * Returns the item texts in menu order, one per item, with null for an item that has no text.
   */
  private static List<String> texts(List<MenuItem> items) {
    List<String> l = new ArrayList<>();
    for (MenuItem i : items) l.add(i.getText());
    return l;
  }

  /**
   * Returns the first top-level menu titled with the key's localized text, or null, in which case
   * the caller's getItems throws.
   */
  private static Menu menu(MainMenuBar bar, String key) {
    for (Menu m : bar.getMenus()) if (m.getText().equals(Messages.getString(key))) return m;
    return null;
  }

  /**
   * The Study, Strategy and Format menus, built before the console has a chart, fill once a chart is
   * active; after Work offline the File menu still offers Connect.
   */
  @Test
  void chartMenusFillOnceAChartIsActiveAndFileOffersConnectOffline() throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    var in = ChartFixture.stored("MNU", 30, 50);
    ConsoleFrame frame = ChartFixture.fx(ConsoleFrame::new);
    // The bar exists before any chart, so the chart menus can only fill from the property changes
    // that follow.
    MainMenuBar bar = ChartFixture.fx(() -> new MainMenuBar(frame));
    ActionController controller = frame.getPanelContainer();
    ChartWindow chart = ChartFixture.chart(controller, in, 30);
    ChartFixture.fx(() -> {
      controller.workspaceProperty().set(chart);
      controller.activeChartProperty().set(chart.getGraph());
      return null;
    });
    List<String> study = ChartFixture.fx(() -> texts(menu(bar, "LBL_STUDY").getItems()));
    // The size check demands at least one entry besides Add Study and Import Studies.
    assertTrue(study.contains(Messages.getString("ADD_STUDY")) && study.contains(Messages.getString("IMPORT_STUDIES")) && study.size() > 2, study.toString());
    assertTrue(ChartFixture.fx(() -> menu(bar, "LBL_STRATEGY").getItems().size() > 1));
    assertTrue(ChartFixture.fx(() -> !menu(bar, "LBL_FORMAT").getItems().isEmpty()));

    // The finally block unpauses ServiceHome even when the rebuild or the assertion fails.
    ServiceHome.setPaused(true);
    try {
      List<String> file = ChartFixture.fx(() -> {
        LazyMenu m = (LazyMenu) menu(bar, "LBL_FILE");
        // File is rebuilt after pausing, so its items reflect the offline state.
        m.rebuild();
        return texts(m.getItems());
      });
      assertTrue(file.contains(Messages.getString("CONNECT")), file.toString());
    } finally {
      ServiceHome.setPaused(false);
    }
  }
}
