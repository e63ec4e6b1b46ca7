/*
 * Binds SHOW_OUTLINE to drawings whose style exists and supports outlines, and each run inverts
 * the outline flag on every such item.
 */
package app.drawing.tools;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.io.Figure2;

/** Draws or clears the outline of the selected drawings. */
public final class ResetOrClearAction extends SelectionAction
{
  public ResetOrClearAction(Object owner) { super(owner, ChartActions.SHOW_OUTLINE); }

  @Override
  protected void processItem(InteractiveItem item) { Figure2 f=item.getStyle(); f.setOutline(!f.isOutline()); }

  /**
   * An item counts as on while its outline flag is set.
   */
  @Override
  protected boolean isItemEnabled(InteractiveItem item) { return item.getStyle().isOutline(); }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item.getStyle()!=null && item.getStyle().supportsOutline(); }
}
