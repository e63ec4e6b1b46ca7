/*
 * Checks that the new analysis dialog, with its box ticked and OK clicked, stores an analysis
 * named Alternate 1 for the instrument.
 */
package app.analysis.ui;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.*;

import app.chart.ui.ChartFixture;
import app.chart.ui.ChartWindow;

import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** New analysis: an empty analysis is stored under its name, as a copied one is. */
class NewAnalysisDialog2Test {
  @Test
  @Timeout(90)
  void anEmptyNewAnalysisIsStored() throws Exception {
    ChartFixture.open();
    MWInstrument in = ChartFixture.stored("NAEM", 40, 100);
    ChartWindow w = ChartFixture.chart(null, in, 40);
    fx(() -> {
      NewAnalysisDialog2 d = new NewAnalysisDialog2(w);
      d.show();
      // The first check box found in the dialog is ticked; the test relies on it being the
      // empty-analysis choice.
      find(d.getScene().getRoot()).setSelected(true);
      d.clickOk();
      return null;
    });
    // The directory is cleared before its names are read for the assertion.
    AnalysisDirectory.clear();
    assertTrue(AnalysisDirectory.getNames(in).contains("Alternate 1"), AnalysisDirectory.getNames(in).toString());
  }

  /**
   * Depth-first search returning the first CheckBox under n, or null when there is none.
   */
  private static CheckBox find(Node n) {
    if (n instanceof CheckBox c) return c;
    if (n instanceof Parent p)
      for (Node c : p.getChildrenUnmodifiable()) {
        CheckBox f = find(c);
        if (f != null) return f;
      }
    return null;
  }
}
