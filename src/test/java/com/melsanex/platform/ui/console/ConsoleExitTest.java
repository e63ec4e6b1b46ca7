package com.melsanex.platform.ui.console;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.data.StudyGraph;
import app.drawing2.AnalysisRegistry;
import app.drawing2.GraphModel;
import app.io.TradingListener;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.console.dock.ChartDockFactory;
import com.melsanex.platform.ui.console.dock.ChartDockItem;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** File > Exit of the console with a chart's analysis left unsaved. */
class ConsoleExitTest {

  /** The exit asks about the unsaved analysis (Save off until one is selected); Cancel saves nothing and keeps the console open. */
  @Test
  @Timeout(120)
  void exitAsksAboutAnUnsavedAnalysisAndCancelKeepsTheConsole() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("EXIT", 40, 100);
    ChartWindow w = ChartFixture.chart(null, in, 40);
    // a study pane added as the study menu adds one: the chart's analysis is now unsaved
    fx(() -> { w.getGraph().addGraph(new StudyGraph(new GraphModel(Enums.Graph.STUDY))); return null; });
    assertTrue(AnalysisRegistry.anyRunning());
    // the workspace in use, as the splash sets it before it builds the console
    ServiceHome.initServices(new Workspace("Test", "TestDB", ServiceType.GOOGLE));
    Console2 console = fx(() -> { Console2 c = new Console2(new TradingListener() {}); c.show(); return c; });

    CompletableFuture<Boolean> exit = new CompletableFuture<>();
    Platform.runLater(() -> exit.complete(console.shutdown()));
    UnsavedChangesFxDialog dlg = null;
    for (long until = System.currentTimeMillis() + 60000; dlg == null && System.currentTimeMillis() < until; Thread.sleep(100)) {
      dlg = fx(() -> {
        // the console's confirmation of the close, where the settings ask for one
        Optional<MessagePane> confirm = find(console.getScene().getRoot(), MessagePane.class);
        if (confirm.isPresent()) confirm.get().getYesButton().fire();
        for (Window win : Window.getWindows())
          if (win instanceof UnsavedChangesFxDialog d && d.isShowing()) return d;
        return null;
      });
    }
    assertNotNull(dlg, "the exit asks about the unsaved analysis");
    UnsavedChangesFxDialog asked = dlg;
    assertEquals(List.of(fx(w::getGraph).getComposite()), fx(() -> AnalysisRegistry.getRunningAnalyses()));
    fx(() -> {
      // Save saves the selected analyses only: with none selected it is off
      assertTrue(find(asked.getScene().getRoot(), Button.class, b -> asked.translate("BTN_SAVE").equals(b.getText())).get().isDisabled());
      find(asked.getScene().getRoot(), Button.class, b -> asked.translate("BTN_CANCEL").equals(b.getText())).get().fire();
      return null;
    });

    assertFalse(exit.get(30, TimeUnit.SECONDS));
    assertTrue(fx(console::isShowing));
    assertTrue(AnalysisRegistry.anyRunning());
  }

  /** A chart whose analysis was saved as "MacdSet" is written to the layout under that name and shows it again when read back. */
  @Test
  @Timeout(120)
  void aChartInTheLayoutReopensItsNamedAnalysis() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("NAMED", 40, 100);
    ChartWindow w = ChartFixture.chart(null, in, 40);
    ChartDockFactory f = new ChartDockFactory(fx(ConsoleFrame::new));
    StringWriter out = new StringWriter();
    fx(() -> {
      // as Save As names and saves the chart's analysis
      w.getGraph().getComposite().getAnalysis().setName("MacdSet");
      w.getGraph().getComposite().saveSubChart(w.getGraph());
      f.writeItem(new PrintWriter(out, true), new ChartDockItem(w));
      // the next start has no analysis open
      for (Object k : AnalysisRegistry.getKeys()) if (((String) k).startsWith("NAMED.")) AnalysisRegistry.closeAnalysis((String) k);
      return null;
    });
    org.w3c.dom.Element tab = HttpUtil.parseXml("<tab>" + out + "</tab>").getDocumentElement();
    ChartWindow back = fx(() -> ((ChartDockItem) f.readItem(tab, null)).getChart());
    assertEquals("MacdSet", fx(() -> back.getGraph().getCompositeName()), out.toString());
  }

  private static <T> Optional<T> find(Node n, Class<T> type) { return find(n, type, t -> true); }

  private static <T> Optional<T> find(Node n, Class<T> type, java.util.function.Predicate<T> test) {
    if (type.isInstance(n) && test.test(type.cast(n))) return Optional.of(type.cast(n));
    if (n instanceof Parent p)
      for (Node c : p.getChildrenUnmodifiable()) {
        Optional<T> f = find(c, type, test);
        if (f.isPresent()) return f;
      }
    return Optional.empty();
  }
}
