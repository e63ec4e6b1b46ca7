/*
 * Builds a 40-bar chart with an SMA on its price graph and turns on the action's toggle menu item.
 * It then fires synthetic mouse moves at bars 10 and 30 and reads both tables, the floating
 * panel's and the cursor data dialog's. Each table row is flattened to "name=value", so whole
 * tables compare as lists of strings. Expected prices are fixed figures, and the SMA figure is
 * recomputed from ChartFixture.close. Turning the toggle off must remove the panel.
 */
package app.chart;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.ui.ActionController;
import app.ui.ChartWindow2;
import app.ui.CursorDataDialog;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import app.study.StudyFactory;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Toggle;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** View > Show cursor data and Display > Cursor data window show the bar under the mouse. */
class CursorDataTest {
  @Test
  @Timeout(90)
  void showCursorDataListsTheBarUnderTheMouse() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("CDA", 40, 100);
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = ChartFixture.chart(c, in, 40);
    CompositeGraphView v = ChartFixture.view(w);
    fx(() -> { c.workspaceProperty().set(w); c.activeChartProperty().set(v); return null; });
    // an SMA(20) on the price graph
    fx(() -> {
      v.getPriceGraph().getContext().addFigure(StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "SMA"), v.getPriceGraph()).getStudyModel());
      v.redrawGraphs();
      return null;
    });
    // The action's menu item is a Toggle, and selecting it is how the test turns cursor data on
    // and off.
    Toggle show = fx(() -> (Toggle) c.getActionMap().find(Enums.Action.SHOW_CURSOR_DATA).buildMenuItem());
    CursorDataDialog.open();
    // on, with the mouse over the chart at once (as it comes back from the menu): the panel lies inside the chart and shows its table
    fx(() -> { show.setSelected(true); move(v, 10); return null; });
    boolean laidOut = false;
    // Polls every 50 ms, up to 60 s, until the panel's bounds lie inside the view and its centre
    // is taller than 100 px.
    for (long until = System.currentTimeMillis() + 60000; !laidOut && System.currentTimeMillis() < until; Thread.sleep(50))
      laidOut = fx(() -> v.getLayoutBounds().contains(v.sceneToLocal(v.cursorData.localToScene(v.cursorData.getLayoutBounds())))
          && v.cursorData.getCenter().getLayoutBounds().getHeight() > 100);
    assertTrue(laidOut);

    // bar 10: close 110.09, open 1 below, high and low 2 away; bar 30: close 100.21
    assertEquals(List.of("LBL_TIME=" + date(v, 10), "LBL_OPEN=109.09", "LBL_HIGH=112.09", "LBL_LOW=108.09", "LBL_CLOSE=110.09", "LBL_VOLUME=1,000"), rows(v.cursorData));
    // The dialog's table has one extra first row, which names the chart by symbol, bar size and
    // the composite's label.
    assertEquals(List.of("LBL_CHART=CDA(" + v.getBarSize() + ") - " + fx(() -> v.getComposite().getLabelText()), "LBL_TIME=" + date(v, 10), "LBL_OPEN=109.09", "LBL_HIGH=112.09", "LBL_LOW=108.09", "LBL_CLOSE=110.09", "LBL_VOLUME=1,000"),
        rows(fx(() -> CursorDataDialog.getInstance().getScene().getRoot())));
    // bar 30, and the SMA's value there: the mean of the closes of bars 11 to 30
    fx(() -> { move(v, 30); return null; });
    double sum = 0;
    // The closes of the 20 bars from 11 to 30 inclusive, divided by 20 below, give the SMA(20)
    // value at bar 30.
    for (int i = 11; i <= 30; i++) sum += ChartFixture.close(i, 100);
    List<String> rows = rows(v.cursorData);
    // At bar 30 only the first six rows are bar fields.
    assertEquals(List.of("LBL_TIME=" + date(v, 30), "LBL_OPEN=99.21", "LBL_HIGH=102.21", "LBL_LOW=98.21", "LBL_CLOSE=100.21", "LBL_VOLUME=1,000"), rows.subList(0, 6));
    // Six bar rows plus one row for the SMA.
    assertEquals(7, rows.size(), rows.toString());
    // Only the value suffix is checked, formatted to two decimals, because the row's name is the
    // study's.
    assertTrue(rows.get(6).endsWith("=" + String.format("%.2f", sum / 20)), rows + " " + sum / 20);

    // Turning the toggle off must clear cursorData and leave no node with the floating-panel style
    // class.
    fx(() -> { show.setSelected(false); return null; });
    assertNull(fx(() -> v.cursorData));
    assertTrue(fx(() -> v.lookupAll(".floating-panel").isEmpty()));
  }

  static String date(CompositeGraphView v, int bar) throws Exception {
    // The chart's own time zone is used, so the text matches the time cell.
    return fx(() -> ComponentFactory.formatDate(v.getBars().get(bar).getTime(), v.getSettings().getTimeZone()));
  }

  /** The mouse moves over the price graph to the bar. */
  static void move(CompositeGraphView v, int bar) {
    Graph g = v.getPriceGraph();
    Node pane = g.getFxCanvas();
    // x is the pixel of the bar's time. y is a fixed 100 px down the price graph.
    double x = g.toPixelX(v.getBars().get(bar).getTime()), y = 100;
    // A move with no button and a click count of 0, fired straight at the graph's canvas.
    pane.fireEvent(new MouseEvent(pane, pane, MouseEvent.MOUSE_MOVED, x, y, x, y, MouseButton.NONE, 0,
        false, false, false, false, false, false, false, false, false, false, null));
  }

  static List<String> rows(Node parent) throws Exception {
    return fx(() -> {
      // Takes the first table-view under the parent. Column 0 holds names and column 1 holds
      // values, read row by row through getCellData.
      TableView<?> t = (TableView<?>) parent.lookup(".table-view");
      TableColumn<?, ?> name = t.getColumns().get(0), value = t.getColumns().get(1);
      List<String> l = new ArrayList<>();
      for (int i = 0; i < t.getItems().size(); i++) l.add(name.getCellData(i) + "=" + value.getCellData(i));
      return l;
    });
  }
}
