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

/**
 * Removes one ratio value from a component's ratio drawing and records the change as one edit in
 * the figure model.
 */
public final class RemoveValueAction extends BaseAction
{
	private DrawingComponent component;
	private double ratio;

	public RemoveValueAction(DrawingComponent component, double paramDouble)
	{
		super(component.getDrawableArea(), ChartActions.REMOVE_RATIO);
		this.component = component;
		this.ratio = paramDouble;
	}

	@Override
	public final void reset()
	{
		DrawableArea localDrawableArea;
		FigureModel localFigureModel = (localDrawableArea = this.component.getDrawableArea()).getModel();
		FibRatioDrawing localFibRatioDrawing = this.component.getRatioDrawing();
		try
		{
			// Paired with endUpdate in the finally block, so the model leaves update mode even if
			// a step throws.
			localFigureModel.beginUpdate();
			// The record is created before any ratio changes and ended only after the component is
			// reset and invalidated, so it spans the whole edit.
			ChangeRecord localChangeRecord = new ChangeRecord(localFibRatioDrawing, localFigureModel);
			this.component.clearSelection();
			// Custom ratios are kept as styles, otherwise the plain ratio values are edited
			if (localFibRatioDrawing.isCustomRatios())
			{
				// A copy is edited and passed back through the setter; the drawing's own list is
				// never changed in place.
				Object localObject1 = new TreeSet(localFibRatioDrawing.getCustomRatioList());
				DrawingStyle localDrawingStyle = null;
				Iterator localIterator = ((SortedSet)localObject1).iterator();
				while (localIterator.hasNext())
				{
					DrawingStyle localDrawingStyle1;
					// Exact double comparison: 0.618 does not match 0.6180001. Only the first
					// match is removed, and with no match the unchanged copy is stored.
					if ((localDrawingStyle1 = (DrawingStyle)localIterator.next()).getValue() != this.ratio)
						continue;
					localDrawingStyle = localDrawingStyle1;
					break;
				}
				if (localDrawingStyle != null)
					((SortedSet)localObject1).remove(localDrawingStyle);
				localFibRatioDrawing.setCustomRatioList((SortedSet)localObject1);
			}
			else
			{
				// remove uses Double.equals, so only an exactly equal value goes. The full list
				// for the component is stored back as explicit ratios.
				TreeSet localTreeSet;
				(localTreeSet = new TreeSet(localFibRatioDrawing.getRatiosFor(localFibRatioDrawing.getRatioComponent()))).remove(Double.valueOf(this.ratio));
				localFibRatioDrawing.setRatios(localTreeSet);
			}
			this.component.reset();
			this.component.invalidate();
			localChangeRecord.end();
			localFigureModel.applyEdit(localChangeRecord);
		}
		finally
		{
			localFigureModel.endUpdate();
		}
	}
}
