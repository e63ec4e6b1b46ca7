/*
 * Checks that, with analyses kept in a folder rather than the database, Save As under a new name
 * writes a file of that name holding the chart's study. A temporary folder is set as the
 * repository, an SMA study is added to the price graph, and the save pane is driven through its
 * text field and Save button on the JavaFX thread. The file is then read back as a new document,
 * and the after-each step puts database storage back for other tests.
 */
package app.analysis.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.drawing2.AnalysisDocument;
import app.drawing2.StudyModel;
import app.study.StudyFactory;

import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;

import java.io.File;
import java.nio.file.Files;
import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** File > Chart > Save under a new name with the analyses in a folder (Configure > Repository settings, "use database" off). */
class SaveAsInFileStorageTest {
  /**
   * The storage settings are shared, so database storage is restored and the folder unset after
   * each test.
   */
  @AfterEach
  void databaseAgain() {
    AnalysisSources.setUseDatabase(true);
    AnalysisSources.setDirectory(null);
  }

  @Test
  @Timeout(90)
  void anAnalysisSavedUnderANewNameIsInTheFileOfThatNameWithItsStudy() throws Exception {
    ChartFixture.open();
    // A new temporary folder keeps this test's files apart from any other run.
    File folder = Files.createTempDirectory("repository").toFile();
    AnalysisSources.setUseDatabase(false);
    AnalysisSources.setDirectory(folder);
    MWInstrument in = ChartFixture.stored("SAVF", 40, 100);
    CompositeGraphView v = ChartFixture.view(ChartFixture.chart(null, in, 40));
    fx(() -> {
      // An SMA study is added so the saved file has content to check.
      v.getPriceGraph().getContext().addFigure(StudyFactory.createStudyConfig(StudyFactory.createStudy(StudyFactory.getStudyInfo("com.melsanex", "SMA"))));
      SaveAnalysisPane d = new SaveAnalysisPane(v);
      d.show();
      find(d.getScene().getRoot(), TextField.class, t -> true).get().setText("SmaFile");
      find(d.getScene().getRoot(), Button.class, b -> d.translate("BTN_SAVE").equals(b.getText())).get().fire();
      return null;
    });
    // The file lies under analysis, then the instrument's type and symbol, named after the
    // analysis with the .mwml extension, and must not be empty.
    assertTrue(new File(folder, "analysis/STOCK/SAVF/SmaFile.mwml").length() > 0);
    AnalysisDocument read = new AnalysisDocument(AnalysisDirectory.load(in, "SmaFile"));     // as the next start opens it
    read.load();
    // The study read back must be the SMA added before saving.
    assertTrue(read.getPriceGraph().getFigures().stream().anyMatch(f -> f instanceof StudyModel s && "SMA".equals(s.getStudyId())));
  }

  /**
   * Depth-first search from n returning the first node of the type that passes the test, or empty.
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
