/*
 * Toggles whether the wave figure shows ratio prices, as one recorded edit on the figure's model,
 * and mirrors the option in the action's selected state.
 */
package veldevel;

import app.action.ChartAction;
import app.action.ChartActions;
import app.drawing2.WaveRatioSetting;
import app.io.FigureModel;
import app.wave.ElliottWaveFigure;
import flagM.ChangeRecord;

public final class ToggleBooleanAction extends ChartAction
{
	private ElliottWaveFigure panel;
	private WaveRatioSetting option;

	public ToggleBooleanAction(ElliottWaveFigure panel, WaveRatioSetting option)
	{
		super(panel.getDrawableArea(), ChartActions.SHOW_RATIO_PRICE);
		this.panel = panel;
		this.option = option;
		// The initial selected state comes from the option.
		setSelected(this.option.isShowRatioPrice());
	}

	@Override
	public final void reset()
	{
		FigureModel model = this.panel.getDrawableArea().getModel();
		try
		{
			model.beginUpdate();
			// The record captures the panel's data before the flip. It ends after reset and
			// invalidate and is then applied to the model.
			ChangeRecord record = new ChangeRecord(this.panel.getData(), model);
			this.panel.clearSelection();
			this.option.setShowRatioPrice(!this.option.isShowRatioPrice());
			this.panel.reset();
			this.panel.invalidate();
			record.end();
			model.applyEdit(record);
		}
		finally
		{
			// endUpdate runs even if the edit throws.
			model.endUpdate();
		}
		// The selected state is set after the update closes, from the option's new value.
		setSelected(this.option.isShowRatioPrice());
	}
}
