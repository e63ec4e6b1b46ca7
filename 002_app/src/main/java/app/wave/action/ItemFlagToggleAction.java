/*
 * Flips the pinned flag of one ratio setting on a single wave figure, records the change as one
 * undoable edit, and keeps the action's selected state in step with the flag.
 */
package app.wave.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.drawing2.RatioSettings;
import app.io.FigureModel;
import flagM.ChangeRecord;
import app.wave.ElliottWaveFigure;

public final class ItemFlagToggleAction extends ChartAction
{
	private ElliottWaveFigure item;
	private RatioSettings setting;

	public ItemFlagToggleAction(ElliottWaveFigure item, RatioSettings setting)
	{
		super(item.getArea(), ChartActions.SET_RATIO_PIN);
		this.item = item;
		this.setting = setting;
		setSelected(this.setting.isPinned());
	}

	@Override
	public final void reset()
	{
		FigureModel model = item.getArea().getModel();
		try
		{
			model.beginUpdate();
			ChangeRecord change = new ChangeRecord(item.getData(), model);

			item.clearCache();
			setting.setPinned(!setting.isPinned());
			// Unpinning also hides the setting; pinning leaves visibility as it was.
			if (!setting.isPinned()) setting.setVisible(false);
			item.reset();
			item.relayout();

			change.end();
			model.applyEdit(change);
		}
		finally
		{
			model.endUpdate();
		}
		// Runs after endUpdate, so the button reflects the final flag.
		setSelected(setting.isPinned());
	}

}
