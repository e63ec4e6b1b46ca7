/*
 * A toggle action that flips whether the selected study's legend is visible, then repaints the
 * graph; refresh copies the legend state into the toggle's selected state.
 */
package app.studies.actions;

import app.action.ChartActions;
import app.study.ChartComponentBase;

public final class ToggleEnabledAction extends StudyDialogAction {

  public ToggleEnabledAction(Object owner) {
    super(owner, ChartActions.SHOW_LEGEND);
    setToggle(true);
  }

  @Override
  public final void reset() {
    ChartComponentBase study = getStudy();
    // No single selected study means nothing changes.
    if (study == null) return;
    study.setSelected4(!study.isLegendVisible());
    getGraph().repaint();
  }

  @Override
  public final void refresh() {
    super.refresh();
    ChartComponentBase study = getStudy();
    if (study == null) return;
    setSelected(study.isLegendVisible());
  }
}
