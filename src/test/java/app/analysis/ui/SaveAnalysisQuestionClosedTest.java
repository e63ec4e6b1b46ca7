/*
 * Checks that closing the overwrite question with the window's close box, instead of answering it,
 * makes save return FALSE and leaves the existing analysis's data untouched. The save runs later
 * on the event thread, since the modal question blocks it there, while the test thread finds the
 * question by title and sends it a closing event.
 */
package app.analysis.ui;

import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.drawing2.AnalysisDocument;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The Swing save-analysis dialog saved under another analysis's name, its overwrite question closed by the window's close box. */
class SaveAnalysisQuestionClosedTest {
  @Test
  @Timeout(90)
  void closingTheOverwriteQuestionKeepsTheOtherAnalysis() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("OVWQ", 40, 100);
    Analysis other = new Analysis("OTHER", in);
    // Recognisable data lets the final check tell whether OTHER was overwritten.
    other.setData("<analysis kept=\"yes\"/>");
    AnalysisDirectory.write(other, true);
    AnalysisDocument doc = new AnalysisDocument(new Analysis("Mine", in));
    Object[] saved = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      // The dialog saves Mine's document under the name OTHER, which is already stored, so an
      // overwrite question is raised.
      SaveAnalysisDialog2 d = new SaveAnalysisDialog2(new JFrame(), doc);
      d.nameField.setText("OTHER");
      // the question is modal, so save is left waiting on the event thread
      SwingUtilities.invokeLater(() -> saved[0] = SaveAnalysisDialog2.save(d));
    });
    String title = Messages.getString("TITLE_OVERWRITE_EXISTING_ANALYSIS");
    Window question = null;
    // Polls all windows every 100 ms for a showing JDialog with the question's title, failing
    // after 60 s.
    for (long end = System.currentTimeMillis() + 60000; question == null; Thread.sleep(100)) {
      assertTrue(System.currentTimeMillis() < end, "no overwrite question");
      for (Window w : Window.getWindows())
        if (w instanceof JDialog j && j.isShowing() && title.equals(j.getTitle())) question = w;
    }
    Window q = question;
    // A WINDOW_CLOSING event is what the close box sends.
    SwingUtilities.invokeAndWait(() -> q.dispatchEvent(new WindowEvent(q, WindowEvent.WINDOW_CLOSING)));
    // An empty task queued after the close waits until the event thread has run the queued events,
    // so save has returned and saved[0] is set.
    SwingUtilities.invokeAndWait(() -> {});

    assertEquals(Boolean.FALSE, saved[0]);
    // The directory is cleared before OTHER is loaded for the check.
    AnalysisDirectory.clear();
    assertEquals("<analysis kept=\"yes\"/>", AnalysisDirectory.load(in, "OTHER").getData());
  }
}
