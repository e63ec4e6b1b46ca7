package chart.tools;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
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

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A figure left half-drawn when the chart's tool changes goes from the chart; a finished one stays. */
class ToolChangeUnfinishedFigureTest {
  CompositeGraphView view;
  Graph g;

  /** A press and release at bar i and the price, as the mouse makes a click on the price graph. */
  void click(int i, double price) {
    mouse(MouseEvent.MOUSE_PRESSED, i, price);
    mouse(MouseEvent.MOUSE_RELEASED, i, price);
  }

  void mouse(EventType<MouseEvent> type, int i, double price) {
    ChartPane pane = g.getFxCanvas();
    double x = g.toPixelX(view.getBars().get(i).getTime()), y = g.toPixelY(price);
    Event.fireEvent(pane, new MouseEvent(pane, pane, type, x, y, x, y, MouseButton.PRIMARY, 1,
        false, false, false, false, type != MouseEvent.MOUSE_MOVED, false, false, false, false, false, null));
  }

  List<String> figures() {
    List<String> l = new ArrayList<>();
    for (Object f : g.getBackFigures()) l.add(f.getClass().getSimpleName());
    return l;
  }

  /** The controller of a shown chart of the stock's daily bars, the active chart. */
  ActionController chart(String symbol) throws Exception {
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored(symbol, 60, 100);
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = ChartFixture.chart(c, in, 60);
    fx(() -> { c.workspaceProperty().set(w); c.activeChartProperty().set(w.getGraph()); view = w.getGraph(); g = view.getPriceGraph(); return null; });
    return c;
  }

  @Test
  @Timeout(90)
  void anUnfinishedLineOrForkGoesWhenTheToolChangesAndAFinishedLineStays() throws Exception {
    ActionController c = chart("TCU");

    // a finished line, then one click of a second line and the mouse on: the tool bar's fork tool
    fx(() -> {
      c.setSelectedTool(Enums.Tool.LINE_TOOL);
      click(10, 95);
      click(20, 105);
      click(30, 95);
      mouse(MouseEvent.MOUSE_MOVED, 45, 110);
      return null;
    });
    assertEquals(List.of("TrendLine", "TrendLine"), fx(this::figures));
    fx(() -> { c.setSelectedTool(Enums.Tool.FORK_TOOL); return null; });
    assertEquals(List.of("TrendLine"), fx(this::figures));

    // one click of the fork, then the default tool (Space)
    fx(() -> { click(40, 95); return null; });
    assertEquals(List.of("TrendLine", "ForkComponent"), fx(this::figures));
    fx(() -> { c.getActionMap().find(Enums.Action.REVERT_TO_DEFAULT_TOOL).invoke(); return null; });
    assertEquals(List.of("TrendLine"), fx(this::figures));
    assertEquals(1, fx(() -> g.getModel().getFigures().size()));
  }

  @Test
  @Timeout(90)
  void aLineDraggedOutAfterOneClickLeavesNoPreviewOfTheClick() throws Exception {
    ActionController c = chart("TCD");

    // one click of a line and the mouse on, then a line dragged out elsewhere
    fx(() -> {
      c.setSelectedTool(Enums.Tool.LINE_TOOL);
      click(10, 95);
      mouse(MouseEvent.MOUSE_MOVED, 30, 110);
      mouse(MouseEvent.MOUSE_PRESSED, 40, 90);
      mouse(MouseEvent.MOUSE_DRAGGED, 45, 100);
      mouse(MouseEvent.MOUSE_DRAGGED, 50, 105);
      mouse(MouseEvent.MOUSE_RELEASED, 50, 105);
      return null;
    });
    assertEquals(List.of("TrendLine"), fx(this::figures));
    assertEquals(1, fx(() -> g.getModel().getFigures().size()));
  }

  /** Of the pixels from bar i to bar j at the price (a pixel up or down), the share the price graph paints in the theme's line colour. */
  double drawnAlong(int i, int j, double price) {
    ChartPane pane = g.getFxCanvas();
    BufferedImage img = new BufferedImage((int) pane.getWidth(), (int) pane.getHeight(), BufferedImage.TYPE_INT_ARGB);
    g.paintGraph(img.createGraphics());
    int x1 = (int) g.toPixelX(view.getBars().get(i).getTime()), x2 = (int) g.toPixelX(view.getBars().get(j).getTime());
    int y = (int) g.toPixelY(price), line = g.getChartTheme().LINE.getRGB(), n = 0;
    for (int x = x1 + 2; x < x2 - 2; x++) if (img.getRGB(x, y - 1) == line || img.getRGB(x, y) == line || img.getRGB(x, y + 1) == line) n++;
    return n / (double) (x2 - x1 - 4);
  }

  @Test
  @Timeout(90)
  void theChannelToolsLinesFollowTheMouseBetweenItsClicks() throws Exception {
    ActionController c = chart("TCC");

    // the first click, then the mouse on at the same price: the first line is drawn to it
    fx(() -> {
      c.setSelectedTool(Enums.Tool.CHANNEL_TOOL);
      click(10, 115);
      mouse(MouseEvent.MOUSE_MOVED, 30, 115);
      return null;
    });
    double first = fx(() -> drawnAlong(10, 30, 115));
    assertTrue(first > 0.8, "first line drawn along " + first);

    // the second click there, then the mouse lower: the parallel line is drawn through it
    fx(() -> {
      click(30, 115);
      mouse(MouseEvent.MOUSE_MOVED, 20, 92);
      return null;
    });
    double parallel = fx(() -> drawnAlong(10, 30, 92));
    assertTrue(parallel > 0.8, "parallel line drawn along " + parallel);
  }
}
