/*
 * Flips the hidden flag on the study of each selected draw component; isItemEnabled reports the
 * flag, so the action appears checked for hidden items.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import javax.swing.JComponent;

/**
 * Toggles the hidden flag of draw components
 */
@SuppressWarnings("serial")
public final class ToggleHiddenAction extends SelectionAction {

  public ToggleHiddenAction(JComponent comp) {
    super(comp, ChartActions.SHOW_SOURCE_LINE);
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return (item instanceof AbstractDrawComponent);
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    AbstractDrawComponent comp = (AbstractDrawComponent)item;
    // The new value is the negation of the current one, so running the action twice restores the
    // original state.
    comp.getStudy().setHidden(!comp.getStudy().isHidden());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    AbstractDrawComponent drawable = (AbstractDrawComponent)item;
    return drawable.getStudy().isHidden();
  }
}
