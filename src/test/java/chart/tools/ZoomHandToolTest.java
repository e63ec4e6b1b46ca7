package chart.tools;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.api.ChartPane;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.ui.ActionController;
import app.ui.ChartWindow2;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The chart tool bar's zoom and hand tools, dragged over a chart of stored daily bars. */
class ZoomHandToolTest {
  CompositeGraphView view;
  Graph g;

  void mouse(EventType<MouseEvent> type, double x, double y) {
    ChartPane pane = g.getFxCanvas();
    Event.fireEvent(pane, new MouseEvent(pane, pane, type, x, y, x, y, MouseButton.PRIMARY, 1,
        false, false, false, false, type != MouseEvent.MOUSE_MOVED, false, false, false, false, false, null));
  }

  /** A press at x, y, a drag in steps to x + dx, y + dy, and the release there. */
  void drag(double x, double y, double dx, double dy) {
    mouse(MouseEvent.MOUSE_PRESSED, x, y);
    for (int i = 1; i <= 6; i++) mouse(MouseEvent.MOUSE_DRAGGED, x + dx * i / 6, y + dy * i / 6);
    mouse(MouseEvent.MOUSE_RELEASED, x + dx, y + dy);
  }

  double x(int bar) { return g.toPixelX(view.getBars().get(bar).getTime()); }

  ActionController chart(String symbol, int n) throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored(symbol, n, 100);
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = ChartFixture.chart(c, in, 1);
    fx(() -> { c.workspaceProperty().set(w); c.activeChartProperty().set(w.getGraph()); view = w.getGraph(); g = view.getPriceGraph(); return null; });
    return c;
  }

  /** Waits for the view's loads to end. */
  void settle() throws Exception {
    for (int i = 0; i < 100 && fx(() -> view.getData().isLoading()); i++) Thread.sleep(50);
    Thread.sleep(300);
    fx(() -> null);
  }

  long firstShown() throws Exception { return fx(() -> view.getBars().get(view.getData().getCurrentIndex()).getTime()); }

  @Test
  @Timeout(120)
  void theZoomToolZoomsToTheDraggedBars() throws Exception {
    ActionController c = chart("ZTZ", 150);
    fx(() -> {
      c.setSelectedTool(Enums.Tool.ZOOM_TOOL);
      int f = view.getData().getCurrentIndex();
      drag(x(f + 20), g.getFxCanvas().getHeight() / 2, x(f + 60) - x(f + 20), 0);
      return null;
    });
    settle();
    // onRelease picked the bar size for bars 20..60 (from their trading minutes) and loaded it
    assertNotEquals(ChartFixture.DAILY, fx(view::getBarSize));
  }

  @Test
  @Timeout(120)
  void theHandToolMovesTheBarsDraggedAndBringsOlderStoredBarsIn() throws Exception {
    ActionController c = chart("HTM", 420);
    fx(() -> { c.setSelectedTool(Enums.Tool.DRAG_TOOL); return null; });
    int loaded = fx(view::getBars).size(), first = fx(() -> view.getData().getCurrentIndex());
    long oldest = fx(() -> view.getBars().get(0).getTime());
    double y = fx(() -> g.getFxCanvas().getHeight() / 2);

    // 30 bars' width to the left: 30 bars on, and there after the release
    fx(() -> { drag(x(first + 50), y, -180, 0); return null; });
    settle();
    assertEquals(first + 30, (int) fx(() -> view.getData().getCurrentIndex()));

    // 60 bars' width to the right: back past the first loaded bar, which loads older bars; the view stays on its first bar
    fx(() -> { drag(x(first + 80), y, 360, 0); return null; });
    settle();
    assertTrue(fx(view::getBars).size() > loaded, "bars " + fx(view::getBars).size());
    assertEquals(oldest, firstShown());

    // then 10 bars' width on to the right shows the older bars
    int at = fx(() -> view.getData().getCurrentIndex());
    fx(() -> { drag(x(at + 50), y, 60, 0); return null; });
    settle();
    assertEquals(at - 10, (int) fx(() -> view.getData().getCurrentIndex()));
    assertTrue(firstShown() < oldest);
  }
}
