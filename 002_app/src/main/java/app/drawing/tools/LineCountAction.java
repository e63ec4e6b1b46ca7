package app.drawing.tools;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing2.ChartDrawing;

/** Sets the line count given by the descriptor's value on the selected drawings that use one. */
public final class LineCountAction extends SelectionAction
{
  private final int count;

  public LineCountAction(Object owner, ActionDescriptor desc)
  {
    super(owner, desc);
    count=((Number)desc.getValue()).intValue();
  }

  @Override
  protected void processItem(InteractiveItem item) { ((ChartDrawing)item.getStyle()).setLineCount(count); }

  @Override
  protected boolean isItemEnabled(InteractiveItem item) { return ((ChartDrawing)item.getStyle()).getLineCount()==count; }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item.getStyle() instanceof ChartDrawing; }
}
