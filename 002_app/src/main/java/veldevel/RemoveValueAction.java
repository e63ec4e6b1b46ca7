/*
 * Removes one ratio from a drawing component's ratio drawing as a single recorded edit. The change
 * happens between beginUpdate and endUpdate on the figure model, and a ChangeRecord taken on the
 * drawing is ended and then applied to the model. endUpdate runs even if the edit throws.
 */
package veldevel;

import actions.BaseAction;
import app.action.ChartActions;
import app.api.DrawableArea;
import app.drawing2.DrawingStyle;
import app.drawing2.FibRatioDrawing;
import app.io.FigureModel;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import flagM.ChangeRecord;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public final class RemoveValueAction extends BaseAction
{
	private DrawingComponent component;
	/**
	 * The value to remove, matched by exact double equality.
	 */
	private double ratio;

	public RemoveValueAction(DrawingComponent component, double ratio)
	{
		super(component.getDrawableArea(), ChartActions.REMOVE_RATIO);
		this.component = component;
		this.ratio = ratio;
	}

	@Override
	public final void reset()
	{
		DrawableArea area;
		FigureModel model = (area = this.component.getDrawableArea()).getModel();
		FibRatioDrawing drawing = this.component.getRatioDrawing();
		try
		{
			model.beginUpdate();
			// The record is created before any change so it captures the earlier state.
			ChangeRecord record = new ChangeRecord(drawing, model);
			this.component.clearSelection();
			// Custom ratios are kept as styles, otherwise the plain ratio values are edited
			if (drawing.isCustomRatios())
			{
				// The method edits a copy of the custom list and then stores the copy back on the
				// drawing.
				Object styles = new TreeSet(drawing.getCustomRatioList());
				DrawingStyle match = null;
				Iterator it = ((SortedSet)styles).iterator();
				while (it.hasNext())
				{
					DrawingStyle style;
					// Only the first style whose value equals the ratio exactly is removed. For
					// example, a style of 0.618 is removed for a ratio of 0.618 but not for
					// 0.6180001. With no match, the copy is stored unchanged.
					if ((style = (DrawingStyle)it.next()).getValue() != this.ratio)
						continue;
					match = style;
					break;
				}
				if (match != null)
					((SortedSet)styles).remove(match);
				drawing.setCustomRatioList((SortedSet)styles);
			}
			else
			{
				TreeSet ratios;
				(ratios = new TreeSet(drawing.getRatiosFor(drawing.getRatioComponent()))).remove(Double.valueOf(this.ratio));
				drawing.setRatios(ratios);
			}
			// The component is reset and invalidated before record.end().
			this.component.reset();
			this.component.invalidate();
			record.end();
			// The finished record is handed to the model.
			model.applyEdit(record);
		}
		finally
		{
			model.endUpdate();
		}
	}
}
