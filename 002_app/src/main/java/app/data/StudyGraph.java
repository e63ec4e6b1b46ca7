package app.data;

import app.chart.ChartSettings;
import app.chart.Graph;
import app.drawing2.GraphModel;
import app.drawing2.StudyModel;
import app.study.PlotItem;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;

import javafx.scene.Node;

/** A pane holding one study (or volume) below the price pane. */
public class StudyGraph extends Graph {
  private StudyWrapper2 study;
  private boolean showSettings = true, showUp = true, showDown = true;

  public StudyGraph(GraphModel model) {
    super(model);
  }

  public final StudyWrapper2 getStudy() { return study; }
  public final void setStudy(StudyWrapper2 s) { study = s; }
  /** The pane of a study's further plot draws that plot (in front: the study's model stays with the study's own graph). */
  public final void setPlotItem(PlotItem p) { study = p; addFrontFigure(p); }
  public final boolean isStrategy2() { return getContext() != null && getContext().isStrategy(); }
  public final void setShowSettings(boolean b) { showSettings = b; repaint(); }
  public final void setShowUp(boolean b) { showUp = b; repaint(); }
  public final void setShowDown(boolean b) { showDown = b; repaint(); }
  public final Node getNode() { return getFxCanvas(); }

  /** The value axis spans the values its studies draw over the bars in view. */
  @Override
  public void recalculate() {
    if (isDisposed() || getVerticalAxis() == null) return;
    double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
    for (Object o : getPlots()) {
      double[] r = o instanceof StudyWrapper2 ? ((StudyWrapper2) o).getValueRange() : null;
      if (r == null) continue;
      min = Math.min(min, r[0]);
      max = Math.max(max, r[1]);
    }
    if (min <= max) getVerticalAxis().setRange(min, max);
    repaint();
  }

  /** A pane whose last study was removed (deleted, or moved to another graph) leaves the view. */
  @Override
  protected void onFiguresRemoved(java.util.List figures) {
    super.onFiguresRemoved(figures);
    // A removed study is refreshed right after this (its model gone): the pane keeps a study it still draws, if any.
    if (figures.contains(study)) study = (StudyWrapper2) getPlots().stream().filter(p -> p instanceof StudyWrapper2).findFirst().orElse(null);
    if (getDrawingSettings2() != null && figures.stream().anyMatch(f -> f instanceof StudyWrapper2)
        && getPlots().stream().noneMatch(p -> p instanceof StudyWrapper2)) app.layout.UiUtil.runOnUiThread(() -> getDrawingSettings2().removeGraph(this));
  }

  /** Creates the study of the first study model of the graph model when none is set yet. */
  public final void initialize() {
    if (study != null || getContext() == null) return;
    for (Object f : getContext().getFigures())
      if (f instanceof StudyModel) {
        StudyWrapper sw = StudyFactory.createStudyInstanceFromConfig((StudyModel) f, this);
        if (sw != null && study == null) study = sw;
        return;
      }
  }
}
