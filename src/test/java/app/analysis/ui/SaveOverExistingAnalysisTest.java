/*
 * Checks that saving an open analysis under the name of another stored analysis of the instrument,
 * with Yes answered to the overwrite question, replaces that analysis with the chart's content and
 * removes the old name from storage. Mine is opened, given an SMA study and saved as Other. Save
 * is fired from a later JavaFX task because it waits for the answer, while the test thread polls
 * for the question, presses Yes, and waits for the pane to close before reading storage.
 */
package app.analysis.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.CompositeGraphView;
import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;
import app.drawing2.AnalysisDocument;
import app.drawing2.StudyModel;
import app.study.StudyFactory;

import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.component.MessagePane;

import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** File > Chart > Save with the name of another saved analysis of the instrument, answered Yes, in database storage. */
class SaveOverExistingAnalysisTest {
  @Test
  @Timeout(90)
  void savingOverAnotherAnalysisReplacesItAndLetsTheOldNameGo() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("OVWD", 40, 100);
    AnalysisDirectory.write(new Analysis("Mine", in), true);
    // Both analyses are stored, so the name Other is taken and Mine is the name to be let go.
    AnalysisDirectory.write(new Analysis("Other", in), true);
    ChartWindow w = ChartFixture.chart(null, in, 40);
    // The opened view is Mine, the analysis whose content will be saved over Other.
    CompositeGraphView v = fx(() -> w.openAnalysis(in, "Mine"));
    SaveAnalysisPane d = fx(() -> {
      v.getPriceGraph().getContext().addFigure(StudyFactory.createStudyConfig(StudyFactory.createStudy(StudyFactory.getStudyInfo("com.melsanex", "SMA"))));
      SaveAnalysisPane p = new SaveAnalysisPane(v);
      p.show();
      find(p.getScene().getRoot(), TextField.class, t -> true).get().setText("Other");
      return p;
    });
    // Save asks first and waits for the answer.
    Platform.runLater(() -> find(d.getScene().getRoot(), Button.class, b -> d.translate("BTN_SAVE").equals(b.getText())).get().fire());
    // Polls the pane's scene every 100 ms for the message pane, failing after 60 s if no question
    // appears.
    for (long end = System.currentTimeMillis() + 60000; fx(() -> find(d.getScene().getRoot(), MessagePane.class, p -> true)).isEmpty(); ) {
      assertTrue(System.currentTimeMillis() < end, "no overwrite question");
      Thread.sleep(100);
    }
    // Yes confirms the overwrite.
    fx(() -> { find(d.getScene().getRoot(), MessagePane.class, p -> true).get().getYesButton().fire(); return null; });
    // The pane closes once the save has finished, so storage is read only after that, with a 60 s
    // limit.
    for (long end = System.currentTimeMillis() + 60000; fx(d::isShowing); Thread.sleep(100)) assertTrue(System.currentTimeMillis() < end);

    AnalysisDocument read = new AnalysisDocument(AnalysisDirectory.load(in, "Other"));     // as the next start opens it
    read.load();
    // Other now holds Mine's content, the SMA study added before saving.
    assertTrue(read.getPriceGraph().getFigures().stream().anyMatch(f -> f instanceof StudyModel s && "SMA".equals(s.getStudyId())));
    // The directory is cleared before its names are read.
    AnalysisDirectory.clear();
    assertFalse(AnalysisDirectory.getNames(in).contains("Mine"));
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
