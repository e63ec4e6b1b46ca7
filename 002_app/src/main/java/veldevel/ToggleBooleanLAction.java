/*
 * Toggles the time labels of the wave figure through the TimeRatio time flag, as one recorded edit
 * on the figure's model, and mirrors the flag in the action's selected state.
 */
package veldevel;

import app.action.ChartAction;
import app.action.ChartActions;
import app.drawing2.TimeRatio;
import app.io.FigureModel;
import app.wave.ElliottWaveFigure;
import flagM.ChangeRecord;

public final class ToggleBooleanLAction extends ChartAction
{
	private ElliottWaveFigure panel;
	private TimeRatio option;

	public ToggleBooleanLAction(ElliottWaveFigure panel, TimeRatio option)
	{
		// The action's owner is the panel's getGraph2, while the edit uses the drawable area's
		// model.
		super(panel.getGraph2(), ChartActions.SHOW_EW_TIME_LABELS);
		this.panel = panel;
		this.option = option;
		setSelected(this.option.getTime());
	}

	@Override
	public final void reset()
	{
		FigureModel model = this.panel.getDrawableArea().getModel();
		try
		{
			model.beginUpdate();
			// The record captures the panel's data before the flip and is applied after reset and
			// invalidate.
			ChangeRecord record = new ChangeRecord(this.panel.getData(), model);
			this.panel.clearSelection();
			this.option.setTime(!this.option.getTime());
			this.panel.reset();
			this.panel.invalidate();
			record.end();
			model.applyEdit(record);
		}
		finally
		{
			model.endUpdate();
		}
		// The selected state is read again after endUpdate so it shows the new flag.
		setSelected(this.option.getTime());
	}
}
