package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.drawing2.FibRatioDrawing;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import java.util.SortedSet;

/**
 * Menu entry that assigns the named ratio set to each selected drawing component.
 */
public final class NamedSelectAction extends SelectionAction
{
	private String name;

	public NamedSelectAction(DrawableArea area, String paramString)
	{
		super(area.getSwingCanvas(), ChartActions.RATIO_SET);
		this.name = paramString;
		putValue("Name", paramString);
		setDescription(paramString);
		setEnabled(true);
	}

	@Override
	protected final void processItem(InteractiveItem paramInteractiveItem)
	{
		DrawingComponent localDrawingComponent;
		// A null item is skipped; the cast itself accepts null, so the check after it still works.
		if ((localDrawingComponent = (DrawingComponent)paramInteractiveItem) == null)
			return;
		// The explicit ratios and the custom list are cleared and custom mode is switched off
		// before the set name is stored, so none of them stays on the drawing.
		FibRatioDrawing localFibRatioDrawing;
		(localFibRatioDrawing = localDrawingComponent.getRatioDrawing()).setRatios((SortedSet)null);
		localFibRatioDrawing.setCustomRatios(false);
		localFibRatioDrawing.setCustomRatioList((SortedSet)null);
		localFibRatioDrawing.setRatioSet(this.name);
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem paramInteractiveItem)
	{
		DrawingComponent localDrawingComponent;
		String str;
		// When the drawing stores no set name, this entry is compared against the name of the
		// default ratio set for the drawing's ratio component.
		if (CommonUtils.isBlank(str = (localDrawingComponent = (DrawingComponent)paramInteractiveItem).getRatioDrawing().getRatioSet()))
			return CommonUtils.areEqual((Object)this.name, (Object)ChartDefaults.getRatioSet(localDrawingComponent.getRatioComponent()).getName());
		return CommonUtils.areEqual((Object)str, (Object)this.name);
	}

	@Override
	protected final boolean isApplicable(InteractiveItem paramInteractiveItem)
	{
		return paramInteractiveItem instanceof DrawingComponent;
	}
}
