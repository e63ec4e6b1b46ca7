/*
 * Binds SHOW_FILL to drawings whose style exists and supports fill, and each run inverts the fill
 * flag on every such item.
 */
package app.drawing.tools;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.io.Figure2;

/** Fills or clears the inside of the selected drawings. */
public final class ClearComponentAction extends SelectionAction
{
  public ClearComponentAction(Object owner) { super(owner, ChartActions.SHOW_FILL); }

  @Override
  protected void processItem(InteractiveItem item) { Figure2 f=item.getStyle(); f.setFill(!f.isFill()); }

  /**
   * An item counts as on while its fill flag is set.
   */
  @Override
  protected boolean isItemEnabled(InteractiveItem item) { return item.getStyle().isFill(); }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item.getStyle()!=null && item.getStyle().supportsFill(); }
}
