package app.chart;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.bar.Bar;
import app.bar.BaseBar;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.command.Command;
import app.command.CommandRegistry;
import app.data.StudyGraph;
import app.instrument.TestWorkspace;
import app.study.StudyFactory;
import app.ui.ActionController;
import app.ui.settings.StudyDialog2;

import com.melsanex.common.ui.dock.DockStationFX;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.study.volume.Volume;
import com.melsanex.platform.ui.console.ConsoleFrame;

import java.util.List;
import java.util.TreeSet;

import javafx.scene.control.ButtonBase;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The panes below the price pane, as the View menu shows them: volume, and studies grouped as tabs. */
class StudyPanesTest {
  private static ActionController controller;

  /** The console's chart of a stock whose 40 daily bars have the volumes 1000, 1100, 1200 ...; the console is the only window shown. */
  private static CompositeGraphView consoleChart(String symbol) throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = TestWorkspace.stock(symbol);
    TreeSet<Bar> bars = new TreeSet<>();
    long t0 = (System.currentTimeMillis() / 86400000L - 50) * 86400000L;
    for (int i = 0; i < 40; i++) bars.add(new BaseBar(ChartFixture.DAILY, t0 + i * 86400000L, 102, 98, 99, 100 + i % 3, 1000 + 100 * i));
    Command cmd = CommandRegistry.create("INSERT_MARKET_DATA");
    cmd.set(ParamKeys.INSTRUMENT, in);
    cmd.set(ParamKeys.NEW_INSTRUMENT, true);
    cmd.set(ParamKeys.DATA_IMPORT, true);
    cmd.set(ParamKeys.DATA, bars);
    cmd.set(ParamKeys.END, bars.last().getTime());
    cmd.set(ParamKeys.RTH, false);
    cmd.execute();
    ConsoleFrame frame = fx(() -> {
      List.copyOf(Window.getWindows()).forEach(Window::hide);
      ConsoleFrame f = new ConsoleFrame();
      f.show();
      return f;
    });
    controller = frame.getPanelContainer();
    // volume in its own pane and studies not grouped, as the program's first configuration sets them (ChartDefaults.loadConfig)
    ChartDefaults.setShowDividers(false);
    ChartDefaults.setGroupStudies(false);
    ChartWindow chart = ChartFixture.chart(controller, in, 40);
    CompositeGraphView view = ChartFixture.view(chart);
    fx(() -> {
      chart.getScene().getWindow().hide();
      controller.workspaceProperty().set(chart);
      controller.activeChartProperty().set(view);
      return null;
    });
    return view;
  }

  /** The study dialog shown. */
  private static StudyDialog2 dialog() throws Exception {
    StudyDialog2 d = fx(() -> (StudyDialog2) Window.getWindows().stream().filter(w -> w instanceof StudyDialog2 && w.isShowing()).findFirst().orElse(null));
    assertNotNull(d, "no study dialog");
    return d;
  }

  private static boolean invoke(Enums.Action a) throws Exception { return fx(() -> controller.getActionMap().find(a).invoke()); }

  /** View > Show volume: a pane of each bar's volume under the price pane, the time axis under it; off removes it. */
  @Test
  @Timeout(90)
  void showVolumeAddsAPaneOfTheBarsVolume() throws Exception {
    CompositeGraphView v = consoleChart("VOLPANE");
    invoke(Enums.Action.SHOW_VOLUME);
    fx(() -> {
      List<Graph> graphs = v.getGraphs();
      assertEquals(2, graphs.size(), "graphs: " + graphs);
      StudyGraph pane = (StudyGraph) graphs.get(1);
      assertTrue(pane.getStudy().getStudy() instanceof Volume);
      assertTrue(pane.isTimeAxisShown());
      assertFalse(v.getPriceGraph().isTimeAxisShown());
      List<Bar> bars = v.getBars();
      for (int i : new int[] {bars.size() - 1, bars.size() - 5})
        assertEquals(bars.get(i).getVolume(), pane.getStudy().getDataContext().getDataSeries().getDouble(i, Volume.Values.VOLUME), 0.1);
      return null;
    });
    assertTrue(fx(() -> v.getGraphs().get(1).getFxCanvas().getPrefHeight()) > 20);
    invoke(Enums.Action.SHOW_VOLUME);
    fx(() -> {
      assertEquals(List.of(v.getPriceGraph()), v.getGraphs());
      assertTrue(v.getPriceGraph().isTimeAxisShown());
      return null;
    });
  }

  /** View > Group studies with volume and RSI in their own panes: one pane of two tabs, Edit opens the study's settings, Ungroup separate panes again. */
  @Test
  @Timeout(120)
  void groupStudiesShowsTheStudyPanesAsTabs() throws Exception {
    CompositeGraphView v = consoleChart("GROUPED");
    invoke(Enums.Action.SHOW_VOLUME);
    fx(() -> { ChartActions.addStudy(controller, StudyFactory.getStudyInfo("com.melsanex", "RSI")); return null; });
    StudyDialog2 create = dialog();
    fx(() -> { create.clickOk(); return null; });
    assertEquals(3, fx(() -> v.getGraphs().size()));
    assertNull(fx(() -> v.lookup(".dock-station")));

    invoke(Enums.Action.GROUP_STUDIES);
    DockStationFX tabs = fx(() -> (DockStationFX) v.lookup(".dock-station"));
    assertNotNull(tabs);
    List<StudyContextMenu> items = fx(() -> tabs.getDockables().stream().map(StudyContextMenu.class::cast).toList());
    assertEquals(v.getGraphs().subList(1, 3), items.stream().map(StudyContextMenu::getStudy).toList());
    // the study shown draws the time axis
    StudyGraph shown = fx(() -> ((StudyContextMenu) tabs.getSelectedDockable()).getStudy());
    assertTrue(fx(shown::isTimeAxisShown));

    // Edit, the first button in the bar of the tab shown, opens the settings of its study
    ButtonBase editButton = fx(() -> {
      for (int i = 0; i < 2; i++) { v.getScene().getRoot().applyCss(); v.getScene().getRoot().layout(); }
      return (ButtonBase) items.get(1).getChildNodes().get(0);
    });
    assertNotNull(fx(editButton::getScene));
    fx(() -> { editButton.fire(); return null; });
    StudyDialog2 edit = dialog();
    assertSame(items.get(1).getStudy().getStudy(), edit.getStudy());
    fx(() -> { edit.clickCancel(); return null; });

    // Ungroup: separate panes again, grouping off
    fx(() -> { ((ButtonBase) items.get(0).getChildNodes().get(1)).fire(); return null; });
    assertNull(fx(() -> v.lookup(".dock-station")));
    assertFalse(fx(() -> (Boolean) v.getProperty("groupStudies").getValue()));
    for (Graph g : fx(v::getGraphs)) assertNotNull(fx(() -> g.getFxCanvas().getParent()));
  }
}
