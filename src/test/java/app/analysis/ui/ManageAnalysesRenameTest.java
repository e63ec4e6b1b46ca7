/*
 * Checks that renaming, in Manage analyses, an analysis open in a chart renames the open view too.
 * The analysis is opened, renamed through the rename dialog, then its tab text is polled until it
 * shows the new name. A save of the open view must then store it under the new name only, leaving
 * no entry under the old one.
 */
package app.analysis.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;

import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.MWInstrument;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Manage analyses: Rename of an analysis open in a chart renames the open analysis: its tab shows the new name at once, and its next save keeps it. */
class ManageAnalysesRenameTest {
  @Test
  @Timeout(90)
  void anOpenAnalysisRenamedInManageAnalysesIsSavedUnderItsNewName() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("MARN", 40, 100);
    ChartWindow w = ChartFixture.chart(null, in, 40);
    // The view is kept so its tab can be found by content and it can be saved afterwards.
    CompositeGraphView v = fx(() -> { AnalysisDirectory.write(new Analysis("First", in), true); return w.openAnalysis(in, "First"); });

    StudyDialogs d = fx(() -> { StudyDialogs s = new StudyDialogs(w); s.show(); return s; });
    fx(() -> {
      TableView<AnalysisInfo> table = (TableView<AnalysisInfo>) d.getScene().getRoot().lookup(".table-view");
      for (int i = 0; i < table.getItems().size(); i++) if ("First".equals(table.getItems().get(i).getName())) table.getSelectionModel().select(i);
      for (javafx.scene.Node n : d.getScene().getRoot().lookupAll(".button"))
        if (n instanceof Button b && d.translate("BTN_RENAME").equals(b.getText())) b.fire();
      // The rename dialog opens as a window of its own, so it is found among all open windows by
      // type.
      RenameAnalysisFxDialog r = (RenameAnalysisFxDialog) Window.getWindows().stream().filter(RenameAnalysisFxDialog.class::isInstance).findFirst().get();
      ((TextField) r.getScene().getRoot().lookup(".text-field")).setText("Renamed");
      r.clickOk();
      return null;
    });
    String tab = null;
    // The tab may take its new text some time after OK; this polls every 100 ms for up to 60 s,
    // reading the tab on the JavaFX thread each time.
    for (long end = System.currentTimeMillis() + 60000; !"Renamed".equals(tab) && System.currentTimeMillis() < end; Thread.sleep(100))
      tab = fx(() -> ((TabPane) w.getCenter()).getTabs().stream().filter(t -> t.getContent() == v).findFirst().get().getText());
    assertEquals("Renamed", tab);
    // the user's next save of the open chart
    fx(() -> { v.getComposite().saveSubChart(v); return null; });

    List names = AnalysisDirectory.getNames(in);
    assertTrue(names.contains("Renamed"), names.toString());
    // The save must not recreate the old name.
    assertFalse(names.contains("First"), names.toString());
  }
}
