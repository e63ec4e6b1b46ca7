package app.chart;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.api.ChartPane;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.chart2.AlertProxy;
import app.data.InputValue;
import app.drawing.TrendLine;
import app.license.CurrentLicense;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.ui.ActionController;
import app.ui.ChartWindow2;
import app.ui.ValidatedDialog;
import chart.tools.FxAnalysisDrawHandler;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

import java.awt.geom.Point2D;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A trend line's menu item Create component alert on a JavaFX chart. */
class ComponentAlertTest {
  ActionController c;
  MWInstrument in;
  Graph g;
  TrendLine line;

  /** A chart of 40 daily bars (last close about 114) with a level line at price drawn with the line tool from the 20th bar
   *  to 5 days past the last (a line has a value only where it reaches past the last bar), selected. */
  void chartWithLine(String symbol, double price) throws Exception {
    CurrentLicense licence = new CurrentLicense("TEST-COMP-ONEN-TALE-RTSX-TEST");
    licence.setEdition(Enums.Edition.ULTIMATE);
    for (Enums.Module m : Enums.Module.values()) licence.addModule(m);
    CurrentLicense.setCurrent(licence);
    ChartFixture.open();
    com.melsanex.platform.common.ChartDefaults.initDefaults();
    in = ChartFixture.stored(symbol, 40, 100);
    c = fx(() -> new ActionController(new ChartWindow2()));
    ChartWindow w = ChartFixture.chart(c, in, 40);
    CompositeGraphView view = ChartFixture.view(w);
    g = fx(view::getPriceGraph);
    line = fx(() -> {
      c.workspaceProperty().set(w);
      c.activeChartProperty().set(view);
      FxAnalysisDrawHandler tool = new FxAnalysisDrawHandler(view, 0);
      List<app.bar.Bar> bars = g.getBars();
      for (long time : new long[] {bars.get(20).getTime(), bars.get(39).getTime() + 5 * 86400000L}) {
        Point2D p = new Point2D.Double(g.toPixelX(time), g.toPixelY(price));
        ChartPane pane = g.getFxCanvas();
        tool.placeAt(g, p, new MouseEvent(pane, pane, MouseEvent.MOUSE_CLICKED, p.getX(), p.getY(), p.getX(), p.getY(), MouseButton.PRIMARY, 1,
            false, false, false, false, true, false, false, false, false, false, null));
      }
      TrendLine l = (TrendLine) g.getBackFigures().get(0);
      g.selectFigures(List.of(l), l);
      return l;
    });
  }

  /** The item Create component alert opens the alert dialog, whose OK creates the alert. */
  Alert createComponentAlert() throws Exception {
    // OK is pressed once the dialog shows (again until it closes: a press before its controls are ready does nothing)
    java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
    Thread ok = new Thread(() -> {
      while (!done.get()) try {
        Thread.sleep(200);
        Platform.runLater(() -> Window.getWindows().stream().filter(x -> x instanceof ValidatedDialog && x.isShowing()).findFirst()
            .ifPresent(d -> ((ValidatedDialog) d).clickOk()));
      } catch (InterruptedException e) { return; }
    });
    ok.start();
    fx(() -> { c.getActionMap().find(Enums.Action.CREATE_COMPONENT_ALERT).invoke(); return null; });
    done.set(true);
    Alert alert = fx(() -> (Alert) ((List<Object>) g.getFigures()).stream().filter(f -> f instanceof AlertProxy).map(f -> ((AlertProxy) f).getAlert()).findFirst().orElse(null));
    assertNotNull(alert);
    assertSame(line, alert.getComponent());
    return alert;
  }

  @Test
  @Timeout(90)
  void anAlertOnATrendLineFiresWhenThePriceCrossesIt() throws Exception {
    chartWithLine("CALR", 120);
    Alert alert = createComponentAlert();
    assertTrue(List.of("LAST_PRICE", "BID_PRICE", "ASK_PRICE").contains(alert.getInput()), alert.getInput());
    // the price moves up through the line
    Ticker t = Ticker.getTicker(in);
    t.update(115f, 1, System.currentTimeMillis(), 114.9f, 1, 115.1f, 1);
    t.update(117f, 1, System.currentTimeMillis(), 116.9f, 1, 117.1f, 1);
    assertTrue(alert.isEnabled());
    t.update(121f, 1, System.currentTimeMillis(), 120.9f, 1, 121.1f, 1);
    assertFalse(alert.isEnabled());
    assertEquals(121, alert.getLastTriggeredValue(), 0.2);
  }

  @Test
  @Timeout(90)
  void anAlertOnALineBelowThePriceWaitsForThePriceToCrossIt() throws Exception {
    chartWithLine("CALB", 100);
    Alert alert = createComponentAlert();
    // the first quote, above the line, is only recorded; the price then falls through the line
    Ticker t = Ticker.getTicker(in);
    t.update(115f, 1, System.currentTimeMillis(), 114.9f, 1, 115.1f, 1);
    assertTrue(alert.isEnabled());
    t.update(99f, 1, System.currentTimeMillis(), 98.9f, 1, 99.1f, 1);
    assertFalse(alert.isEnabled());
    assertEquals(99, alert.getLastTriggeredValue(), 0.2);
  }

  @Test
  @Timeout(90)
  void anAlertOnAStudyLineFiresWhenItsValueCrossesTheLine() throws Exception {
    chartWithLine("CALS", 120);
    // an SMA on the chart; the alert watches its value instead of the price
    StudyWrapper sma = fx(() -> {
      g.getContext().addFigure(StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "SMA"), g).getStudyModel());
      return (StudyWrapper) g.getPlots().get(g.getPlots().size() - 1);
    });
    fx(() -> { g.selectFigures(List.of(line), line); return null; });
    Alert alert = createComponentAlert();
    ValueDescriptor vd = sma.getRuntimeDescriptor().getExportedValues().get(0);
    String input = new InputValue(sma.getID(), vd).getName();
    assertNotNull(g.getInput(input));
    alert.setInput(input);
    // the SMA's value, as the study exports it, rises through the line
    for (double v : new double[] {112, 118, 121}) fx(() -> { g.onValueChanged(sma, vd, null, v); return null; });
    assertFalse(alert.isEnabled());
    assertEquals(121, alert.getLastTriggeredValue(), 0.2);
  }
}
