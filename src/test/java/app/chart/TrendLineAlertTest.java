package app.chart;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.api.ChartPane;
import app.bar.Bar;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.drawing.TrendLine;
import app.license.CurrentLicense;
import app.ui.ActionController;
import app.ui.ChartWindow2;
import chart.tools.FxAnalysisDrawHandler;
import chart.tools.FxHandTool;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.awt.geom.Point2D;
import java.util.List;

import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A component alert on a sloped trend line of a weekly chart, made with the line's Create component alert and fed quotes through the ticker. */
class TrendLineAlertTest {
  static final long WEEK = 7 * 86400000L;
  /** Holds the chart and line for ComponentAlertTest's step through the alert dialog. */
  final ComponentAlertTest alerts = new ComponentAlertTest();
  List<Bar> bars;
  CompositeGraphView view;

  /** A weekly chart of 210 daily bars (30 weeks, closes about 90 to 130), shown 900 pixels wide. */
  void weeklyChart(String symbol) throws Exception {
    CurrentLicense licence = new CurrentLicense("TEST-LINE-ALER-TWEE-KLYC-TEST");
    licence.setEdition(Enums.Edition.ULTIMATE);
    for (Enums.Module m : Enums.Module.values()) licence.addModule(m);
    CurrentLicense.setCurrent(licence);
    ChartFixture.open();
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored(symbol, 210, 100);
    ActionController c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = fx(() -> {
      ChartWindow cw = new ChartWindow(c);
      cw.openAnalysis(in, null).applyBarSize(BarSize.getBarSize(BarSizeType.LINEAR, 10080));
      Stage stage = new Stage();
      stage.setScene(new Scene(cw, 900, 600));
      stage.show();
      return cw;
    });
    while (fx(() -> w.getGraph().getBars().size()) < 30) Thread.sleep(50);
    view = ChartFixture.view(w);
    alerts.c = c;
    alerts.in = in;
    alerts.g = fx(() -> { view.redrawGraphs(); c.workspaceProperty().set(w); c.activeChartProperty().set(view); return view.getPriceGraph(); });
    bars = fx(() -> alerts.g.getBars());
  }

  MouseEvent mouse(Point2D p) {
    ChartPane pane = alerts.g.getFxCanvas();
    return new MouseEvent(pane, pane, MouseEvent.MOUSE_CLICKED, p.getX(), p.getY(), p.getX(), p.getY(), MouseButton.PRIMARY, 1,
        false, false, false, false, true, false, false, false, false, false, null);
  }

  Point2D at(long time, double price) { return new Point2D.Double(alerts.g.toPixelX(time), alerts.g.toPixelY(price)); }

  /** A line drawn with the line tool from the 6th week at 90 to time at price, selected. */
  void line(long time, double price) throws Exception {
    alerts.line = fx(() -> {
      FxAnalysisDrawHandler tool = new FxAnalysisDrawHandler(view, 0);
      for (Point2D p : List.of(at(bars.get(5).getTime(), 90), at(time, price))) tool.placeAt(alerts.g, p, mouse(p));
      TrendLine l = (TrendLine) alerts.g.getBackFigures().get(alerts.g.getBackFigures().size() - 1);
      alerts.g.selectFigures(List.of(l), l);
      return l;
    });
  }

  void quote(double p) { Ticker.getTicker(alerts.in).update((float) p, 1, System.currentTimeMillis(), (float) p - 0.01f, 1, (float) p + 0.01f, 1); }

  @Test
  @Timeout(120)
  void anAlertOnALineMovedPastTheLastBarOfAWeeklyChartFiresWhereTheLineIsAtThatBar() throws Exception {
    weeklyChart("TLWK");
    int last = bars.size() - 1;
    // half a point a week from the 6th week, ending 5 weeks before the last bar: no value at the last bar yet
    line(bars.get(last - 5).getTime(), 90 + 0.5 * (last - 10));
    Alert alert = alerts.createComponentAlert();
    quote(100);
    // the alert's refresh on the program's task queue has run
    while (Context.getTaskQueue().getPendingCount() + Context.getTaskQueue().getBusyThreadCount() > 0) Thread.sleep(20);
    // its end is dragged with the hand tool to 10 weeks past the last bar, on the same slope: by hand 90 + 0.5 (last - 5) at the last bar
    fx(() -> {
      FxHandTool hand = new FxHandTool(view);
      MouseEvent from = mouse(at(bars.get(last - 5).getTime(), 90 + 0.5 * (last - 10))), to = mouse(at(bars.get(last).getTime() + 10 * WEEK, 90 + 0.5 * (last + 5)));
      hand.onPress(from);
      hand.onDragStart(from);
      hand.onDrag(to);
      hand.onRelease(to);
      return null;
    });
    double atLast = 90 + 0.5 * (last - 5);
    quote(atLast - 1);
    quote(atLast - 0.3);
    assertTrue(alert.isEnabled(), alert.getName());
    quote(atLast + 0.5);
    assertFalse(alert.isEnabled(), alert.getName());
    assertEquals(atLast + 0.5, alert.getLastTriggeredValue(), 0.05);
  }
}
