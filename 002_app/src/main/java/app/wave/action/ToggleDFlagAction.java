/*
 * Flips the show-label flag of one ratio setting on a single wave figure, records it as one
 * undoable edit, and keeps the selected state matched to the flag.
 */
package app.wave.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.drawing2.RatioSettings;
import app.io.FigureModel;
import flagM.ChangeRecord;
import app.wave.ElliottWaveFigure;

public final class ToggleDFlagAction extends ChartAction
{
	private ElliottWaveFigure item;
	private RatioSettings setting;

	public ToggleDFlagAction(ElliottWaveFigure item, RatioSettings setting)
	{
		super(item.getArea(), ChartActions.SHOW_EW_RATIO_LABEL);
		this.item = item;
		this.setting = setting;
		setSelected(this.setting.isShowLabel());
	}

	@Override
	public final void reset()
	{
		FigureModel model = item.getArea().getModel();
		try
		{
			model.beginUpdate();
			// Opened before the cache is cleared and closed after relayout, so undo restores the
			// label flag and the layout that depends on it together.
			ChangeRecord change = new ChangeRecord(item.getData(), model);

			item.clearCache();
			setting.setShowLabel(!setting.isShowLabel());
			item.reset();
			item.relayout();

			change.end();
			model.applyEdit(change);
		}
		finally
		{
			// Runs even on failure, closing the update begun above.
			model.endUpdate();
		}
		setSelected(setting.isShowLabel());
	}

}
