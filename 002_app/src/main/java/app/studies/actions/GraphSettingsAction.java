package app.studies.actions;

import app.action.ChartActions;
import app.analysis.ui.InstrumentOverlayDialog;
import app.chart.Graph;
import app.study.InstrumentOverlay;
import app.ui.ChartWindow;

import javax.swing.JDialog;

/** Action that lets users set instruments that should overlay with the main instrument. */
public final class GraphSettingsAction extends StudyDialogAction {

  public GraphSettingsAction(Object owner) {
    super(owner, ChartActions.CREATE_INSTRUMENT_OVERLAY);
  }

  @Override
  protected final JDialog createDialog(ChartWindow window, Graph graph) {
    // A new overlay is built for the target graph on every run; GraphPropertiesAction edits an
    // existing one.
    InstrumentOverlay instruments = new InstrumentOverlay(graph);
    return new InstrumentOverlayDialog(instruments);
  }
}
