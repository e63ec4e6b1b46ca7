/*
 * Toggles the time visibility of an Elliott wave figure's ratio option. The toggle is recorded as
 * one edit on the figure's model. The action's selected state is kept equal to the flag, both at
 * construction and after each toggle.
 */
package veldevel;

import app.action.ChartAction;
import app.action.ChartActions;
import app.drawing2.TimeRatio;
import app.io.FigureModel;
import flagM.ChangeRecord;
import app.wave.ElliottWaveFigure;

public final class ChartStyleAction extends ChartAction
{
  private ElliottWaveFigure chart;
  private TimeRatio option;

  public ChartStyleAction(ElliottWaveFigure chart, TimeRatio option)
  {
    super(chart.getGraph2(), ChartActions.SHOW_EW_RATIO_SOURCE);
    this.chart = chart;
    this.option = option;
    setSelected(this.option.isTimeVisible());
  }

  @Override
  public final void reset()
  {
    FigureModel model = chart.getDrawableArea().getModel();

    // beginUpdate is paired with endUpdate in finally, so the model leaves update mode even if a
    // step throws.
    try
    {
      model.beginUpdate();
      // The change record is opened before any change and ended after reset and invalidate, so the
      // recorded edit spans the whole toggle.
      ChangeRecord cr = new ChangeRecord(chart.getData(), model);
      chart.clearSelection();
      option.setTimeVisible(!option.isTimeVisible());
      chart.reset();
      chart.invalidate();
      cr.end();
      model.applyEdit(cr);
    }
    finally
    {
      model.endUpdate();
    }
    setSelected(option.isTimeVisible());
  }
}
