/*
 * Drives Manage analyses (StudyDialogs) and Save As on fixture charts through their JavaFX
 * controls, run on the JavaFX thread through fx. Deleting analyses is checked in storage, in the
 * chart window's views and tabs, and, for a console window, in the console's window list and its
 * written dock layout. The Save As test checks the new name on the chart's tab. The find helper
 * locates controls by type and a test, since they are reached through the scene graph.
 */
package app.analysis.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.drawing2.AnalysisRegistry;
import app.io.TradingListener;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.console.Console2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Manage analyses: deleting the selected analyses removes them and closes their open tabs (and a chart window left with none); Save As renames the chart's tab. */
class ManageAnalysesDeleteTest {
  @Test
  @Timeout(90)
  void deletingTwoOpenAnalysesRemovesThemAndClosesTheirTabs() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("MADA", 40, 100);
    ChartWindow w = ChartFixture.chart(null, in, 40);
    // Each extra analysis is written to storage before it is opened, so the window opens a stored
    // analysis and the table can list it.
    for (String name : List.of("Second", "Third"))
      fx(() -> { AnalysisDirectory.write(new Analysis(name, in), true); return w.openAnalysis(in, name); });
    // The chart's own analysis plus the two opened make three views.
    assertEquals(3, fx(() -> w.getCompositeViews().size()));
    AtomicReference<Throwable> thrown = new AtomicReference<>();
    // Exceptions thrown inside event handlers on the JavaFX thread land in this handler, so a
    // failure during deletion fails the assertion below rather than passing unseen.
    fx(() -> { Thread.currentThread().setUncaughtExceptionHandler((t, e) -> thrown.set(e)); return null; });

    StudyDialogs d = fx(() -> { StudyDialogs s = new StudyDialogs(w); s.show(); return s; });
    fx(() -> {
      TableView<AnalysisInfo> table = (TableView<AnalysisInfo>) d.getScene().getRoot().lookup(".table-view");
      // Every row but the primary one is selected; with one primary and two extra analyses this is
      // exactly the two to delete.
      for (int i = 0; i < table.getItems().size(); i++) if (!table.getItems().get(i).isPrimary()) table.getSelectionModel().select(i);
      assertEquals(2, table.getSelectionModel().getSelectedItems().size());
      find(d.getScene().getRoot(), Button.class, b -> d.translate("BTN_DELETE").equals(b.getText())).get().fire();
      // Delete asks first; the message pane's Yes confirms it.
      find(d.getScene().getRoot(), MessagePane.class, p -> true).get().getYesButton().fire();
      return null;
    });

    assertNull(thrown.get());
    assertFalse(AnalysisDirectory.getNames(in).contains("Second"));
    assertFalse(AnalysisDirectory.getNames(in).contains("Third"));
    // Only the primary analysis is left, as one view and one tab.
    assertEquals(1, fx(() -> w.getCompositeViews().size()));
    assertEquals(1, fx(() -> ((TabPane) w.getCenter()).getTabs().size()));
  }

  /** A console chart window showing the deleted analysis alone goes with it, and the console's layout is written without it. */
  @Test
  @Timeout(120)
  void aDockedWindowLeftWithNoAnalysisGoesAndTheLayoutIsWritten() throws Exception {
    ChartFixture.open();
    // The defaults are initialised here before the console is built.
    ChartDefaults.initDefaults();
    MWInstrument in = ChartFixture.stored("MADW", 40, 100);
    // the console as the start builds it for the workspace in use
    ServiceHome.initServices(new Workspace("Test", "TestDB", ServiceType.GOOGLE));
    Console2 console = fx(() -> { Console2 c = new Console2(new TradingListener() {}); c.show(); return c; });
    // "Ren2" opened in a chart window of the console of its own
    ChartWindow w = fx(() -> {
      AnalysisDirectory.write(new Analysis("Ren2", in), true);
      // The analysis gets a console chart window of its own, so deleting it leaves that window
      // with no analysis.
      return console.createChart(AnalysisRegistry.openByName("Ren2", in), ChartFixture.DAILY, false);
    });
    assertTrue(fx(console::getWindowItems).contains(w));

    StudyDialogs d = fx(() -> { StudyDialogs s = new StudyDialogs(w); s.show(); return s; });
    fx(() -> {
      TableView<AnalysisInfo> table = (TableView<AnalysisInfo>) d.getScene().getRoot().lookup(".table-view");
      // Only the row named Ren2 is selected.
      for (int i = 0; i < table.getItems().size(); i++) if ("Ren2".equals(table.getItems().get(i).getName())) table.getSelectionModel().select(i);
      find(d.getScene().getRoot(), Button.class, b -> d.translate("BTN_DELETE").equals(b.getText())).get().fire();
      find(d.getScene().getRoot(), MessagePane.class, p -> true).get().getYesButton().fire();
      return null;
    });

    assertFalse(fx(console::getWindowItems).contains(w));
    // as Exit writes the layout
    StringWriter out = new StringWriter();
    // The dock pane's layout is written to a string, the same call Exit makes, so its text can be
    // searched for the deleted name.
    fx(() -> { console.getDockPane().writeXML(new PrintWriter(out, true)); return null; });
    assertFalse(out.toString().contains("Ren2"), out.toString());
  }

  @Test
  @Timeout(90)
  void saveAsShowsTheNewNameOnTheChartsTab() throws Exception {
    ChartFixture.open();
    ChartWindow w = ChartFixture.chart(null, ChartFixture.stored("MASA", 40, 100), 40);
    fx(() -> {
      // The save pane is built for the window's graph, so the rename should reach that window's
      // tab.
      SaveAnalysisPane d = new SaveAnalysisPane(w.getGraph());
      d.show();
      find(d.getScene().getRoot(), TextField.class, t -> true).get().setText("MacdSet");
      find(d.getScene().getRoot(), Button.class, b -> d.translate("BTN_SAVE").equals(b.getText())).get().fire();
      return null;
    });
    // The chart's only tab is the first one, and its text must be the saved name.
    assertEquals("MacdSet", fx(() -> ((TabPane) w.getCenter()).getTabs().get(0).getText()));
  }

  /**
   * Depth-first search from n through each Parent's children, in order; returns the first node of
   * the type that passes the test, n itself first, or empty when none does.
   */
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
