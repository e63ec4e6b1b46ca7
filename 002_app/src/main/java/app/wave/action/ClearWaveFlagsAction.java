/*
 * Hides one ratio setting of a wave figure and unpins it. The change is made inside an update of
 * the figure model and recorded as one edit.
 */
package app.wave.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.drawing2.RatioSettings;
import app.drawing2.WaveRatioSetting;
import app.io.FigureModel;
import app.wave.ElliottWaveFigure;
import flagM.ChangeRecord;

import java.util.SortedSet;
import java.util.TreeSet;

/** Hides a wave ratio and unpins it. */
public final class ClearWaveFlagsAction extends ChartAction
{
	private ElliottWaveFigure item;
	private RatioSettings setting;

	public ClearWaveFlagsAction(ElliottWaveFigure item, RatioSettings setting)
	{
		super(item.getArea(), ChartActions.HIDE_RATIO);
		this.item = item;
		this.setting = setting;
	}

	@Override
	public final void reset()
	{
		FigureModel model = item.getArea().getModel();
		try
		{
			// The change record starts after beginUpdate and ends only after the figure is reset
			// and laid out again, so it covers both the setting change and the new layout.
			model.beginUpdate();
			ChangeRecord change = new ChangeRecord(item.getData(), model);
			item.clearCache();
			setting.setPinned(false);
			setting.setVisible(false);
			item.reset();
			item.relayout();
			change.end();
			model.applyEdit(change);
		}
		finally
		{
			// endUpdate is in finally, so the model leaves its update even when a step throws.
			model.endUpdate();
		}
	}
}
