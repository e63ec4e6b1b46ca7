package chart.tools;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.api.ChartPane;
import app.bar.Bar;
import app.bar.BaseBar;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.command.Command;
import app.command.CommandRegistry;
import app.ui.ActionController;
import app.ui.ChartWindow2;
import app.ui.OverlayStage;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.ui.component.MessagePane;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Group;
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

  /** Stores 30-minute bars over the n daily bars of the shown stock (of them the zoom builds its intraday bars). */
  void storeHalfHours(int n) throws Exception {
    BarSize half = BarSize.getBarSize(BarSizeType.LINEAR, 30);
    long day = 86400000L, t0 = (System.currentTimeMillis() / day - n - 7) * day;
    SortedSet<Bar> data = new TreeSet<>();
    for (int i = 0; i < n * 48; i++) {
      float c = (float) ChartFixture.close(i / 48, 100);
      data.add(new BaseBar(half, t0 + i * 1800000L, c + 2, c - 2, c - 1, c, 100));
    }
    insert(data);
  }

  /** Stores the bars for the shown stock, as an import does. */
  void insert(SortedSet<Bar> data) throws Exception {
    Command cmd = CommandRegistry.create("INSERT_MARKET_DATA");
    cmd.set(ParamKeys.INSTRUMENT, fx(view::getInstrument));
    cmd.set(ParamKeys.DATA_IMPORT, true);
    cmd.set(ParamKeys.DATA, data);
    cmd.set(ParamKeys.END, data.last().getTime());
    cmd.set(ParamKeys.RTH, false);
    cmd.execute();
  }

  /** The zoom tool dragged over bars 20..60 of those shown. */
  void zoom(ActionController c) throws Exception {
    fx(() -> {
      c.setSelectedTool(Enums.Tool.ZOOM_TOOL);
      int f = view.getData().getCurrentIndex();
      drag(x(f + 20), g.getFxCanvas().getHeight() / 2, x(f + 60) - x(f + 20), 0);
      return null;
    });
    settle();
  }

  int[] painted() {
    BufferedImage i = new BufferedImage((int) g.getWidth(), g.getHeight2(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D gr = i.createGraphics();
    g.paintGraph(gr);
    gr.dispose();
    return i.getRGB(0, 0, i.getWidth(), i.getHeight(), null, 0, i.getWidth());
  }

  long firstShown() throws Exception { return fx(() -> view.getBars().get(view.getData().getCurrentIndex()).getTime()); }

  long lastShown() throws Exception { return fx(() -> view.getBars().get(view.getData().getLastIndex()).getTime()); }

  @Test
  @Timeout(120)
  void theZoomToolZoomsToTheDraggedBars() throws Exception {
    ActionController c = chart("ZTZ", 150);
    storeHalfHours(150);
    zoom(c);
    // onRelease picked the bar size for bars 20..60 (from their trading minutes) and loaded it
    assertNotEquals(ChartFixture.DAILY, fx(view::getBarSize));
    assertTrue(fx(view::getBars).size() > 0);
  }

  @Test
  @Timeout(120)
  void theZoomRangeIsDrawnWhileDragged() throws Exception {
    ActionController c = chart("ZRD", 150);
    int[] before = fx(() -> { c.setSelectedTool(Enums.Tool.ZOOM_TOOL); return painted(); });
    int[] during = fx(() -> {
      int f = view.getData().getCurrentIndex(), y = (int) g.getFxCanvas().getHeight() / 2;
      mouse(MouseEvent.MOUSE_PRESSED, x(f + 20), y);
      for (int i = 1; i <= 6; i++) mouse(MouseEvent.MOUSE_DRAGGED, x(f + 20) + (x(f + 60) - x(f + 20)) * i / 6, y);
      return painted();
    });
    // the band's fill over the top row between bars 20 and 60
    int w = (int) g.getWidth(), mid = fx(() -> (int) (x(view.getData().getCurrentIndex() + 20) + x(view.getData().getCurrentIndex() + 60)) / 2);
    assertNotEquals(before[mid], during[mid]);
    assertEquals(before[w - 1], during[w - 1]);
  }

  @Test
  @Timeout(120)
  void aZoomWithoutStoredBarsGoesBackWithAMessage() throws Exception {
    goesBackWithAMessage(chart("ZND", 150));
  }

  /** An instrument with daily bars only has no bars of the zoom's intraday size either. */
  @Test
  @Timeout(120)
  void aZoomOnDailyBarsOnlyGoesBackWithAMessage() throws Exception {
    ActionController c = chart("ZDO", 150);
    fx(() -> { view.getInstrument().setIntradayData(false); return null; });
    goesBackWithAMessage(c);
  }

  void goesBackWithAMessage(ActionController c) throws Exception {
    OverlayStage stage = fx(() -> {
      OverlayStage s = new OverlayStage(null, false, false);
      ChartWindow w = (ChartWindow) view.getScene().getRoot();
      view.getScene().setRoot(new Group());
      s.getRootPane().getChildren().add(w);
      s.setSize(900, 640);
      s.show();
      return s;
    });
    settle();
    fx(() -> { view.redrawGraphs(); return null; });
    settle();
    long first = firstShown();
    zoom(c);
    MessagePane shown = null;
    for (int i = 0; i < 500 && shown == null; i++) {
      Thread.sleep(20);
      shown = fx(() -> (MessagePane) stage.getScene().lookup(".popup-pane"));
    }
    assertTrue(shown != null);
    MessagePane pane = shown;
    assertTrue(fx(() -> pane.lookupAll(".label").stream().anyMatch(l -> Messages.getString("E_ZOOM_NO_DATA").equals(((javafx.scene.control.Labeled) l).getText()))));
    fx(() -> { pane.closeDialog(); return null; });
    settle();
    assertEquals(ChartFixture.DAILY, fx(view::getBarSize));
    assertEquals(first, firstShown());
  }

  @Test
  @Timeout(120)
  void zoomOutShowsTheViewBeforeTheZoom() throws Exception {
    ActionController c = chart("ZZO", 150);
    storeHalfHours(150);
    long last = lastShown();
    int width = fx(view::getBarWidth);
    zoom(c);
    assertNotEquals(width, (int) fx(() -> view.getSettings().getBarWidth()));
    fx(() -> c.getActionMap().find(Enums.Action.ZOOM_OUT).invoke());
    settle();
    assertEquals(ChartFixture.DAILY, fx(view::getBarSize));
    assertEquals(last, lastShown());
    // The settings (a new window's and a save's width) hold the width before the zoom, as the time axis does
    assertEquals(width, (int) fx(() -> view.getSettings().getBarWidth()));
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
  /** On 30-minute bars (13 a weekday) a release past the first bar keeps the older bars the drag loaded, and the bar shown first. */
  @Test
  @Timeout(120)
  void theHandToolsReleaseKeepsTheOlderIntradayBarsLoaded() throws Exception {
    ActionController c = chart("HRI", 30);
    BarSize half = BarSize.getBarSize(BarSizeType.LINEAR, 30);
    long day = 86400000L, d = System.currentTimeMillis() / day - 7;
    SortedSet<Bar> data = new TreeSet<>();
    for (; data.size() < 195; d--) if ((d + 3) % 7 < 5) for (int j = 0; j < 13; j++) data.add(new BaseBar(half, d * day + (870 + 30 * j) * 60000L, 102, 98, 99, 100, 100));
    insert(data);
    fx(() -> { view.applyBarSize(half); view.reloadAll(null); c.setSelectedTool(Enums.Tool.DRAG_TOOL); return null; });
    settle();
    double y = fx(() -> g.getFxCanvas().getHeight() / 2);
    for (int k = 0; k < 3; k++) {
      fx(() -> { drag(x(view.getData().getCurrentIndex() + 5), y, 1200, 0); return null; });
      settle();
    }
    assertEquals(195, fx(view::getBars).size());
    assertEquals(data.first().getTime(), firstShown());
  }
}
