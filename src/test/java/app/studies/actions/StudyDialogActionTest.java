/*
 * Builds a price graph holding one instrument study and checks that the edit-study action answers
 * null until that study is selected, then answers the selected item itself.
 */
package app.studies.actions;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.chart.Graph;
import app.drawing2.GraphModel;
import app.drawing2.InstrumentStudy;
import app.instrument.TestWorkspace;
import com.melsanex.platform.common.Enums;

import org.junit.jupiter.api.Test;

class StudyDialogActionTest {

  /** The study actions of the main graph act on the selected study only, not on a lone unselected one. */
  @Test
  void aLoneStudyIsTheStudyOnlyWhenSelected() {
    Graph g = new Graph(new GraphModel(Enums.Graph.PRICE));
    InstrumentStudy overlay = new InstrumentStudy();
    overlay.setInstrument(TestWorkspace.stock("OVERLAY"));
    // The study is added to the graph's context before loading, so getItems holds it at index 0.
    g.getContext().addFigure(overlay);
    g.loadFromModel2();
    // The empty braces make an anonymous subclass, so the action can be created even if its class
    // is abstract.
    StudyDialogAction action = new StudyDialogAction(g, ChartActions.EDIT_STUDY) { };
    assertNull(action.getStudy());
    InteractiveItem study = (InteractiveItem) g.getItems().get(0);
    g.selectFigure(study, false);
    assertSame(study, action.getStudy());
  }
}
